/*
 * Runs the image picker screens under Robolectric against a fake MediaStore, with no test server.
 * Each test clears the shared picture rows, adds its own pictures and registers the provider under
 * the media authority. Navigator then opens the picker from a bare activity, and the started
 * picker is built from the recorded intent. The tests count grid tiles, click them, follow the
 * folder screens, and read the picker's result or its state after a pause or a cancelled camera.
 */
package cn.net.normezo.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.album.NewAlbumFolderActivity;
import cn.net.normezo.activity.album.NewAlbumListActivity;
import cn.net.normezo.activity.album.NewAlbumRecentListActivity;
import cn.net.normezo.navigation.Navigator;

/** The second-generation image picker over the phone's pictures (a MediaStore with three pictures). */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {

    /** The phone's MediaStore: pictures a, b in "Camera", c in "Download". */
    public static class Pictures extends ContentProvider {
        /**
         * Static and shared by every test, so each test clears it before adding rows; the values
         * in each row must follow the cursor's column order.
         */
        static final ArrayList<Object[]> ROWS = new ArrayList<Object[]>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort order and returns every row in the order
         * added, so any sorting or folder grouping is the picker's own.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED});
            for (Object[] row : ROWS) c.addRow(row);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A picture file in the app's folder, listed in the MediaStore. */
    static String picture(String name, String bucket, String bucketName, long time) throws Exception {
        String path = TestUtil.picture(name);
        // The file name doubles as the row's _ID, and the row follows the cursor columns: id,
        // path, bucket id, bucket name, date added.
        Pictures.ROWS.add(new Object[]{name, path, bucket, bucketName, time});
        return path;
    }

    /** Picker for a post holding 4 pictures: choose 2 of the recent ones, the limit, then the folders. */
    @Test
    public void choosesRecentPicturesAndBrowsesFolders() throws Exception {
        Pictures.ROWS.clear();
        picture("a.jpg", "1", "Camera", 300);
        picture("b.jpg", "1", "Camera", 200);
        picture("c.jpg", "2", "Download", 100);
        // The provider is registered after the rows are in; media is the MediaStore authority.
        Robolectric.setupContentProvider(Pictures.class, "media");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.toImageSelector(caller, 4, 1, 100);
        // Navigator's start is read back from the caller's shadow and used to build the picker
        // with the same extras.
        Intent open = shadowOf(caller).getNextStartedActivity();
        final NewAlbumRecentListActivity recent = Robolectric.buildActivity(NewAlbumRecentListActivity.class, open).setup().get();
        final GridView grid = (GridView) recent.findViewById(R.id.gallery_grid);
        TestUtil.waitFor(() -> grid.getAdapter().getCount() == 4); // camera tile + 3 pictures

        // Positions 1 to 3 are the three pictures past the camera tile at 0; the third click goes
        // past the limit of 2.
        for (int i = 1; i <= 3; i++) grid.performItemClick(null, i, i);
        assertEquals("2/2", ((TextView) recent.findViewById(R.id.tv_num_info)).getText().toString());
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        // The title bar opens the folder list.
        recent.findViewById(R.id.rl_title_sel_view).performClick();
        Intent folders = shadowOf(recent).getNextStartedActivity();
        final NewAlbumFolderActivity folder = Robolectric.buildActivity(NewAlbumFolderActivity.class, folders).setup().get();
        ListView list = (ListView) folder.findViewById(R.id.lv_album);
        assertEquals(3, list.getAdapter().getCount()); // recent, Camera, Download
        // Position 2 is the Download folder.
        list.performItemClick(null, 2, 2);
        Intent download = shadowOf(folder).getNextStartedActivity();
        assertEquals("Download", download.getStringExtra("folder_name"));
        final NewAlbumListActivity inFolder = Robolectric.buildActivity(NewAlbumListActivity.class, download).setup().get();
        final GridView folderGrid = (GridView) inFolder.findViewById(R.id.gallery_grid);
        // Download holds only c.jpg, and the folder grid shows no camera tile, so its count is 1.
        TestUtil.waitFor(() -> folderGrid.getAdapter().getCount() == 1);

        // The result holds the 2 pictures chosen before the folders were opened.
        recent.findViewById(R.id.btn_next).performClick();
        assertEquals(501, shadowOf(recent).getResultCode());
        // The chosen pictures come back as a serializable ArrayList in the list extra.
        ArrayList<?> chosen = (ArrayList<?>) shadowOf(recent).getResultIntent().getSerializableExtra("list");
        assertEquals(2, chosen.size());
    }

    /** The picks stay when the picker is paused and comes back (the screen turned off and on). */
    @Test
    public void picksStayAfterAPause() throws Exception {
        Pictures.ROWS.clear();
        picture("a.jpg", "1", "Camera", 300);
        picture("b.jpg", "1", "Camera", 200);
        Robolectric.setupContentProvider(Pictures.class, "media");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.toImageSelector(caller, 4, 1, 100);
        ActivityController<NewAlbumRecentListActivity> recent = Robolectric.buildActivity(NewAlbumRecentListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        final GridView grid = (GridView) recent.get().findViewById(R.id.gallery_grid);
        // Two pictures plus the camera tile give 3.
        TestUtil.waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        // Picking both pictures reaches the 2/2 count, and the pause and resume must not reset it.
        recent.pause().resume();
        assertEquals("2/2", ((TextView) recent.get().findViewById(R.id.tv_num_info)).getText().toString());
    }

    /** Cancelling the camera that the camera tile opens leaves the picker open, with nothing chosen. */
    @Test
    public void cancellingTheCameraKeepsThePickerOpen() throws Exception {
        Pictures.ROWS.clear();
        Robolectric.setupContentProvider(Pictures.class, "media");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.toImageSelector(caller, 4, 1, 100);
        final NewAlbumRecentListActivity recent = Robolectric.buildActivity(NewAlbumRecentListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) recent.findViewById(R.id.gallery_grid);
        TestUtil.waitFor(() -> grid.getAdapter().getCount() == 1); // the camera tile

        // Position 0 is the camera tile, which starts the image capture for a result.
        grid.performItemClick(null, 0, 0);
        Intent camera = shadowOf(recent).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancel result with no data must leave the picker running.
        shadowOf(recent).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(recent.isFinishing());
    }
}
