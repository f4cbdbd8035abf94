/*
 * Opens jiujie post 2 through the router as alice and answers it twice: once to the question with
 * an emoticon plus text, and once to Dave's reply. Setup waits for the title and the single reply,
 * then raises the keyboard state so every test starts with the send row shown. In the list, row 1
 * holds Dave's reply and each new answer lands at item 2.
 */
package cn.net.normezo.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.haojiujie.NewDetailJiujieActivity;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.emo.emoticon.small.Emoticon;
import cn.net.normezo.eng.post.PostReply;

/** A jiujie question (post 2, one reply by Dave): read it, answer it with an emoticon, answer Dave's reply. */
@LoggedIn("alice")
public class JiujieTest extends ServerCase {
    private NewDetailJiujieActivity page;
    private ListView list;

    private PostInputFragment input;

    @Before
    public void openQuestion() throws Exception {
        page = Comments.openPost(NewDetailJiujieActivity.class, 2, "jiujie");
        list = (ListView) page.findViewById(R.id.lv_list_view);
        input = (PostInputFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_post_input);
        // rowCount is matched against the reply count, so 1 means Dave's reply has loaded along
        // with the title.
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 1
                && "Is this jade real?".equals(((TextView) page.findViewById(R.id.tv_jiujie_title)).getText().toString()));
        input.onKeyboardShow();
    }

    @Test
    public void answerWithEmoticon() throws Exception {
        page.findViewById(R.id.ib_face).performClick();
        // The emoticon grid is waited for because it may not be in the layout until the face
        // button is clicked.
        TestUtil.waitFor(() -> page.findViewById(R.id.gv_emoticon) != null);
        GridView grid = (GridView) page.findViewById(R.id.gv_emoticon);
        grid.performItemClick(null, 0, 0);
        ((EditText) page.findViewById(R.id.et_content)).append("real jade");
        page.findViewById(R.id.btn_send).performClick();

        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 2);
        PostReply mine = (PostReply) list.getAdapter().getItem(2);
        assertEquals(Emoticon.INSTANCE.getItemList().get(0).getText() + "real jade", mine.getContent());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) page.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void answerDavesReply() throws Exception {
        // Clicking Dave's row points the input at his reply, which shows in the hint.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("回复 Dave：", ((EditText) page.findViewById(R.id.et_content)).getHint().toString());
        Comments.send(page, "It is glass.");

        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 2);
        PostReply mine = (PostReply) list.getAdapter().getItem(2);
        assertEquals("It is glass.", mine.getContent());
        // The parent reply content is Dave's text, which shows the answer went out as a reply to
        // his reply rather than to the question.
        assertTrue(mine.getParentReplyContent().startsWith("Looks like glass"));
    }
}
