/*
 * Builds a share link for a casket from the casketUserId, indexKey and indexValue extras. It
 * offers the link through the system share chooser with indexValue as the subject, and finishes
 * immediately.
 */
package cn.net.normezo.activity.jewelrycasket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sharing a casket's cards (a user's, those whose indexKey is indexValue): its page's link handed
 * to the phone's share apps.
 */
public class ShareJewelryCasketActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("indexValue");
        // Only the value is URI-encoded, and the key is inserted as it is; a missing user id
        // becomes 0.
        String link = "http://share-host.example/web/casket/" + intent.getIntExtra("casketUserId", 0) + "/?"
                + intent.getStringExtra("indexKey") + "=" + Uri.encode(title);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + " " + link);
        startActivity(Intent.createChooser(send, "分享首饰盒"));
        finish();
    }
}
