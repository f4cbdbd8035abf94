/*
 * Checks the expert zone. Tabs are built from server data, five of them with the overall ranking
 * first, and each tab's fragment holds a list reached through list(). The first row of the overall
 * ranking must match the server's top expert. Paging the view pager to index 2 makes the third
 * fragment available, and its single expert row opens that user's home page.
 */
package cn.net.normezo.colloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.jewelryexpert.NewJewelryExpertActivity;

/** The expert zone: the overall ranking first, then a tab per expert type; an expert opens their page. */
@LoggedIn("alice")
public class ExpertRankTest extends ServerCase {
    private static ListView list(Fragment f) {

        // Expects the fragment's view to be a ViewGroup with the ListView as its first child;
        // getView() must already be non-null, which the ranking wait checks first.
        return (ListView) ((ViewGroup) f.getView()).getChildAt(0);
    }

    @Test
    public void rankingAndTypes() throws Exception {
        final NewJewelryExpertActivity zone = TestUtil.start(NewJewelryExpertActivity.class).get();
        final RadioGroup tabs = (RadioGroup) zone.findViewById(R.id.radiogroup);
        // Tabs come from the server, so their count is awaited.
        TestUtil.waitFor(() -> tabs.getChildCount() == 5);
        assertEquals("总榜", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Designer", ((TextView) tabs.getChildAt(2)).getText().toString());

        final Fragment all = zone.getSupportFragmentManager().getFragments().get(0);
        TestUtil.waitFor(() -> all.getView() != null && list(all).getAdapter().getCount() == 3);
        String best = TestUtil.api("expert/rank/all", "").getJSONArray("experts").getJSONObject(0).getString("name");
        TextView first = (TextView) list(all).getAdapter().getView(0, null, list(all));
        // Rows are numbered from 1. The expected name comes from the API, so the test follows the
        // server's ordering.
        assertTrue(first.getText().toString().startsWith("1. " + best));

        ((ViewPager) zone.findViewById(R.id.jewelryxpertPostPager)).setCurrentItem(2);
        // Fragments appear as the pager moves, so the wait checks that at least three exist before
        // indexing 2.
        TestUtil.waitFor(() -> zone.getSupportFragmentManager().getFragments().size() >= 3
                && list(zone.getSupportFragmentManager().getFragments().get(2)).getAdapter().getCount() == 1);
        ListView designers = list(zone.getSupportFragmentManager().getFragments().get(2));
        assertTrue(((TextView) designers.getAdapter().getView(0, null, designers)).getText().toString().startsWith("Alice  "));
        designers.performItemClick(null, 0, 0);
        Intent home = shadowOf(zone).getNextStartedActivity();
        assertNotNull(home);
        // The default of -1 tells a missing userId apart from a real one.
        assertEquals(1, home.getIntExtra("userId", -1));
    }
}
