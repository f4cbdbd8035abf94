/*
 * Builds its notice as a centred TextView in code, with no layout file, and gives it a fixed id
 * and padding.
 */
package cn.net.normezo.activity.collocation;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseFragment;

/** Shown in place of the question form when the user has no questions left today. */
public class PostStyleFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView notice = new TextView(inflater.getContext());
        notice.setId(R.id.collocation_no_ask_left);
        notice.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels. At density 3.0 this is 72 px.
        int pad = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        notice.setPadding(pad, pad, pad, pad);
        notice.setText(R.string.collocation_no_ask_left);
        return notice;
    }
}
