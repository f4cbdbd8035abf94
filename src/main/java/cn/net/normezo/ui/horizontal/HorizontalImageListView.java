/*
 * Horizontal strip of brand images backed by a RecyclerView and ImageAdapter; the view registers
 * itself as the adapter's item click listener, so every tap arrives in onItemClick, which either
 * hands the brand to an external listener or opens the brand detail screen through the stored
 * activity.
 */
package cn.net.normezo.ui.horizontal;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.net.normezo.R;
import cn.net.normezo.activity.discover.entity.BrandInfo;
import cn.net.normezo.nav.Navigator;
import cn.net.normezo.ui.horizontal.adapter.ImageAdapter;

import java.util.List;

public class HorizontalImageListView extends LinearLayout implements ImageAdapter.ItemClickListener {
    private ImageAdapter adapter;

    private Activity activity;


    public HorizontalImageListView(Context context) {
        super(context);
        initList(context);
    }

	private void initList(Context context) {
		View view = View.inflate(context, R.layout.view_horizontal_image_listview, this);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.horizontal_image_list_view_recycler_view);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		adapter = new ImageAdapter(getContext());
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
	}

	public HorizontalImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initList(context);
	}

     /**
      * Clears before loading so a null or empty list leaves no stale images and hides the strip
      * with GONE.
      */
     public void setDataList(List<BrandInfo> list) {
         adapter.clear();
         if (list != null && list.size() > 0) {
             setVisibility(VISIBLE);
             adapter.addData(list);
         } else {
             setVisibility(GONE);
         }
     }

     /**
      * Used only by the default click path in onItemClick; without it, taps do nothing unless a
      * listener is set.
      */
     public void setActivity(Activity activity) {
         this.activity = activity;
     }

     @Override
     public void onItemClick(BrandInfo info) {
        // A listener set through setOnHorizontalImageItemClickListener takes priority and replaces
        // navigation; otherwise both info and activity must be non-null for the detail screen to
        // open.
        if (clickListener != null) {
            clickListener.onSelected(info);
        } else {
            if (info != null && activity != null) {
                Navigator.showBrandDetail(activity, info.getId());
            }
        }
     }


    public interface ImageClickListener {
        public void onSelected(BrandInfo info);
    }

    private ImageClickListener clickListener;
    public void setOnHorizontalImageItemClickListener(ImageClickListener c) {
        this.clickListener = c;
    }
}
