/*
 * Builds a scrolling text view of a stylist's resume and service, with the tags on a last line,
 * all read from the fragment's arguments when the view is made; nothing is loaded or refreshed
 * later.
 */
package cn.net.normezo.activity.collocation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseFragment;

/** A stylist's introduction (arguments "resume", "service", "tags"). */
public class StylistInfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing bundle becomes an empty one, so every lookup below falls back to its default
        // instead of failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView text = new TextView(inflater.getContext());
        text.setId(R.id.stylist_info_text);
        // 15 dp turned into pixels; at a density of 2.0 this is 30.
        int pad = (int) (15 * inflater.getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        java.util.ArrayList<String> tags = args.getStringArrayList("tags");
        // A missing resume or service shows as empty text under its heading; the tags line and its
        // blank line are added only when the list has entries, and the tags are joined by two
        // spaces.
        text.setText(getString(R.string.stylist_resume) + "\n" + args.getString("resume", "") + "\n\n"
                + getString(R.string.stylist_service) + "\n" + args.getString("service", "")
                + (tags == null || tags.isEmpty() ? "" : "\n\n" + TextUtils.join("  ", tags)));
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(text);
        return scroll;
    }
}
