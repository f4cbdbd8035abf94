/*
 * Opens a collection by turning its text id into the int postId extra and then running the
 * recommended post set screen.
 */
package cn.net.normezo.activity.media;

import android.os.Bundle;

import cn.net.normezo.activity.plaza.specialpost.RecommendPostSetActivity;

/**
 * A video's collection (合集): the post set that it belongs to, shown as a recommended post set.
 */
public class CollectionDetailActivity extends RecommendPostSetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the parent finds postId. parseInt throws if the extra
        // is missing or is not a decimal integer.
        getIntent().putExtra("postId", Integer.parseInt(getIntent().getStringExtra(ParamKey.EXTRA_COLLECTION_ID)));
        super.onCreate(savedInstanceState);
    }
}
