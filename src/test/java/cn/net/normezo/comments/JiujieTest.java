package cn.net.normezo.comments;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.navigation.Navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.haojiujie.NewDetailJiujieActivity;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.emo.emoticon.small.Emoticon;
import cn.net.normezo.eng.post.PostReply;
import server.NectarServer;

/** A jiujie question (post 2, one reply by Dave): read it, answer it with an emoticon, answer Dave's reply. */
@RunWith(RobolectricTestRunner.class)
public class JiujieTest {
    private static NectarServer server;
    private NewDetailJiujieActivity page;
    private ListView list;
    private PostInputFragment input;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openQuestion() throws Exception {
        server.reset();
        Comments.logIn(server.port(), "alice", "alice123");
        Navigator.openPostDetail(RuntimeEnvironment.getApplication(), 2, "jiujie");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewDetailJiujieActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(NewDetailJiujieActivity.class, next).setup().get();
        list = (ListView) page.findViewById(R.id.lv_list_view);
        input = (PostInputFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_post_input);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 2
                && "Is this jade real?".equals(((TextView) page.findViewById(R.id.tv_jiujie_title)).getText().toString()));
        input.onKeyboardShow();
    }

    @Test
    public void answerWithEmoticon() throws Exception {
        page.findViewById(R.id.ib_face).performClick();
        TestUtil.waitFor(() -> page.findViewById(R.id.gv_emoticon) != null);
        GridView grid = (GridView) page.findViewById(R.id.gv_emoticon);
        grid.performItemClick(null, 0, 0);
        ((EditText) page.findViewById(R.id.et_content)).append("real jade");
        page.findViewById(R.id.btn_send).performClick();

        TestUtil.waitFor(() -> list.getAdapter().getCount() == 3);
        PostReply mine = (PostReply) list.getAdapter().getItem(2);
        assertEquals(Emoticon.INSTANCE.getItemList().get(0).getText() + "real jade", mine.getContent());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) page.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void answerDavesReply() throws Exception {
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("回复 Dave：", ((EditText) page.findViewById(R.id.et_content)).getHint().toString());
        input.onKeyboardShow();
        ((EditText) page.findViewById(R.id.et_content)).setText("It is glass.");
        page.findViewById(R.id.btn_send).performClick();

        TestUtil.waitFor(() -> list.getAdapter().getCount() == 3);
        PostReply mine = (PostReply) list.getAdapter().getItem(2);
        assertEquals("It is glass.", mine.getContent());
        assertTrue(mine.getParentReplyContent().startsWith("Looks like glass"));
    }
}
