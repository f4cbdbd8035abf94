/*
 * Exercises the picture beautifier end to end. A new post with one chosen picture opens it for
 * result, a label mark and a sticker are laid on the canvas, and tapping next returns the pictures
 * to the post screen as PostData with their marks. A second test starts the beautifier directly
 * with a PostData list to check that existing marks survive, and a third calls the sepia filter
 * directly. Marks and stickers are counted as children of the canvas container, and results are
 * passed between activities by hand through Robolectric's receiveResult.
 */
package cn.net.normezo.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.post.CreatePostNewActivity;
import cn.net.normezo.activity.post.PostData;
import cn.net.normezo.casket.BeautifyImageActivity;
import cn.net.normezo.casket.entity.Mark;
import cn.net.normezo.casket.view.StickerView;
import cn.net.normezo.model.AppModel;

/** Beautifying the pictures of a new post: a label mark and a sticker, and back to the post screen. */
@LoggedIn("alice")
public class BeautifyImageTest extends ServerCase {
    @Test
    public void labelAndStickerGoBackToThePost() throws Exception {
        // the sticker list as an earlier visit of the screen loaded it (the screen lists what is loaded when it opens)
        AppModel.INSTANCE.casketResModel().init();
        // init() loads asynchronously, so the test waits for both sticker groups; otherwise the
        // sticker strip would be empty when the screen opens.
        TestUtil.waitFor(() -> AppModel.INSTANCE.casketResModel().getRootList().size() == 2);
        ArrayList<ScanImgInfo> chosen = new ArrayList<ScanImgInfo>();
        ScanImgInfo info = new ScanImgInfo();
        info.setImgPath(TestUtil.picture("b1.jpg"));
        chosen.add(info);
        CreatePostNewActivity post = TestUtil.start(new Intent()
                .putExtra("list", chosen).putExtra("from_photo", true), CreatePostNewActivity.class).get();
        // Opening the post with from_photo set makes it start the beautifier for result at once.
        // That pending intent is reused below, both to start the beautifier and to address its
        // result back to the post.
        ShadowActivity.IntentForResult toBeautify = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(BeautifyImageActivity.class.getName(), toBeautify.intent.getComponent().getClassName());

        final BeautifyImageActivity beautify = TestUtil.start(toBeautify.intent, BeautifyImageActivity.class).get();
        final ViewGroup canvas = (ViewGroup) beautify.findViewById(R.id.fl_view_container);
        beautify.findViewById(R.id.rl_beautify_mask).performClick(); // the first-time guide, then the label kinds
        AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
        kinds.getWindow().findViewById(R.id.rv_jewelry).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(beautify).getNextStartedActivityForResult();
        // 305 is the request code the beautifier uses for the label picker; the label name and id
        // are then delivered against that same request.
        assertEquals(305, pick.requestCode);
        shadowOf(beautify).receiveResult(pick.intent, 0, new Intent().putExtra("label_name", "周大福").putExtra("label_id", 31));
        // One label mark on one picture gives two canvas children; the sticker is later checked as
        // the last child of the same container.
        assertEquals(2, canvas.getChildCount()); // the picture and the label mark

        // stickers: a group, then a sticker (downloaded on the first tap, laid on the second)
        beautify.findViewById(R.id.tv_sticker).performClick();
        final ViewGroup strip = (ViewGroup) ((ViewGroup) beautify.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
        // Tapping the first strip entry opens a group, after which the strip is rebuilt with a
        // back entry in front of that group's stickers.
        strip.getChildAt(0).performClick();
        assertEquals(3, strip.getChildCount()); // back, 小熊, 爱心
        strip.getChildAt(1).performClick();
        // The first tap on a sticker only starts its download. The test polls the model until the
        // download completes, so that the second tap lays the sticker instead of downloading
        // again.
        TestUtil.waitFor(() -> !AppModel.INSTANCE.casketResModel().needDownload(AppModel.INSTANCE.casketResModel().getChildList(1).get(1)));
        strip.getChildAt(1).performClick();
        assertTrue(canvas.getChildAt(canvas.getChildCount() - 1) instanceof StickerView);

        beautify.findViewById(R.id.tv_title_next).performClick();
        assertEquals(302, shadowOf(beautify).getResultCode());
        // Hands the beautifier's result to the post screen under the request the post started
        // with, as the system would when the beautifier finishes.
        shadowOf(post).receiveResult(toBeautify.intent, 302, shadowOf(beautify).getResultIntent());
        @SuppressWarnings("unchecked")
        ArrayList<PostData> images = (ArrayList<PostData>) shadowOf(beautify).getResultIntent().getSerializableExtra("BEAUTIFY_IMG_RESULT_LIST_2");
        assertEquals(1, images.size());
        assertTrue(new File(images.get(0).img).length() > 0); // the beautified picture, saved
        assertEquals("周大福", images.get(0).marks.get(0).getMarkText());
    }

    /** A picture that comes back with its label mark keeps it when another label is added and "next" is tapped. */
    @Test
    public void storedLabelStaysWhenALabelIsAdded() throws Exception {
        PostData data = new PostData();
        data.img = TestUtil.picture("b2.jpg");
        Mark stored = new Mark();
        stored.setMarkText("老凤祥");
        data.marks = new ArrayList<Mark>();
        data.marks.add(stored);
        ArrayList<PostData> images = new ArrayList<PostData>();
        images.add(data);
        // Starting with IMG_LIST_, which holds PostData carrying marks, instead of a picker list
        // takes the path used when pictures come back from an earlier beautify.
        BeautifyImageActivity beautify = TestUtil.start(new Intent().putExtra("IMG_LIST_", images), BeautifyImageActivity.class).get();
        beautify.findViewById(R.id.rl_beautify_mask).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.rv_jewelry).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(beautify).getNextStartedActivityForResult();
        shadowOf(beautify).receiveResult(pick.intent, 0, new Intent().putExtra("label_name", "周大福").putExtra("label_id", 31));

        beautify.findViewById(R.id.tv_title_next).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<PostData> result = (ArrayList<PostData>) shadowOf(beautify).getResultIntent().getSerializableExtra("BEAUTIFY_IMG_RESULT_LIST_2");
        ArrayList<String> texts = new ArrayList<String>();
        for (Mark m : result.get(0).marks) {
            texts.add(m.getMarkText());
        }
        // The stored mark must come first and the newly added one after it.
        assertEquals("[老凤祥, 周大福]", texts.toString());
    }

