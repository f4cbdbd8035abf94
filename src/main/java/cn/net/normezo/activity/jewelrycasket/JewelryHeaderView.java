/*
 * Inflates the card header layout and fills its picture, title, info line and story from a
 * JewelryContent. The content is kept, so later story and wish changes are written back to it and
 * getContent returns the updated object. The jewelryId passed to the constructor is not used.
 */
package cn.net.normezo.activity.jewelrycasket;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.post.JewelryContent;
import cn.net.normezo.image.ImageLoaderUtil;

/** The head of a jewellery card's page: its picture, title, owner, brand and material, and story. */
class JewelryHeaderView {
    private final View view;
    private JewelryContent content;

    JewelryHeaderView(Activity activity, int jewelryId) {
        view = activity.getLayoutInflater().inflate(R.layout.view_jewelry_card_header, null);
    }

    View getView() {
        return view;
    }

    JewelryContent getContent() {
        return content;
    }

    void setContent(JewelryContent content) {
        this.content = content;
        ImageLoaderUtil.displayWithWidth(content.getFirstImg(), (ImageView) view.findViewById(R.id.iv_card_img));
        ((TextView) view.findViewById(R.id.tv_card_title)).setText(content.getTitle());
        ((TextView) view.findViewById(R.id.tv_card_info)).setText(content.getNickname() + " · " + content.getBrandName() + " · " + content.getMaterial());
        setStory(content.getStory());
    }

    void setStory(String story) {
        // Before setContent there is no content, and the story only reaches the text view.
        if (content != null) {
            content.setStory(story);
        }
        ((TextView) view.findViewById(R.id.tv_card_story)).setText(story);
    }

    void setWished(boolean wished) {
        // Only records the flag; no view changes here.
        if (content != null) {
            content.setWished(wished);
        }
    }
}
