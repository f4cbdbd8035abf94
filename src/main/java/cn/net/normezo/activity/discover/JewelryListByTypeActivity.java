/*
 * Shows jewelry of one type, with a side drawer of brands for filtering. A JewelryListFragment
 * gets the type id, loads the list and reports brand rows and index letters back, and these fill
 * the drawer's brand list and index bar. A filter tap opens the drawer only once brands exist, and
 * tapping a brand row filters the fragment and closes the drawer. The index bar and the brand list
 * drive each other: tapping an index jumps the list, and scrolling the list moves the index
 * highlight.
 */
package cn.net.normezo.activity.discover;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.BrandListAdapter;
import cn.net.normezo.adapter.JewelryIndexAdapter;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.ui.view.Title;

import java.util.ArrayList;
import java.util.List;

public class JewelryListByTypeActivity extends BaseActivity
{
    private View titleBar;
    private Title titleView;
    private DrawerLayout drawerLayout;
    private ListView brandListView;
    private ListView indexListView;
    private BrandListAdapter brandAdapter;
    private JewelryIndexAdapter indexAdapter;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jewelry_by_type);
        init();
    }

    private void init()
    {
        findViews();
        setupViews();
    }

    private void findViews()
    {
        titleBar = findViewById(R.id.viewTitleBar);
        titleView = (Title) findViewById(R.id.view_title);
        brandListView = (ListView) findViewById(R.id.listViewBrand);
        indexListView = (ListView) findViewById(R.id.listViewIndex);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
    }

    private void setupViews()
    {
        if (setFlags())
        {
            titleBar.setVisibility(View.VISIBLE);
        }
        else
        {
            titleBar.setVisibility(View.GONE);
        }

        String typeName = getIntent().getStringExtra("title");
        titleView.initTitle(this, typeName);

        // When the extra is missing, -1 is passed to the fragment unchanged.
        int jewelryType = getIntent().getIntExtra("id", -1);
        // Final so that the brand click listener below can call filterByLabel on it.
        final JewelryListFragment fragment = new JewelryListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", jewelryType);
        fragment.setArguments(bundle);

        fragment.setOnFilterClickListener(new JewelryListFragment.OnFilterClickListener()
        {
            @Override public void onFilterClick(View view)
            {
                // The drawer stays closed until the fragment has reported at least one row.
                if (brandAdapter.getCount() > 0)
                {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        fragment.setOnDataLoadedListener(new JewelryListFragment.OnDataLoadedListener()
        {
            @Override public void onDataLoaded(List<LabelItem> brands, List<String> indexs)
            {
                updateBrands(brands, indexs);
            }
        });

        addFragment(fragment, R.id.contentView);

        indexAdapter = new JewelryIndexAdapter(this);
        indexListView.setAdapter(indexAdapter);
        indexListView.setDividerHeight(0);
        indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Index 0 always jumps to the top, where the added all-brands row sits.
                if(position == 0)
                {
                    brandListView.setSelection(0);
                }
                else
                {
                    String index = (String) parent.getAdapter().getItem(position);

                    if(index.equals("HOT"))
                    {
                        // HOT maps to row 1, the first row after the added all-brands row.
                        brandListView.setSelection(1);
                    }
                    else
                    {
                        // Other entries use the adapter's position for that index.
                        brandListView.setSelection(brandAdapter.getPositionForIndex(index));
                    }
                }

                // The highlight follows the tapped position directly, apart from the scroll
                // listener.
                indexAdapter.setSelectedPosition(position);
            }
        });

        brandAdapter = new BrandListAdapter(this);
        brandListView.setAdapter(brandAdapter);
        brandListView.setDividerHeight(0);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                LabelItem labelItem = brandAdapter.getItem(position);

                // Only items of type CONTENT_TYPE filter the list; other rows such as the added "all
                // brands" row and headings do nothing.
                if(labelItem != null && labelItem.getType() == LabelItem.CONTENT_TYPE)
                {
                    fragment.filterByLabel(labelItem);
                    drawerLayout.closeDrawer(Gravity.END);
                }
            }
        });

        // Keeps the index bar highlight in sync with the first visible brand
        brandListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                LabelItem labelItem = brandAdapter.getItem(firstVisibleItem );

                if(labelItem != null)
                {
                    // Rows holding brand names match neither test below, so the highlight keeps
                    // its last value while they are at the top.
                    String text = labelItem.getCnName();

                    if(text.equals("全部品牌"))
                    {
                        indexAdapter.setSelectedIndex("ALL");
                    }
                    else if (text.equals("HOT") || text.matches("^[A-Z]$"))
                    {
                        // A single capital letter such as "K", or HOT, selects that same index,
                        // and the all-brands row maps to "ALL".
                        indexAdapter.setSelectedIndex(text);
                    }
                }
            }
        });
    }

    private void updateBrands(List<LabelItem> listBrand, List<String> listIndex)
    {
        // The index bar takes the fragment's list as it is. The brand list gets the added row at
        // position 0 followed by every reported brand, which is why index 0 and HOT at row 1 line
        // up.
        indexAdapter.setData(listIndex);
        List<LabelItem> data = new ArrayList<LabelItem>();

        // This row has only a name, so taps on it fall outside the CONTENT_TYPE check and do nothing.
        LabelItem labelItem = new LabelItem();
        labelItem.setCnName("全部品牌");

        data.add(labelItem);
        data.addAll(listBrand);
        brandAdapter.setData(data);
    }
}
