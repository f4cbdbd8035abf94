/*
 * Checks post creation end to end against a test server as the logged-in user alice. Chosen
 * pictures reach CreatePostNewActivity as a list of ScanImgInfo under list and are uploaded by its
 * PostImageAdapter. The published post is then read back through the server API and opened on its
 * page. A second test writes a noisy JPEG big enough to pass the 1.2 MiB threshold and compares
 * the uploaded bytes with the file. A third picks a jewellery type from the server's list.
 */
package cn.net.normezo.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.post.CreatePostNewActivity;
import cn.net.normezo.activity.post.PostActivity;
import cn.net.normezo.activity.post.PostImageAdapter;
import cn.net.normezo.activity.post.SelJewelleryTypeActivity;

@LoggedIn("alice")
public class CreatePostTest extends ServerCase {
    /**
     * New post with two chosen pictures: both go up to the picture storage (OSS), an emoticon and
     * text are typed, the post is published and the main screen opens with it; the server lists it,
     * and its page shows its pictures from the server.
     */
    @Test
    public void picturesUploadAndPostIsPublished() throws Exception {
        ArrayList<ScanImgInfo> chosen = new ArrayList<ScanImgInfo>();
        for (String name : new String[]{"p1.jpg", "p2.jpg"}) {
            ScanImgInfo info = new ScanImgInfo();
            info.setImgPath(TestUtil.picture(name));
            chosen.add(info);
        }
        final CreatePostNewActivity activity = TestUtil.start(new Intent().putExtra("list", chosen), CreatePostNewActivity.class).get();
        final PostImageAdapter pictures = (PostImageAdapter) ((GridView) activity.findViewById(R.id.gv_post_img)).getAdapter();
        assertEquals(3, pictures.getCount()); // two pictures and the add cell
        // Every upload must finish before publishing, so that the post carries both picture
        // addresses.
        TestUtil.waitFor(() -> pictures.isAllUploaded());

        activity.findViewById(R.id.ib_emc_face).performClick();
        // Idling the main looper lets the emoticon panel appear before its grid is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView emoticons = (GridView) activity.findViewById(R.id.gv_emoticon);
        emoticons.performItemClick(null, 0, 0);
        EditText content = (EditText) activity.findViewById(R.id.post_content);
        content.append("我的新手镯");
        // Picking the first emoticon inserts a face_exp_small_N token in brackets, and the
        // appended words follow it, so the content must be the token then the text.
        assertTrue(content.getText().toString().matches("\\[face_exp_small_\\d+\\]我的新手镯"));

        activity.findViewById(R.id.next).performClick();
        // Publishing finishes the screen and starts the main screen, so the next Intent must
        // target ActivityMain.
        TestUtil.waitFor(() -> activity.isFinishing());
        Intent main = TestUtil.next(activity, ActivityMain.class);

        // The post is read back from the server: its title begins with the emoticon token, and
        // imgs holds a JSON array string with two entries.
        JSONArray posts = TestUtil.api("user/posts/1/1").getJSONArray("posts");
        JSONObject post = posts.getJSONObject(0);
        assertTrue(post.getString("title").startsWith("[face_exp_small_"));
        assertEquals(2, new JSONArray(post.getString("imgs")).length());

        // The page is opened by id with postType post; the wait ends once both image views exist
        // and the first shows a 40 by 30 picture.
        PostActivity page = TestUtil.start(new Intent().putExtra("postId", post.getInt("id")).putExtra("postType", "post"), PostActivity.class).get();
        final ViewGroup images = (ViewGroup) page.findViewById(R.id.ll_post_images);
        TestUtil.waitFor(() -> images.getChildCount() == 2 && TestUtil.shows((ImageView) images.getChildAt(0), 40, 30)); // p1.jpg
    }

    /** A picture over 1.2 MiB goes up to the picture storage as its compressed copy, not as the original. */
    @Test
    public void largePictureIsUploadedCompressed() throws Exception {
        File big = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.jpg");
        BufferedImage photo = new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB);
        // Seeded random noise resists JPEG compression, so a 2000 by 1500 image stays above 1.2
        // MiB, which the next assertion checks rather than assumes.
        Random random = new Random(1);
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                photo.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(photo, "jpg", big);
        assertTrue(big.length() > 1.2 * 1024 * 1024);
        ArrayList<ScanImgInfo> chosen = new ArrayList<ScanImgInfo>();
        ScanImgInfo info = new ScanImgInfo();
        info.setImgPath(big.getAbsolutePath());
        chosen.add(info);
        CreatePostNewActivity activity = TestUtil.start(new Intent().putExtra("list", chosen), CreatePostNewActivity.class).get();
        final PostImageAdapter pictures = (PostImageAdapter) ((GridView) activity.findViewById(R.id.gv_post_img)).getAdapter();
        // Waits until the adapter holds an uploaded address for the single picture.
        TestUtil.waitFor(() -> !pictures.getImageUrls().isEmpty());

        // The stored copy is fetched from the local server under /img/ and must have fewer bytes
        // than big.jpg, showing the compressed copy was uploaded.
        try (InputStream in = new URL("http://127.0.0.1:" + TestUtil.port() + "/img/" + pictures.getImageUrls()).openStream()) {
            assertTrue(in.readAllBytes().length < big.length());
        }
    }

    /** The jewellery type of a post is chosen among the server's types (label type 3). */
    @Test
    public void jewelleryTypeIsChosenFromServerTypes() throws Exception {
        final SelJewelleryTypeActivity types = TestUtil.start(SelJewelleryTypeActivity.class).get();
        final GridView grid = (GridView) types.findViewById(R.id.gridView);
        // The server supplies three types; position 1 must return result code 205 with the name 耳饰
        // and the id 52.
        TestUtil.waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        assertEquals(205, shadowOf(types).getResultCode());
        assertEquals("耳饰", shadowOf(types).getResultIntent().getStringExtra("jewellery_name"));
        assertEquals(52, shadowOf(types).getResultIntent().getIntExtra("jewellery_id", 0));
    }
}
