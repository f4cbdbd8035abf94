/*
 * Title bar fragment whose back button finishes the host activity. enterLandscape hides the bar
 * and enterPortrait shows it again.
 */
package cn.net.normezo.activity.post.base.title;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseFragment;

/**
 * The title bar of the second-generation post pages: back, and the page's name. Hidden while a
 * video plays full screen (landscape).
 */
public class PostTitleFragment extends BaseFragment {
    private View rootView;
    private int postId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the orientation methods can change the bar's visibility.
        rootView = inflater.inflate(R.layout.fragment_post_title, container, false);
        rootView.findViewById(R.id.iv_post_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return rootView;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void enterLandscape() {
        // Before onCreateView there is no view, so the call does nothing and the bar appears
        // visible once it is created.
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void enterPortrait() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
