/*
 * Shows each label of a post as the text of one strip cell, with no picture, since image is not
 * overridden.
 */
package cn.net.normezo.adapter;

import android.content.Context;

/** The labels of a post, in a row (PostsLabelHorizontalView): a text cell each. */
public class PostsLabelAdapter extends StripAdapter<String> {

    public PostsLabelAdapter(Context context) {
        super(context);
    }

    @Override
    protected String text(String label) {
        return label;
    }
}
