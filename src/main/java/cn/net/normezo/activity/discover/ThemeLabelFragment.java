/*
 * Listens for jewellery-list answers through the notification center from onCreate to onDestroy.
 * On a first-page answer it writes the brands into a text view, counts them, and asks the screen's
 * callback to clear extra views and set the share address taken from the discovery model. Later
 * pages and failures change nothing.
 */
package cn.net.normezo.activity.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.eng.JewelryItem;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.GetJewelryListByTagCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import java.util.List;
import java.util.Map;

/**
 * The head of a theme under its title: the brands of the theme's jewellery (they come with the
 * theme's first page); it also gives the screen the theme's share address.
 */
public class ThemeLabelFragment extends BaseFragment implements GetJewelryListByTagCallBack {
    private ThemeDetailActivity.ThemeHeaderCallback callback;
    private TextView labelsView;
    /**
     * The brands in the last first-page answer; 0 after loadData until the next one arrives.
     */
    private int itemCount;

    void setCallback(ThemeDetailActivity.ThemeHeaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        labelsView = new TextView(inflater.getContext());
        return labelsView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so answers can arrive before the view exists.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    /** The brands come again with the theme's next first page. */
    public void loadData() {
        itemCount = 0;
    }

    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onGetJewelryListByTagSuc(int page, List<JewelryItem> items, List<LabelItem> labels, List<String> sorts, Map<String, Integer> sortMap) {
        // Only page 0 carries the brands; other pages or a missing list leave everything as it
        // was.
        if (page != 0 || labels == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (LabelItem label : labels) {
            // The first name follows a prefix, and later ones follow an enumeration comma.
            sb.append(sb.length() > 0 ? "、" : "相关品牌：").append(label.getCnName());
        }
        itemCount = labels.size();
        // The view may not exist yet, because answers are observed from onCreate.
        if (labelsView != null) {
            labelsView.setText(sb);
        }
        if (callback != null) {
            callback.clearExtView();
            String url = AppModel.INSTANCE.discoveryModel().getShareUrl();
            // Sharing is offered only when the address is non-empty.
            callback.setShareInfo(url, url.length() > 0);
        }
    }

    @Override
    public void onGetJewelryListByTagFail(int code, String message) {
    }
}
