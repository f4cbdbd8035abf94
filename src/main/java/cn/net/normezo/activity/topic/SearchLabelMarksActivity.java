/*
 * Searches labels by keyword and returns one to the caller. Each text change strips the spaces,
 * resets the offset to 0 and queries the jewelry model with type all; the callbacks then fill a
 * paged XListView. On the first page the typed keyword is offered as its own item with id -1 when
 * no result has that name, so a new label can be made. Tapping an item, or cancel, finishes with
 * result code 210 and the label_name and label_id extras.
 */
package cn.net.normezo.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.emo.keyboard.KeyboardUtil;
import cn.net.normezo.eng.JewelryItem;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryListByKeywordCallBack;
import cn.net.normezo.util.ScreenUtil;

import com.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchLabelMarksActivity extends BaseActivity implements GetJewelryListByKeywordCallBack,
        XListView.IXListViewListener {
    private EditText searchInput;
    private final int maxLength = 16;
    private XListView resultList;
    private SearchResultAdapter resultAdapter;
    /**
     * Offset of the next query. It is 0 for a new keyword or a pull-to-refresh, and is taken from
     * the adapter for load-more.
     */
    private int pageOffset = 0;// 查询位移
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_label);
        initList();
        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.setHint(getString(R.string.input_new_label));
        searchInput.setFilters(new InputFilter[]{new EmojiLengthFilter(maxLength)});
        searchInput.addTextChangedListener(searchWatcher);
        findViewById(R.id.btn_cancel).setOnClickListener(cancelClickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        searchInput.requestFocus();
        // Focus and the keyboard are requested on each start, so typing can begin at once.
        KeyboardUtil.showSoftInput(this, searchInput);
    }

    private void initList() {
        resultList = (XListView) findViewById(R.id.lv_search_label);
        // Load-more is switched on and then off. The later call leaves it disabled until a full
        // page calls enableLoadMore.
        resultList.setPullLoadEnable(true);
        resultAdapter = new SearchResultAdapter();
        resultList.setAdapter(resultAdapter);
        resultList.setXListViewListener(this);
        resultList.setPullLoadEnable(false);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectJewelry(position);
            }
        });
    }

    private void selectJewelry(int position) {
        if (resultAdapter != null) {
            // XListView positions include its header rows, so those are subtracted before the
            // adapter is indexed.
            position = position - resultList.getHeaderViewsCount();
            JewelryItem item = resultAdapter.getItem(position);
            if (item != null) {
                returnResult(item.getName(), item.getId());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 返回键按下
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                finish();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onRefresh() {
        pageOffset = 0;
        AppModel.INSTANCE.jewelryStoreHouseModel().getJewelryListByKeyword(pageOffset, "all", keyword);
    }

    @Override
    public void onLoadMore() {
        pageOffset = resultAdapter.getOffset();
        AppModel.INSTANCE.jewelryStoreHouseModel().getJewelryListByKeyword(pageOffset, "all", keyword);
    }

    private void returnResult(String name, int labelId) {
        Intent data = new Intent();
        data.putExtra("label_name", name);
        data.putExtra("label_id", labelId);
        setResult(210, data);
        finish();
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_cancel) {
                // Cancel also returns 210, with an empty name and id -1, which
                // NewLabelMarksActivity skips.
                returnResult("", -1);
            }
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every space is removed, not just those at the ends, so "a b" searches for "ab".
            keyword = searchInput.getText().toString().replace(" ", "");
            pageOffset = 0;
            if (TextUtils.isEmpty(keyword)) {
                // An empty keyword clears the list without sending a request.
                resultAdapter.setItems(null);
            } else {
                AppModel.INSTANCE.jewelryStoreHouseModel()
                        .getJewelryListByKeyword(pageOffset, "all", keyword);
            }
        }
    };

    private void stopRefreshing() {
        resultList.setRefreshTime(ScreenUtil.formatDate(new Date(), "MM-dd HH:mm"));
        resultList.stopRefresh();
        resultList.stopLoadMore();
    }

    public void showNoMore() {
        resultList.setNomore();
        resultList.setPullLoadEnable(false);
    }

    public void enableLoadMore() {
        resultList.stopLoadMore();
        resultList.setPullLoadEnable(true);
    }

    private static boolean containsName(List<JewelryItem> items, String name) {
        for (JewelryItem item : items) {
            if (item != null && TextUtils.equals(item.getName(), name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGetJewelryListByKeywordSuc(int offset, String type, String keyword, int total, int pageSize,
                                             List<JewelryItem> items) {
        stopRefreshing();
        // An offset of 0 or less marks a first page, which replaces the list; later pages are
        // appended. The keyword parameter is the one this response was for, which can differ from
        // the field if typing went on.
        if (offset <= 0) {
            if (!containsName(items, keyword)) {
                // The custom entry goes first, with id -1 and the keyword as its name.
                items.add(0, new JewelryItem(-1, "", keyword, "", "", 0));
            }
            resultAdapter.setItems(items);
        } else {
            resultAdapter.addItems(items);
        }
        // A page of under 20 items is taken as the last one. The custom entry counts: 19 results
        // plus the entry make 20, so load-more stays on.
        if (items != null && items.size() < 20) {
            showNoMore();
        } else {
            enableLoadMore();
        }
    }

    @Override
    public void onGetJewelryListByKeywordFail(int offset, String keyword, String type) {
        stopRefreshing();
        // Load-more is re-enabled after a failure so the user can retry by pulling up.
        enableLoadMore();
        if (offset <= 0) {
            // A failed first search shows only the custom keyword entry, unless that name is
            // already listed.
            if (!resultAdapter.containsName(keyword)) {
                // 加上自定义的项
                List<JewelryItem> items = new ArrayList();
                items.add(new JewelryItem(-1, "", keyword, "", "", 0));
                resultAdapter.setItems(items);
            }
        }
    }
}
