/*
 * Opens the picker for the screen that started it and passes its answer back. On first creation it
 * launches the picker through Navigator. When the picker returns, each ScanImgInfo is turned into
 * its path. Result 501 becomes 208 and 502 becomes 209, and the activity always finishes.
 */
package cn.net.normezo.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.navigation.Navigator;

import java.util.ArrayList;

/**
 * The image picker of the screens that read its answer as 208 (a picture of the album) or 209 (a
 * photo of the camera) with the pictures' paths as "selectedImages": it opens the picker (one
 * picture) and answers its 501 and 502 so.
 */
public class ImageSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, the picker is already open, so it is launched only on a
        // fresh start.
        if (savedInstanceState == null) {
            Navigator.toImageSelector(this, 0, 0, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without data or without a "list" extra, no result is set.
        ArrayList<ScanImgInfo> list = data == null ? null : (ArrayList<ScanImgInfo>) data.getSerializableExtra("list");
        // For any other result code, no setResult is made, so the caller receives RESULT_CANCELED.
        if (list != null && (resultCode == 501 || resultCode == 502)) {
            ArrayList<String> paths = new ArrayList<String>();
            for (ScanImgInfo info : list) {
                paths.add(info.getImgPath());
            }
            setResult(resultCode == 501 ? 208 : 209, new Intent().putStringArrayListExtra("selectedImages", paths));
        }
        // Finishes in every case, so this activity never stays on screen.
        finish();
    }
}
