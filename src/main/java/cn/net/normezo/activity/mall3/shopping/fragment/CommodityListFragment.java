package cn.net.normezo.activity.mall3.shopping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.activity.mall2.special.SpecialItemAdapter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the first shop generation's main screen: the commodities that its url answers
 * (records), one row each; a tap on one opens it.
 */
public class CommodityListFragment extends Fragment {
    private SpecialItemAdapter adapter;

    /** The form that the system calls when it makes the page again; the url is kept in the arguments. */
    public CommodityListFragment() {
    }

    public CommodityListFragment(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new SpecialItemAdapter(getActivity());
        listView.setAdapter(adapter);
        HttpClientUtil.post(getArguments().getString("url"), new NectarJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                List<MallSpecialItemInfo> items = new ArrayList<MallSpecialItemInfo>();
                JSONArray a = response.optJSONArray("records");
                for (int i = 0; a != null && i < a.length(); i++) {
                    items.add(MallSpecialItemInfo.fromJson(a.optJSONObject(i)));
                }
                adapter.setData(items);
            }
        });
        return listView;
    }
}
