/*
 * Posts an accessory. The screen starts with a prepared PostAccessoriesInfo and a local picture
 * URI, uploads the picture when it opens, takes a type from a picker result, then sends a title
 * and a story. The upload must finish first, which shows as its progress view leaving VISIBLE. The
 * type result must be delivered before next is pressed. A finishing screen with result code 200
 * marks a successful post.
 */
package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.accessories.entity.PostAccessoriesInfo;
import cn.net.normezo.activity.accessories.myaccessories.PostMyAccessoriesActivity;

/** Posting my accessory: the picture goes up, a type, title and story are given, the post is sent. */
@LoggedIn("alice")
public class PostAccessoryTest extends ServerCase {
    @Test
    public void postAccessory() throws Exception {
        PostAccessoriesInfo info = new PostAccessoriesInfo();
        info.setBrandId(32);
        info.setBrandName("御木本");
        info.setMaterialName("珍珠");
        info.setPrice(860);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostMyAccessoriesActivity.class)
                .putExtra("uri", TestUtil.picture("studs.jpg")).putExtra("INFO", info);
        final PostMyAccessoriesActivity post = TestUtil.start(intent, PostMyAccessoriesActivity.class).get();
        final View progress = post.findViewById(R.id.post_my_accessories_tv_img_progress);
        // The progress view is visible while the upload runs; any other visibility means the
        // upload is over.
        TestUtil.waitFor(() -> progress.getVisibility() != View.VISIBLE); // the picture is uploaded

        post.findViewById(R.id.post_acc_layout_to_type).performClick();
        // The type picker never actually runs: its recorded start intent is reused to deliver
        // result 205 with a jewellery id and an image path.
        ShadowActivity.IntentForResult typePick = shadowOf(post).getNextStartedActivityForResult();
        shadowOf(post).receiveResult(typePick.intent, 205, new Intent().putExtra("jewellery_id", 52).putExtra("jewellery_img", "label/earrings.jpg"));
        ((EditText) post.findViewById(R.id.post_my_accessories_et_title)).setText("Akoya studs");
        ((EditText) post.findViewById(R.id.post_my_accessories_et_desc)).setText("A birthday gift.");
        post.findViewById(R.id.next).performClick();
        TestUtil.waitFor(() -> post.isFinishing());
        // 200 is the code this screen sets on success, not Activity.RESULT_OK.
        assertEquals(200, shadowOf(post).getResultCode());
    }
}
