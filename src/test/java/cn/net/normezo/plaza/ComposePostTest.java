/*
 * Tests composing a post end to end. Media answers queries under the "media" authority with the
 * file paths in PATHS. composeFromAlbum writes real PNGs to external storage, registers Media,
 * then walks photograph, folder list, picture grid and create-post. Each activity result is passed
 * back by hand with receiveResult, innermost first, against the intent captured when that screen
 * was started. next keeps pressing the post's next button until an activity starts, and
 * assertPublished checks the circle's list and the server's API.
 */
package cn.net.normezo.plaza;

import static cn.net.normezo.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.post.ActivityAlbumFolder;
import cn.net.normezo.activity.post.ActivityAlbumList;
import cn.net.normezo.activity.post.ActivityCreatePost;
import cn.net.normezo.activity.post.ActivityPhotograph;
import cn.net.normezo.activity.post.ActivitySelectCricle;
import cn.net.normezo.activity.topic.ActivityTopicDetail;

/** Composing a post: album or camera, a folder, its pictures, the post itself, published into a circle. */
public class ComposePostTest extends ServerCase {
    /** The device's media store: the pictures the test put on the card. */
    public static class Media extends ContentProvider {
        /**
         * Static and shared by every test in the JVM. composeFromAlbum clears it before adding, so
         * paths from an earlier test never inflate the folder's count.
         */
        static final java.util.List<String> PATHS = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column exists, and projection, selection, arguments and order are
            // ignored: every query gets every path, in insertion order.
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String p : PATHS) {
                c.addRow(new Object[] { p });
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The write operations do nothing; the tests only need the provider to be read.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a blank 60x60 PNG into folder under external storage and returns its absolute path.
     * The mkdirs result is ignored, so calling it again for an existing folder works.
     */
    private static String picture(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** Album → the Camera folder → its first picture → the new post, with its title and text. */
    private static ActivityCreatePost composeFromAlbum(ActivityPhotograph photograph, String title) throws Exception {
        // Storage is marked mounted before the pictures are written, so code that checks the
        // external storage state treats the card as present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Media.PATHS.clear();
        Media.PATHS.add(picture("DCIM/Camera", "ring.png"));
        Media.PATHS.add(picture("DCIM/Camera", "earring.png"));
        // "media" is the MediaStore authority, so queries the app makes on MediaStore image URIs
        // reach Media and its PATHS.
        Robolectric.setupContentProvider(Media.class, "media");

        photograph.findViewById(R.id.album).performClick();
        // Peeked before open() takes the start, so the folder screen's result can later be
        // delivered to photograph against this same request.
        Intent toFolders = shadowOf(photograph).peekNextStartedActivity();
        ActivityAlbumFolder folders = open(photograph, ActivityAlbumFolder.class).get();
        AbsListView folderList = waitForRow(folders.findViewById(R.id.albumFolder), "Camera");
        // Both pictures were written to DCIM/Camera, so the folder row reports a count of 2.
        assertTrue(texts(rowView(folderList, "Camera")).contains("2 张"));
        clickRow(folderList, "Camera");

        Intent toPictures = shadowOf(folders).peekNextStartedActivity();
        ActivityAlbumList pictures = open(folders, ActivityAlbumList.class).get();
        GridView grid = (GridView) pictures.findViewById(R.id.gallery_grid);
        rowOf(grid, "");
        // Clicks grid position 1 with id 1; only one picture ends up in the post, as
        // assertPublished checks.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        pictures.findViewById(R.id.next).performClick();
        // The picture screen finishes with code 200. That code is handed on unchanged to the
        // folder screen, and the folder screen's own result and code then go to photograph.
        assertEquals(200, shadowOf(pictures).getResultCode());
        shadowOf(folders).receiveResult(toPictures, 200, shadowOf(pictures).getResultIntent());
        shadowOf(photograph).receiveResult(toFolders, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());

        ActivityCreatePost create = open(photograph, ActivityCreatePost.class).get();
        EditText titleView = (EditText) create.findViewById(R.id.post_title);
        titleView.requestFocus();
        shadowOf(create).setCurrentFocus(titleView); // Robolectric's activity does not track focus itself
        titleView.setText(title);
        ((EditText) create.findViewById(R.id.post_content)).setText("Made this week.");
        return create;
    }

    /** "next" publishes (or asks for the circle) once the picture is uploaded. */
    private static void next(final ActivityCreatePost create) throws Exception {
        // The click is repeated on every check, and waiting ends as soon as any activity has been
        // started: the circle after publishing, or the circle picker when no circle is known yet.
        waitFor(() -> {
            create.findViewById(R.id.next).performClick();
            return shadowOf(create).peekNextStartedActivity() != null;
        });
    }

    /** The post is in its circle's list, first in newest and first in my posts. */
    private static void assertPublished(ActivityCreatePost create, String title, String circle) throws Exception {
        ActivityTopicDetail after = open(create, ActivityTopicDetail.class).get();
        waitForRow(after.findViewById(R.id.pullListView), title);
        // Page 1 of the newest posts, where element 0 must be the post just made.
        JSONObject newest = api("square/posts/time/1", "").getJSONArray("posts").getJSONObject(0);
        assertEquals(title, newest.getString("title"));
        assertEquals(circle, newest.getString("circleName"));
        // The "content" field is itself a JSON string, so it is parsed a second time to reach the
        // images array.
        JSONArray images = new JSONObject(api("post/content/" + newest.getInt("id"), "").getString("content"))
                .getJSONArray("images");
        // Exactly one image, because only one of the folder's two pictures was selected.
        assertEquals(1, images.length());
        assertEquals(title, api("user/posts/0/1", "").getJSONArray("posts").getJSONObject(0).getString("title"));
    }

    @Test
    public void picturesFromTheAlbumMakeANewPostInTheCircle() throws Exception {
        ActivityTopicDetail circle = CirclesTest.openCircle("Pearls");
        circle.findViewById(R.id.createPost).performClick();
        ActivityCreatePost create = composeFromAlbum(open(circle, ActivityPhotograph.class).get(), "Two new pieces");
        next(create);
        assertPublished(create, "Two new pieces", "Pearls");
    }

    /** A photo taken while the chooser was rebuilt (as after a rotation) still starts the new post. */
    @Test
    public void photoTakenWhileTheChooserWasRebuiltStartsThePost() throws Exception {
        // Set before the camera button is pressed, so the camera intent can be prepared with an
        // output file in external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityTopicDetail circle = CirclesTest.openCircle("Pearls");
        circle.findViewById(R.id.createPost).performClick();
        ActivityController<ActivityPhotograph> photograph = open(circle, ActivityPhotograph.class);
        photograph.get().findViewById(R.id.camera).performClick();
        Intent toCamera = shadowOf(photograph.get()).peekNextStartedActivity();
        // The file the camera is asked to write, taken from EXTRA_OUTPUT. The test writes it
        // itself below.
        String shot = ((Uri) toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // recreate destroys and rebuilds the activity. After it, photograph.get() is the new
        // instance, which must still know where the shot was to be saved.
        photograph.recreate();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered to the rebuilt activity against the original camera intent, with
        // an empty data intent; only the saved file carries the picture.
        shadowOf(photograph.get()).receiveResult(toCamera, Activity.RESULT_OK, new Intent());
        Intent toCreate = TestUtil.next(photograph.get(), ActivityCreatePost.class);
        // The "list" extra is a list whose first element is a list of maps, each holding a
        // picture's path under "img".
        List<?> pictures = (List<?>) ((List<?>) toCreate.getExtras().get("list")).get(0);
        assertEquals(shot, ((Map<?, ?>) pictures.get(0)).get("img"));
    }

    /** The main screen's post button: the same album and post, then the circle is chosen. */
    @Test
    public void postButtonOfTheMainScreenAsksForTheCircle() throws Exception {
        ActivityMain main = main("main").get();
        // Started from the main screen no circle is given, so next() stops at the circle picker
        // instead of publishing.
        main.findViewById(R.id.nav5).performClick();
        ActivityCreatePost create = composeFromAlbum(open(main, ActivityPhotograph.class).get(), "A pearl ring");
        next(create);
        // Captured before open() takes the start, so the picker's result can be routed back to
        // create.
        Intent toCircles = shadowOf(create).peekNextStartedActivity();
        ActivitySelectCricle circles = open(create, ActivitySelectCricle.class).get();
        clickRow(waitForRow(circles.findViewById(R.id.gridView), "Gold & Silver"), "Gold & Silver");
        circles.findViewById(R.id.release).performClick();
        // Handing over the picker's result lets the create screen publish into Gold & Silver, as
        // assertPublished then checks.
        shadowOf(create).receiveResult(toCircles, shadowOf(circles).getResultCode(), shadowOf(circles).getResultIntent());
        assertPublished(create, "A pearl ring", "Gold & Silver");
    }
}
