/*
 * Inflates fragment_emoticon_panel and fills its grid from the small emoticon set, one ImageView
 * per emoticon. The same list backs both the adapter and the click handler, so a grid position
 * maps straight to the tapped Emoticon2. That emoticon goes to whichever listener was set last.
 */
package cn.net.normezo.emo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.emo.emoticon.Emoticon2;
import cn.net.normezo.emo.emoticon.small.Emoticon;

import java.util.List;

/**
 * The emoticon panel under an input: a grid of the small emoticons; a tap tells the listener.
 */
public class EmoticonPanelFragment extends Fragment {
    private EmoticonSelectListener listener;

    /**
     * Sets the same field as setOnEmoticonSelectListener; whichever is called last wins.
     */
    public void setEmoListener(EmoticonSelectListener listener) {
        this.listener = listener;
    }

    public void setOnEmoticonSelectListener(EmoticonSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_emoticon_panel, container, false);
        GridView grid = (GridView) root.findViewById(R.id.gv_emoticon);
        final List<Emoticon2> items = Emoticon.INSTANCE.getItemList();
        grid.setAdapter(new ListDataAdapter<Emoticon2>(0, items) {
            @Override
            protected View newRow(ViewGroup parent) {
                return new ImageView(parent.getContext());
            }

            @Override
            protected void bindRow(View row, Emoticon2 item, int position) {
                // Converts 32 dp to pixels: on a density 3 screen each cell is 96 px square.
                int size = (int) (32 * row.getResources().getDisplayMetrics().density);
                row.setLayoutParams(new GridView.LayoutParams(size, size));
                ((ImageView) row).setImageResource(item.resId);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is read at tap time, so a listener set after the view exists still
                // gets taps; with no listener, taps are dropped.
                if (listener != null) {
                    listener.onEmoticonSelected(items.get(position));
                }
            }
        });
        return root;
    }
}
