/*
 * Turns a tap on a special-topic row into opening ActivityPostDetails, with the topic's post id
 * passed as the "postId" extra.
 */
package cn.net.normezo.activity.specialtopic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.eng.SpecialTopic;

/** A special topic opens the official post that holds it. */
class TopicItemClickListener implements AdapterView.OnItemClickListener {
    private final SpecialTopicActivity activity;

    TopicItemClickListener(SpecialTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        // Rows whose item is not a SpecialTopic, including a null item, do nothing.
        if (item instanceof SpecialTopic) {
            activity.startActivity(new Intent(activity, ActivityPostDetails.class)
                    .putExtra("postId", ((SpecialTopic) item).getPostId()));
        }
    }
}
