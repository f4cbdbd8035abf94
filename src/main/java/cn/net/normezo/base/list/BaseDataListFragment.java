/*
 * Builds its own view, a list with a LoadEmptyFailView stacked over it, and starts loading at once
 * with the loading state shown. The subclass supplies the adapter, the load request and the row
 * click action. It reports results through showData and showFailed, which choose between the list,
 * the empty text and the failed view. A tap on the state view retries the load.
 */
package cn.net.normezo.base.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.ui.LoadEmptyFailView;

import java.util.List;

/**
 * A fragment showing one list that a model fills: it asks for the data when created, listens to
 * the model's callbacks while resumed (the subclass implements them and calls showData or
 * showFailed), shows loading / empty / failed states and passes row clicks on.
 */
public abstract class BaseDataListFragment<T> extends BaseFragment {
    protected ListView listView;
    protected LoadEmptyFailView stateView;
    protected ListDataAdapter<T> adapter;

    /** The adapter of the rows. */
    protected abstract ListDataAdapter<T> createAdapter();

    /** Asks the model for the data. */
    protected abstract void load();

    /** A row was clicked. */
    protected abstract void onItemClick(T item);

    /** The text shown when the list is empty. */
    protected String emptyText() {
        return "暂无内容";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The state view is added second, so it lies above the list and covers it while a state
        // shows.
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new ListView(inflater.getContext());
        stateView = new LoadEmptyFailView(inflater.getContext());
        root.addView(listView);
        root.addView(stateView);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the ListView's adapter and skips null items, which
                // ListDataAdapter gives for positions outside its data.
                @SuppressWarnings("unchecked")
                T item = (T) parent.getAdapter().getItem(position);
                if (item != null) {
                    BaseDataListFragment.this.onItemClick(item);
                }
            }
        });
        stateView.init(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry shows the loading state before the new request, so the failed view is
                // replaced at once.
                stateView.showLoadingView();
                load();
            }
        });
        stateView.showLoadingView();
        load();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This observer is removed again in onPause, so the subclass hears model callbacks only
        // while the fragment is resumed.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    protected void showData(List<T> list) {
        adapter.setData(list);
        if (adapter.getCount() == 0) {
            // The second argument is passed as an empty string.
            stateView.showEmptyView(emptyText(), "");
        } else {
            stateView.hideAllView();
        }
    }

    protected void showFailed() {
        // A failure after rows are shown keeps those rows and shows nothing new; only an empty
        // list shows the failed view.
        if (adapter.getCount() == 0) {
            stateView.showFailedView();
        }
    }
}