    /** The filters (not offered by the screen yet) work on the pixels: sepia tones a grey-blue picture brown, off the main thread. */
    @Test
    public void sepiaFilterTonesThePixels() throws Exception {
        android.graphics.Bitmap blue = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        // The same colour fills every pixel, r=64 g=96 b=160, so any pixel can be checked.
        blue.eraseColor(0xFF4060A0);
        final cn.net.normezo.casket.filter.result.FilterResult[] out = new cn.net.normezo.casket.filter.result.FilterResult[1];
        // The callback arrives off the main thread, so its result is captured in a one-slot array
        // and polled for.
        cn.net.normezo.casket.filter.FilterUtils.INSTANCE.sepiaToneVision(blue, r -> out[0] = r);
        TestUtil.waitFor(() -> out[0] != null);
        int c = out[0].getBitmap().getPixel(1, 1);
        // Worked example: red 0.393*64+0.769*96+0.189*160=129.2 gives 0x81, green 115.1 gives
        // 0x73, and blue 89.6 gives 0x5A. The assertion therefore expects each channel rounded to
        // the nearest integer, not truncated.
        assertEquals(0xFF81735A, c); // (.393r+.769g+.189b, .349r+.686g+.168b, .272r+.534g+.131b)
        // The source bitmap must be unchanged; the filtered pixels are read from the result's own
        // bitmap.
        assertEquals(0xFF4060A0, blue.getPixel(1, 1));
    }
}
