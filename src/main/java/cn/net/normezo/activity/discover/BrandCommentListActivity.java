/*
 * Shows the comments for one brand. The brand id and name come from intent extras, the title shows
 * the name prefixed with "@", and a BrandCommentListFragment built for that id is placed in the
 * comment container.
 */
package cn.net.normezo.activity.discover;

import android.content.Intent;
import android.os.Bundle;

import cn.net.normezo.R;
import cn.net.normezo.base.list.BaseFinFragmentActivity;
import cn.net.normezo.ui.view.Title;

public class BrandCommentListActivity extends BaseFinFragmentActivity
{
    private BrandCommentListFragment commentFragment;
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_base_commnet_list_layout);
        super.onCreate(savedInstanceState);
    }

    @Override public void initData()
    {
        Intent mIntent = getIntent();
        // When the extra is missing, -1 is handed to the fragment unchanged.
        int brandId = mIntent.getIntExtra("id", -1);
        String brandName = mIntent.getStringExtra("name");

        Title titleView = (Title) findViewById(R.id.view_title);
        titleView.initTitle(this, "@" + brandName);

        commentFragment = BrandCommentListFragment.newInstance(brandId);
        addFragment(commentFragment, R.id.base_comment_frt);
    }

    @Override public void loadData()
    {

    }
}
