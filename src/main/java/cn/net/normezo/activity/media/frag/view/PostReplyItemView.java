/*
 * Binds one PostReply into child views that are looked up once in onFinishInflate, so the layout
 * must be inflated before updateView is called. updateView fills in the name, avatar, time and
 * emoticon-aware content. It shows the quoted parent-reply block only when parent content is
 * present, and then hands off to bindReplyImageAndUser for the attached image and the profile
 * click handlers. Every click handler navigates with the Activity given through setActivity, and
 * that field stays null until setActivity is called.
 */
package cn.net.normezo.activity.media.frag.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.reg.PreViewInfo;
import cn.net.normezo.emo.EmoticonUtil;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 话题回复评论详细
 */
public class PostReplyItemView extends LinearLayout{
    public ImageView levelView;//等级标签
    public TextView replyContentView;
    public TextView replyTimeView;
    public TextView userNameView, parentReplyUserTextView;
    public ImageView replyContentImgView;
    public TextView quoteContentView;
    public ImageView userImgView;
    public ImageView markExpertView;//达人标签
    public View parentReplyUserNameView;

    private TextView replyFormUserNameView;//回复，楼主的用户名
    private Activity activity;
    /**
     * Default avatar edge in pixels. onFinishInflate replaces it with 80dp converted for the
     * screen, for example 240 px at density 3.
     */
    private int avatarSize = 100;
    private RelativeLayout replyOneLayout;

    public PostReplyItemView(Context context) {
        super(context);
    }

    public PostReplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each view is cached in a field here. Every id must exist in the inflated layout, because
        // the setText calls below use these fields straight away.
        userImgView = (ImageView) findViewById(R.id.iv_user_img_);
        userNameView = (TextView) findViewById(R.id.tv_username_);
        markExpertView = (ImageView) findViewById(R.id.iv_mark_expert);
        levelView = (ImageView) findViewById(R.id.iv_level);
        parentReplyUserNameView = findViewById(R.id.ll_parent_reply_);
        parentReplyUserTextView = (TextView) findViewById(R.id.tv_parent_reply_username_);
        replyContentView = (TextView)findViewById(R.id.tv_reply_content_);
        replyContentImgView = (ImageView) findViewById(R.id.iv_reply_content_img_);
        replyTimeView = (TextView)findViewById(R.id.tv_reply_time_);
        quoteContentView = (TextView)findViewById(R.id.tv_quote_content_);
        replyFormUserNameView = (TextView)findViewById(R.id.tv_reply_form_username_);
        replyOneLayout = (RelativeLayout)findViewById(R.id.rl_reply_one);

        // Text fields start empty, so a row shows no text until updateView fills it.
        userNameView.setText("");
        parentReplyUserTextView.setText("");
        replyContentView.setText("");
        replyTimeView.setText("");
        quoteContentView.setText("");

        avatarSize = ScreenUtil.dpToPx(getContext(), 80);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null reply leaves the view as it is, keeping whatever an earlier call bound.
     */
    public void updateView(final PostReply reply) {
        if (reply != null) {
            userNameView.setText(reply.getUsername());
            // The avatar is loaded as an avatarSize square in PORTRAIT mode.
            ImageLoaderUtil.displayResized(userImgView,
                                    reply.getUserImg(),
                                    avatarSize,
                                    avatarSize,
                                    ImageLoaderUtil.LoadMode.PORTRAIT);

            replyTimeView.setText(reply.getTime());

            // Emoticon handling is applied to the view before its text is set, and the quote view
            // below uses the same order.
            EmoticonUtil.applyEmoticons(replyContentView);
            replyContentView.setText(reply.getContent());
            final String content = reply.getParentReplyContent();
            // Null or empty parent content hides the whole quote block: the quote text, the
            // parent-name row and rl_reply_one. Otherwise all three are shown, and both name slots
            // get the parent author's name.
            if (!TextUtils.isEmpty(content)) {
                EmoticonUtil.applyEmoticons(quoteContentView);
                quoteContentView.setText(content);
                quoteContentView.setVisibility(VISIBLE);
                parentReplyUserNameView.setVisibility(View.VISIBLE);
                replyOneLayout.setVisibility(View.VISIBLE);
                replyFormUserNameView.setText(reply.getParentReplyUserName());//回复楼主的用户名
                // This slot shows the parent reply author's name, and tapping it opens that
                // author's profile.
                parentReplyUserTextView.setText(reply.getParentReplyUserName());
                parentReplyUserTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the activity field at click time, so setActivity may come after
                        // binding.
                        Navigator.openUserProfile(activity, reply.getParentReplyUserId());
                    }
                });
            }else {
                quoteContentView.setVisibility(View.GONE);
                parentReplyUserNameView.setVisibility(View.GONE);
                replyOneLayout.setVisibility(View.GONE);
            }
            // Both the expert mark and the level badge end up GONE for every reply.
            markExpertView.setVisibility(View.VISIBLE);
            markExpertView.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            // The image and click bindings are applied last, after all text and visibility
            // changes.
            bindReplyImageAndUser(reply);//显示回复内容图片和点击事件
        }
    }

    /**
     * The image view is shown only for a non-empty image string. The avatar and the user name both
     * open the reply author's profile, reading getUserId at click time.
     */
    private void bindReplyImageAndUser(final PostReply reply) {
        final String replyImg = reply.getReplyImg();
        if (!TextUtils.isEmpty(replyImg)) {
            ImageLoaderUtil.displayImageWithMode(replyContentImgView, replyImg, ImageLoaderUtil.LoadMode.DEFAULT);
            replyContentImgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the preview while no activity has been set.
                    if (!TextUtils.isEmpty(replyImg) && activity != null){
                        // The stored image string is parsed into a preview list, and the preview
                        // opens at index 0 of that list.
                        final ArrayList<PreViewInfo> photoList = ScreenUtil.parsePreviewList(replyImg);
                        Navigator.openImagePreview(activity, -1, photoList, 0);
                    }
                }
            });
            replyContentImgView.setVisibility(View.VISIBLE);
        }else {
            // Hides the image view so a reply without an image takes no space.
            replyContentImgView.setVisibility(View.GONE);
        }
        userImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int userId = reply.getUserId();
                Navigator.openUserProfile(activity, userId);
            }
        });
        userNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int userId = reply.getUserId();
                Navigator.openUserProfile(activity, userId);
            }
        });
    }
}
