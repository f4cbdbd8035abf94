/*
 * Shows a list of text labels in one horizontal row. Construction inflates the layout, creates the
 * PostsLabelAdapter and attaches it with a horizontal layout manager; setData then hands the given
 * list to that adapter.
 */
package cn.net.normezo.ui.buycommodityhorizontalview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.net.normezo.R;
import cn.net.normezo.adapter.PostsLabelAdapter;

import java.util.ArrayList;
import java.util.List;

public class PostsLabelHorizontalView extends LinearLayout {

    private Context context;

    private RecyclerView recyclerView;

    private PostsLabelAdapter adapter;

    private List<String> labels;

    public PostsLabelHorizontalView(Context context) {
        super(context);
        init(context);
    }

    public PostsLabelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        labels = new ArrayList<>();
        this.context = context;
        bindViews(View.inflate(context, R.layout.view_posts_label, this));
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter already exists here because init runs bindViews first.
        recyclerView.setAdapter(adapter);
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.view_label_recyclerView);
        // getContext() returns the context passed to super, which is the same one init stores in
        // the context field.
        adapter = new PostsLabelAdapter(getContext());
    }

    public void setData(List<String> labels) {
        if (this.labels == null) {
            this.labels = new ArrayList<>();
        }
        this.labels.clear();
        // Hands over the argument itself, not the labels field.
        adapter.setData(labels);
    }
}
