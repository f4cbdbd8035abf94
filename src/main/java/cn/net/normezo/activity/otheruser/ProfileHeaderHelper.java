/*
 * Inflates the profile header once, keeps its views, and fills them from a UserInfo in bindData.
 * The fans and follows counts open ProfileFollowAndFansActivity with the bound user id and a type.
 * getHeaderHeight and getTitleOffset report the header's laid-out size and the name's position.
 */
package cn.net.normezo.activity.otheruser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.entity.UserInfo;
import cn.net.normezo.image.ImageLoaderUtil;

/**
 * The header of a profile page (NewsProfileActivity's list header): avatar, name, signature, the
 * fans and follows counts (each opens that list, ProfileFollowAndFansActivity) and the note shown
 * when the user has no posts.
 */
public class ProfileHeaderHelper {
    private final Activity activity;
    private final View headerView;
    private final ImageView avatar;
    private final TextView nameText, signatureText, fansText, followsText, officialText, emptyText;
    /**
     * Set only by bindData; a tap before that opens the list with uid 0.
     */
    private int userId;

    public ProfileHeaderHelper(Activity activity) {
        this.activity = activity;
        headerView = View.inflate(activity, R.layout.header_profile, null);
        // A ListView header needs AbsListView layout params; the height wraps the content.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        avatar = (ImageView) headerView.findViewById(R.id.header_profile_iv_avatar);
        nameText = (TextView) headerView.findViewById(R.id.header_profile_tv_name);
        signatureText = (TextView) headerView.findViewById(R.id.header_profile_tv_signature);
        fansText = (TextView) headerView.findViewById(R.id.header_profile_tv_fans);
        followsText = (TextView) headerView.findViewById(R.id.header_profile_tv_follows);
        officialText = (TextView) headerView.findViewById(R.id.header_profile_tv_official);
        emptyText = (TextView) headerView.findViewById(R.id.header_profile_tv_empty);
        fansText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList("fans");
            }
        });
        followsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList("follows");
            }
        });
    }

    private void openList(String type) {
        // Passes the uid and the type string, fans or follows, as extras.
        activity.startActivity(new Intent(activity, ProfileFollowAndFansActivity.class).putExtra("uid", userId).putExtra("type", type));
    }

    public View getHeaderView() {
        return headerView;
    }

    public int getHeaderHeight() {
        // 0 until the header has been laid out, as View.getHeight is.
        return headerView.getHeight();
    }

    /** Where the name sits in the header (the title bar fades in once it scrolls past). */
    public int getTitleOffset() {
        // getTop is measured from the name's parent view and is 0 before layout.
        return nameText.getTop();
    }

    public void showOfficialStyle() {
        // An official account shows its mark in place of the fans and follows counts, which can
        // then no longer be tapped.
        officialText.setVisibility(View.VISIBLE);
        fansText.setVisibility(View.GONE);
        followsText.setVisibility(View.GONE);
    }

    public void bindData(UserInfo info) {
        userId = info.getId();
        nameText.setText(info.getNickName());
        signatureText.setText(info.getSignature());
        // Both counts go through format string resources, with the count as the argument.
        fansText.setText(activity.getString(R.string.profile_fans_count, info.getFansCount()));
        followsText.setText(activity.getString(R.string.profile_follows_count, info.getFollowCount()));
        ImageLoaderUtil.displayUserAvatar(info.getAvatar(), avatar);
    }

    public void setEmpty(boolean empty) {
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
