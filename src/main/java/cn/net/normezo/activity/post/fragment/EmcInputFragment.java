/*
 * Fragment showing an input bar with a face button and a separately toggled emoticon view area.
 * Tapping the button hides the soft keyboard and places a lazily created EmoticonPanelFragment
 * into the child container, which clearEmoInput later removes. The listener given to
 * setEmoListener reaches the panel only when that panel is first created.
 */
package cn.net.normezo.activity.post.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.emo.EmoticonPanelFragment;
import cn.net.normezo.emo.EmoticonSelectListener;
import cn.net.normezo.emo.keyboard.KeyboardUtil;

/**
 * @description: 表情输入框片段组件
 */
public class EmcInputFragment extends BaseFragment{
    private View rootView;
    /**
     * Tracks whatever child fragment currently sits in the container, so hideFragment knows what
     * to remove.
     */
    private Fragment emoFragment;
    /**
     * Cached panel, kept across hide and show so it is built only once.
     */
    private EmoticonPanelFragment emoPanel;
    private ImageButton emcFaceButton;
    private EmoticonSelectListener emoListener;
    private RelativeLayout emcView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_emc_input, container, false);
        emcFaceButton = (ImageButton)rootView.findViewById(R.id.ib_emc_face);
        emcView = (RelativeLayout)rootView.findViewById(R.id.rl_emc_view);
        // Starts hidden; only showEmcView makes it visible.
        emcView.setVisibility(View.GONE);
        emcFaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmoPanel();
            }
        });

        return rootView;
    }

    /**
     * Must run before the first tap on the face button, since a panel already created keeps the
     * listener it got at creation.
     */
    public void setEmoListener(EmoticonSelectListener listener) {
        this.emoListener = listener;
    }
    private void showEmoPanel() {
        // Created on first use and reused afterwards, including after hideFragment removed it.
        if (emoPanel == null) {
            emoPanel = createEmoPanel();
        }
        showFragment(emoPanel);
    }
    private EmoticonPanelFragment createEmoPanel() {
        EmoticonPanelFragment panel = new EmoticonPanelFragment();
        panel.setEmoListener(this.emoListener);
        return panel;
    }
    private void showFragment(Fragment fragment) {
        // The keyboard is hidden first so it and the panel are not shown together.
        resetEmoState();
        // replace swaps out any fragment already in fl_extra.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_extra, fragment).commit();
        emoFragment = fragment;
    }

    /**
     * 移除当前面板
     */
    private void hideFragment() {
        if (emoFragment != null) {
            getChildFragmentManager().beginTransaction().remove(emoFragment).commit();
            // Cleared so a second hide call does nothing.
            emoFragment = null;
        }
    }

    public void clearEmoInput() {
        KeyboardUtil.hideKeyboard(getActivity(), new TextView(getActivity()));
        hideFragment();
    }

    public void resetEmoState() {
        KeyboardUtil.hideKeyboard(getActivity());
    }


    public void showEmcView() {
        // emcView is assigned only in onCreateView, so this and hideEmcView need the view to exist
        // first.
        emcView.setVisibility(View.VISIBLE);
    }

    public void hideEmcView() {
        emcView.setVisibility(View.GONE);
    }

}
