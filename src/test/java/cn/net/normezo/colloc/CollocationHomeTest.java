/*
 * Tests the collocation home and the screens it opens: the stylist list fragment, the public and
 * personal question tabs, a stylist's page with following, and asking a question with one picture.
 * Fragment lists are reached through list(), which takes the first child of a fragment's root
 * view, and row() renders a row and reads it as a single TextView. Asking writes a small JPEG to
 * disk and feeds it to the question screen as a picker result. After waiting for the upload, the
 * test checks both the started detail screen and the server's record.
 */
package cn.net.normezo.colloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.collocation.CollocationActivity;
import cn.net.normezo.activity.collocation.CollocationDetailActivity;
import cn.net.normezo.activity.collocation.CollocationPostStyleActivity;
import cn.net.normezo.activity.collocation.StylistNewDetailsActivity;
import cn.net.normezo.activity.post.CollocationQuestionActivity;
import cn.net.normezo.activity.post.PostImageAdapter;

/** The collocation home: the stylists above, everyone's questions and (second tab) the user's own with their count. */
@LoggedIn("alice")
public class CollocationHomeTest extends ServerCase {
    private static ListView list(View root) {

        // Expects the root to be a ViewGroup whose first child is the ListView; any other layout
        // fails the cast.
        return (ListView) ((ViewGroup) root).getChildAt(0);
    }

    private static String row(ListView list, int i) {
        // Rows here are plain TextViews, so the whole row text is compared, by prefix.
        return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
    }

    @Test
    public void stylistsAndQuestions() throws Exception {
        final CollocationActivity home = TestUtil.start(CollocationActivity.class).get();
        final ListView stylists = list(home.getSupportFragmentManager().findFragmentById(R.id.collocationServiceView).getView());
        TestUtil.waitFor(() -> stylists.getAdapter().getCount() == 2);
        // A stylist row joins name, a tag, rating and answer count; startsWith allows trailing
        // text.
        assertTrue(row(stylists, 0).startsWith("Carol 珍珠  ★4.9  1个回答"));

        // Fragment 1 is the tab of everyone's questions and fragment 2 the user's own, after the
        // stylist fragment at 0.
        final Fragment questions = home.getSupportFragmentManager().getFragments().get(1);
        TestUtil.waitFor(() -> list(questions.getView()).getAdapter().getCount() == 2);
        assertTrue(row(list(questions.getView()), 0).startsWith("Alice：Which earrings"));

        home.findViewById(R.id.rbMyQuestion).performClick();
        // Switching tabs loads the user's questions, and the count view turning to 1 shows they
        // have arrived.
        TestUtil.waitFor(() -> "1".equals(((TextView) home.findViewById(R.id.countOfPostView)).getText().toString()));
        Fragment mine = home.getSupportFragmentManager().getFragments().get(2);
        assertEquals(1, list(mine.getView()).getAdapter().getCount());
    }

    /** A stylist from the home: their page with their introduction, then following them. */
    @Test
    public void stylistPage() throws Exception {
        CollocationActivity home = TestUtil.start(CollocationActivity.class).get();
        final ListView stylists = list(home.getSupportFragmentManager().findFragmentById(R.id.collocationServiceView).getView());
        TestUtil.waitFor(() -> stylists.getAdapter().getCount() == 2);
        // Position 1 picks the second stylist, whose page is then opened from the recorded start.
        stylists.performItemClick(null, 1, 1);
        final StylistNewDetailsActivity page = TestUtil.open(home, StylistNewDetailsActivity.class).get();
        TestUtil.waitFor(() -> "Dave".equals(((TextView) page.findViewById(R.id.stylistName)).getText().toString()));
        // The introduction view exists only after loading, so the test waits for it before
        // reading.
        TestUtil.waitFor(() -> page.findViewById(R.id.stylist_info_text) != null);
        assertTrue(((TextView) page.findViewById(R.id.stylist_info_text)).getText().toString().contains("Outfit advice for jade and gold"));

        final TextView follow = (TextView) page.findViewById(R.id.followBtn);
        assertEquals("+ 关注", follow.getText().toString());
        follow.performClick();
        // Following is a server call. The label change marks success on screen, and the API check
        // confirms the server state.
        TestUtil.waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(TestUtil.api("collocation/stylist/4", "").getJSONObject("detail").getBoolean("followed"));
    }

    /** Asking from the home: a picture chosen and uploaded, the question sent; the home opens again and the server holds it. */
    @Test
    public void askQuestion() throws Exception {
        CollocationActivity home = TestUtil.start(CollocationActivity.class).get();
        home.findViewById(R.id.next).performClick();
        final CollocationQuestionActivity ask = TestUtil.open(home, CollocationQuestionActivity.class).get();
        // The form becomes visible once the screen is ready, and picking starts only after that.
        TestUtil.waitFor(() -> ask.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);

        ArrayList<ScanImgInfo> chosen = new ArrayList<ScanImgInfo>();
        ScanImgInfo info = new ScanImgInfo();
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ask.jpg");
        // A 40 by 30 JPEG is written into the app's files so that the upload has a real image
        // file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        info.setImgPath(f.getAbsolutePath());
        chosen.add(info);
        final GridView grid = (GridView) ask.findViewById(R.id.gridView);
        final PostImageAdapter pictures = (PostImageAdapter) grid.getAdapter();
        // The last grid cell is the add cell. Before a pick the adapter holds only it; after one
        // pick the count is 2.
        pictures.getView(pictures.getCount() - 1, null, grid).performClick(); // the add cell: the picture picker
        Intent picker = shadowOf(ask).getNextStartedActivityForResult().intent;
        // Result code 502 with the list extra is handed back as the picker's answer.
        shadowOf(ask).receiveResult(picker, 502, new Intent().putExtra("list", chosen));
        TestUtil.waitFor(() -> pictures.getCount() == 2 && pictures.isAllUploaded());

        ((EditText) ask.findViewById(R.id.post_content)).setText("What goes with my pearl ring?");
        ask.findViewById(R.id.next).performClick();
        TestUtil.waitFor(ask::isFinishing);
        Intent detail = shadowOf(ask).getNextStartedActivity(); // the last one started: the question, after the home
        assertEquals(CollocationDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject mine = TestUtil.api("collocation/my/1", "");
        assertEquals("What goes with my pearl ring?", mine.getJSONArray("records").getJSONObject(0).getString("content"));
        // The detail screen's postId must equal the id of the newest record on the server, the one
        // at index 0.
        assertEquals(mine.getJSONArray("records").getJSONObject(0).getInt("id"), detail.getIntExtra("postId", 0));
    }

    /** The reward question's style screen (nothing of the program opens it): it shows the post style fragment. */
    @Test
    public void postStyle() throws Exception {
        CollocationPostStyleActivity style = TestUtil.start(CollocationPostStyleActivity.class).get();
        // The notice is found inside the fragment's container, and its text must equal the string
        // resource exactly.
        TextView notice = (TextView) style.findViewById(R.id.collocation_post_style_frt).findViewById(R.id.collocation_no_ask_left);
        assertEquals(style.getString(R.string.collocation_no_ask_left), notice.getText().toString());
    }
}
