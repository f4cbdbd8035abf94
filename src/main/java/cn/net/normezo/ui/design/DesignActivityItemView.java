/*
 * One cell of the design contest works grid, showing the work image, author avatar, name, index
 * and vote count, with a vote button. Children are found in onFinishInflate, so setDate works only
 * on instances inflated from XML. setDate binds a DesignWorkItem and styles the vote button by
 * contest status. A vote tap goes to OnAddVoteClickListener, and setAnimationView plays a "+1"
 * effect when the caller asks for it.
 */
package cn.net.normezo.ui.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.design.model.DesignWorkItem;
import cn.net.normezo.common.Constants;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.util.ScreenUtil;

/**
 * 设计比赛listview item
 */
public class DesignActivityItemView extends LinearLayout {


    private ImageView imageView;
    private ImageView userImageView;
    TextView nameView;
    TextView indexView;
    Button voteButton;
    TextView animView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.design_activity_item_view_img);
        userImageView = (ImageView) findViewById(R.id.design_activity_item_view_user_img);
        nameView = (TextView) findViewById(R.id.design_activity_item_view_tv_name);
        animView = (TextView) findViewById(R.id.animation);
        indexView = (TextView) findViewById(R.id.design_activity_item_view_tv_index);
        voteButton = (Button) findViewById(R.id.design_activity_item_view_bt_count);
        // Called here because the image's layout params exist only once the children are inflated.
        setImageSize();
    }


    /**
     * 主界面放大图片
     */
    public void setImageSize() {
        // Two square cells share the screen width less 15 px, so a 1080 px screen gives (1080 -
        // 15) / 2 = 532 px by integer division.
        int width = (ScreenUtil.getScreenWidth() - 15) / 2;
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = width;
        imageView.requestLayout();
    }


    /**
     * Calls super directly rather than the three-argument constructor, so defStyle is not passed
     * through.
     */
    public DesignActivityItemView(Context context) {
        super(context, null);
    }

    public DesignActivityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesignActivityItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 设置内容
     */
    public void setDate(DesignWorkItem item, Constants.designerActivityStatus designerActivityStatus) {
        ImageLoaderUtil.displayImageWithMode(imageView,item.getImageUrl(), ImageLoaderUtil.LoadMode.DEFAULT);
        ImageLoaderUtil.displayAvatarSmall(item.getAvatarUrl(), userImageView);
        nameView.setText(item.getName());
        //投票
        voteButton.setText(String.format(getContext().getString(R.string.src_vote_count), item.getVoteCount()));
        indexView.setText(item.getIndex());
        setTextViewVoteCountBackground(designerActivityStatus);
        // A new click listener replaces the old one on each bind, and it reads addVoteListener
        // when tapped, so a listener set after setDate still receives the tap.
        voteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addVoteListener != null) {
                    addVoteListener.onAddVote();
                }
            }
        });
    }

    public void setTextViewVoteCountBackground(Constants.designerActivityStatus designerActivityStatus) {
        // Only START gets white text on the rounded red shape; any other status gets gray text on
        // a transparent background.
        voteButton.setTextColor(designerActivityStatus == Constants.designerActivityStatus.START ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_808080));
        voteButton.setBackgroundResource(designerActivityStatus == Constants.designerActivityStatus.START ? R.drawable.shape_bj_radius_5_bjcolot_fa6465 : R.color.transparent);
    }


    /**
     * 投票数量改变动画
     */
    public void setAnimationView() {
        // animView is null when the layout has no view with that id, and then nothing is shown.
        if (animView != null) {
            animView.setText("+1");
            animView.setVisibility(VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_applaud);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // Hides the "+1" once the animation ends, so it disappears until the next call.
                @Override
                public void onAnimationEnd(Animation animation) {
                    animView.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animView.startAnimation(animation);
        }
    }

    public interface OnAddVoteClickListener {
        void onAddVote();
    }

    private OnAddVoteClickListener addVoteListener;

    public void setOnAddVoteClickListener(OnAddVoteClickListener addVoteListener) {
        this.addVoteListener = addVoteListener;
    }
}
