/*
 * Shows a grid of labels of type LabelItem.TYPE so the user can pick one, and hands the chosen
 * label back to the calling screen. On each resume the grid is filled first from labels cached in
 * the casket model. A fresh request is then sent, and its answer arrives through onLabelSuc or
 * onLabelFail. The adapter reads the shared labels field directly, so each reassignment needs a
 * notifyDataSetChanged call before it shows. Tapping a label returns its id, getCnName value and
 * image as extras under result code 205, and tapping the bottom area closes the screen without a
 * result.
 */
package cn.net.normezo.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.casket.LabelListCallBack;
import cn.net.normezo.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 晒饰品的时候选择标签
 */

public class SelJewelleryTypeActivity extends BaseActivity implements
        LabelListCallBack {
    private final String tag = SelJewelleryTypeActivity.class.getSimpleName() ;
    private GridView gridView;
    /**
     * Replaced as a whole by onResume and onLabelSuc rather than edited in place; it may become
     * null when the cache has nothing.
     */
    private List<LabelItem> labels = new ArrayList<LabelItem>();
    private JewelleryAdapter adapter;

    @Override
    public void onCreate(Bundle bundle) {
        // A window feature must be requested before any content view is set, so this comes before
        // super.onCreate and setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE) ;
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_jewellery_type);
        gridView = (GridView) findViewById(R.id.gridView);
        // Finishing here sets no result, so the caller gets Activity.RESULT_CANCELED and no label
        // extras.
        findViewById(R.id.activity_select_jewellery_type_bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish() ;
            }
        });
        gridView.setSelector(R.color.gray_2);
        adapter = new JewelleryAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null while labels is null, and that tap is ignored.
                LabelItem jewellery = (LabelItem) adapter.getItem(position);
                if (jewellery != null) {
                    returnJewellery(jewellery);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whatever is cached replaces the current list, even a list that onLabelSuc set during an
        // earlier visit.
        labels = AppModel.INSTANCE.casketModel().getCachedLabels(LabelItem.TYPE);
        // A null or empty cache shows a progress dialog, and onLabelSuc dismisses it. If the
        // request fails, onLabelFail dismisses it and shows the message.
        if (null == labels || labels.size() <= 0) {
            DialogUtil.INSTANCE.showProgressDialog(this, getString(R.string.loading));
        } else {
            adapter.notifyDataSetChanged();
        }
        // Sent on every resume, even when the cache had labels, so the grid is refreshed again
        // when onLabelSuc arrives.
        AppModel.INSTANCE.casketModel().requestLabels(LabelItem.TYPE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Callers read the extras under the keys "jewellery_id", "jewellery_name" and "jewellery_img".
     */
    private void returnJewellery(LabelItem jewellery) {
        Bundle bundle = new Bundle();
        bundle.putInt("jewellery_id", jewellery.getId());
        bundle.putString("jewellery_name", jewellery.getCnName());
        bundle.putString("jewellery_img", jewellery.getImg());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // The result code is 205 rather than RESULT_OK, so the caller has to test for this exact
        // value.
        setResult(205, intent);
        finish();
    }

    class JewelleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid draws no cells before any labels arrive.
            return labels == null ? 0 : labels.size();
        }

        @Override
        public Object getItem(int i) {
            return labels == null ? null : labels.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position, because labels carry no separate stable id here.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells keep their holder in the view tag, so only newly inflated cells call
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.select_jewellery_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LabelItem item = (LabelItem) getItem(position);
            if (item != null) {
                holder.name.setText(item.getCnName());
                // Name and image are set on every bind, so a recycled cell never keeps the
                // previous label's content.
                ImageLoaderUtil.displayPortraitWithMode(holder.icon, item.getImg(), ImageLoaderUtil.LoadMode.DEFAULT);
            }
            return convertView;
        }
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
    }

    @Override
    public void onLabelSuc(int labelType, List<LabelItem> dictList) {
        // Callbacks for other label types are ignored so that they do not replace this grid or
        // close its dialog.
        if (labelType == LabelItem.TYPE) {
            DialogUtil.INSTANCE.dismissDialog();
            // The list from the callback is used as is, with no copy, and becomes the adapter's
            // data.
            this.labels = dictList;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLabelFail(int labelType, int code, String msg) {
        if (labelType == LabelItem.TYPE) {
            DialogUtil.INSTANCE.dismissDialog();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
