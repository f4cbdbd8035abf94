/*
 * Uses the storehouse in picking mode (type extra 1). The first fragment's list shows six pieces,
 * a search narrows it to two, and clicking a row ends the screen with RESULT_OK and the piece's
 * name as label_name.
 */
package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.jewelry.storehouse.JewelryStoreHouseActivity;
import cn.net.normezo.eng.JewelryItem;

/** The jewellery storehouse in picking mode: search the library and pick a piece. */
@LoggedIn("alice")
public class StoreHouseTest extends ServerCase {
    @Test
    public void searchAndPick() throws Exception {
        final JewelryStoreHouseActivity house = TestUtil.start(new Intent().putExtra("type", 1), JewelryStoreHouseActivity.class).get();
        // A one-element array lets the lambda assign the list, because captured locals must be
        // effectively final; the fragment's view is looked up again on every poll.
        final ListView[] list = new ListView[1];
        TestUtil.waitFor(() -> (list[0] = (ListView) house.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.jewelry_list)).getCount() == 6);

        ((EditText) house.findViewById(R.id.etSearchContent)).setText("珍珠");
        house.findViewById(R.id.tvSearch).performClick();
        TestUtil.waitFor(() -> list[0].getCount() == 2);
        // Position 0 is read with no header offset, so the first search hit is the same row that
        // gets clicked.
        JewelryItem first = (JewelryItem) list[0].getAdapter().getItem(0);
        list[0].performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(house).getResultCode());
        assertEquals(first.getName(), shadowOf(house).getResultIntent().getStringExtra("label_name"));
    }
}
