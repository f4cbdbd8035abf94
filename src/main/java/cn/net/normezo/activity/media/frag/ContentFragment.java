/*
 * Fills the content tab from post results, acting as both the video and the pure video callback.
 * Both kinds of result go through onVideoPostSuc, which writes the title, the author followed by
 * two spaces and the time, and the text into the inflated layout.
 */
package cn.net.normezo.activity.media.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.entity.MediaVideoEntity;
import cn.net.normezo.activity.media.entity.PureVideoPost;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.notificationframe.callback.plaza.PureVideoPostCallBack;
import cn.net.normezo.notificationframe.callback.plaza.VideoPostCallBack;

/**
 * The content tab of a video post page (argument postId): the post's title, author and text, as
 * the page's request for the post (video or pure video) answers them.
 */
public class ContentFragment extends BaseFragment implements VideoPostCallBack, PureVideoPostCallBack {
    /**
     * Null until onCreateView runs, so results that arrive earlier are dropped.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_content, container, false);
        return view;
    }

    @Override
    public void onVideoPostSuc(int postId, MediaVideoEntity post) {
        // Every result is checked against the postId argument, so a result for another post leaves
        // the text unchanged.
        if (view == null || postId != getArguments().getInt("postId")) {
            return;
        }
        ((TextView) view.findViewById(R.id.tv_content_title)).setText(post.getTitle());
        ((TextView) view.findViewById(R.id.tv_content_author)).setText(post.getNickname() + "  " + post.getTime());
        ((TextView) view.findViewById(R.id.tv_content_text)).setText(post.getContent());
    }

    @Override
    public void onVideoPostFail(int postId, int code, String msg) {
    }

    @Override
    public void onPureVideoPostSuc(int postId, PureVideoPost post) {
        // A pure video post is a MediaVideoEntity, so it fills the same three fields.
        onVideoPostSuc(postId, post);
    }

    @Override
    public void onPureVideoPostFail(int postId, int code, String msg) {
    }
}
