package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.accessories.entity.PostAccessoriesInfo;
import cn.net.normezo.activity.accessories.myaccessories.PostMyAccessoriesActivity;
import server.NectarServer;

/** Posting my accessory: the picture goes up, a type, title and story are given, the post is sent. */
@RunWith(RobolectricTestRunner.class)
public class PostAccessoryTest {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void postAccessory() throws Exception {
        Casket.logIn(server.port(), "alice", "alice123");
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "studs.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        PostAccessoriesInfo info = new PostAccessoriesInfo();
        info.setBrandId(32);
        info.setBrandName("御木本");
        info.setMaterialName("珍珠");
        info.setPrice(860);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostMyAccessoriesActivity.class)
                .putExtra("uri", picture.getAbsolutePath()).putExtra("INFO", info);
        final PostMyAccessoriesActivity post = Robolectric.buildActivity(PostMyAccessoriesActivity.class, intent).setup().get();
        final View progress = post.findViewById(R.id.post_my_accessories_tv_img_progress);
        TestUtil.waitFor(() -> progress.getVisibility() != View.VISIBLE); // the picture is uploaded

        post.findViewById(R.id.post_acc_layout_to_type).performClick();
        ShadowActivity.IntentForResult typePick = shadowOf(post).getNextStartedActivityForResult();
        shadowOf(post).receiveResult(typePick.intent, 205, new Intent().putExtra("jewellery_id", 52).putExtra("jewellery_img", "label/earrings.jpg"));
        ((EditText) post.findViewById(R.id.post_my_accessories_et_title)).setText("Akoya studs");
        ((EditText) post.findViewById(R.id.post_my_accessories_et_desc)).setText("A birthday gift.");
        post.findViewById(R.id.next).performClick();
        TestUtil.waitFor(() -> post.isFinishing());
        assertEquals(200, shadowOf(post).getResultCode());
    }
}
