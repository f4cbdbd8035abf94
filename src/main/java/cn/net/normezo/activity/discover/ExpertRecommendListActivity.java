/*
 * Lists the posts under one tag and switches between essence-only and all posts. initData reads
 * the tag title, the id and the starting mode from the intent, adds a header with a toggle button
 * above the list, and sets the button icon. loadData requests a page by tag title, mode and
 * pageIndex. A reply is used only when its tag, sort and page all match the current state; it then
 * replaces or extends the list and advances pageIndex. Praise and collect callbacks update the
 * matching post in the adapter by id, and their failures show the server message.
 */
package cn.net.normezo.activity.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.net.normezo.R;
import cn.net.normezo.adapter.PostListAdapter;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.base.list.BaseXListActivity;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.discovery.GetPostListByPostTagCallBack;
import cn.net.normezo.notificationframe.callback.plaza.AddCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.AddPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelPraiseCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.Date;
import java.util.List;

public class ExpertRecommendListActivity extends BaseXListActivity implements GetPostListByPostTagCallBack,
        AddCollectCallBack,
        AddPraiseCallBack,
        DelCollectCallBack,
        DelPraiseCallBack
{
    private PostListAdapter adapter;
    private Button bestButton;
    private String tagTitle;
    private int tagId;
    /**
     * Decides the mode that loadData sends; sortType holds the same choice as a string so that
     * replies can be matched against it.
     */
    private boolean showBest = true;
    private String sortType = "essence";

    @Override protected void initData()
    {
        tagTitle = getIntent().getStringExtra("title");
        // tagId is used only when sharing; list requests go by tagTitle.
        tagId = getIntent().getIntExtra("id", -1);
        showBest = getIntent().getBooleanExtra("showBest", true);
        titleView.initTitle(this, tagTitle, R.drawable.ic_share_orange, new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                shareTag();
            }
        });

        // Must run before the icon is set below, because it creates bestButton.
        initListeners();
        adapter = new PostListAdapter(this);
        xListView.setAdapter(adapter);

        if (showBest)
        {
            sortType = "essence";
            bestButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_expert_recommend_post_best), null, null,
                    null);
        }
        else
        {
            sortType = "all";
            bestButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_expert_recommend_post_all), null, null,
                    null);
        }
    }

    @Override protected void onListItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Null items are skipped, and the list position is passed on to the post detail screen.
        JewelryData data = adapter.getItem(position);
        if (data != null)
        {
            Navigator.openPostDetail(this, data.getId(), data.getPostType(), position);
        }
    }

    private void shareTag()
    {
        // Shares this tag with kind "tagposts" and an empty link, a blank subtitle and delete
        // hidden.
        ShareIntentData shareIntentData = new ShareIntentData(tagId, false, false, tagTitle, "", "tagposts");
        shareIntentData.setSubTitle("");
        shareIntentData.setShowDelete(false);
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("share_intent_info", shareIntentData);
        shareDialogFragment.setArguments(bundle);
        shareDialogFragment.show(getSupportFragmentManager(), shareDialogFragment.toString());
    }

    private void initListeners()
    {
        View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.header_expert_recommend_list, null);
        bestButton = (Button) headerView.findViewById(R.id.btnBest);
        // Toggles between essence-only and all posts, then reloads from the first page
        bestButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Reset first, so the page 0 reply passes the match check and replaces the list.
                pageIndex = 0;

                if (showBest)
                {
                    showBest = false;
                    sortType = "all";
                    bestButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_expert_recommend_post_all), null,
                            null, null);
                }
                else
                {
                    showBest = true;
                    sortType = "essence";
                    bestButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_expert_recommend_post_best),
                            null, null, null);
                }

                showLoading();
                // Jumps back to the top because the list is about to be replaced.
                xListView.setSelection(0);
                loadData();
            }
        });

        ((LinearLayout) findViewById(R.id.xlist_topLyout)).addView(headerView);
    }

    @Override protected void loadData()
    {
        if (showBest)
        {
            // The mode string follows showBest, and the toggle and initData keep the same string
            // in sortType.
            AppModel.INSTANCE.discoveryModel().getPostListByPostTag(tagTitle, "essence", pageIndex);
        }
        else
        {
            AppModel.INSTANCE.discoveryModel().getPostListByPostTag(tagTitle, "all", pageIndex);
        }
    }

    @Override public void onGetPostListByPostTagSuc(String tagTitle, String sortType, int pageIndex, List<JewelryData> postListDTO)
    {
        // Drops stale replies. For example, after switching to all posts while an essence page was
        // loading, the old reply's sort no longer matches.
        if (tagTitle.equals(this.tagTitle) && sortType.equals(this.sortType) && pageIndex == this.pageIndex)
        {
            // A null list is ignored without touching the loading or refresh state.
            if (postListDTO == null)
            {
                return;
            }

            if (pageIndex == 0)
            {
                adapter.setData(postListDTO);
                // Only a first page updates the refresh time.
                xListView.setRefreshTime(ScreenUtil.formatDate(new Date(), "MM-dd HH:mm"));
            }
            else
            {
                adapter.addData(postListDTO);
            }

            hideLoading();

            // The next page index comes from the adapter's data, not from pageIndex + 1.
            this.pageIndex = adapter.getNextOffset();

            // Fewer than 20 posts ends paging, while a full page of 20 turns on pull-to-load.
            if (postListDTO.size() < 20)
            {
                xListView.setNomore();
            }
            else
            {
                xListView.setPullLoadEnable(true);
            }

            // Checks the whole adapter, so an empty later page does not bring up the empty view.
            if (adapter.getCount() == 0)
            {
                loadEmptyFailView.showEmptyView(getString(R.string.empty_post),
                        "");
            }

            xListView.stopRefresh();
            xListView.stopLoadMore();
        }
    }

    @Override public void onGetPostListByPostTagFail(int errorCode, String errorMsg)
    {
        // The fail view shows only when nothing is loaded; otherwise the posts already shown stay.
        if (adapter.getCount() == 0)
        {
            showFailed();
        }
        else
        {
            hideLoading();
        }
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override public void onAddPraiseSuc(int postId)
    {
        // The adapter updates the post with this id; the other praise and collect callbacks work
        // the same way.
        adapter.addPraise(postId);
    }

    @Override public void onAddPraiseFail(int postId, int errorCode, String errorMsg)
    {
        ToastUtil.show(getApplication(), errorMsg);
    }

    @Override public void onDelPraiseSuc(int postId)
    {
        adapter.delPraise(postId);
    }

    @Override public void onDelPraiseFail(int postId, int errorCode, String errorMsg)
    {
        ToastUtil.show(getApplication(), errorMsg);
    }

    @Override public void onAddCollectSuc(int postId)
    {
        // Collect changes are confirmed with a toast, while praise changes update silently.
        ToastUtil.show(getApplication(), getString(R.string.add_collect_suc));
        adapter.addCollect(postId);
    }

    @Override public void onAddCollectFail(int postId, int errorCode, String errorMsg)
    {
        ToastUtil.show(getApplication(), errorMsg);
    }

    @Override public void onDelCollectSuc(int postId)
    {
        ToastUtil.show(getApplication(), getString(R.string.del_collect_suc));
        adapter.delCollect(postId);
    }

    @Override public void onDelCollectFail(int postId, int errorCode, String errorMsg)
    {
        ToastUtil.show(getApplication(), errorMsg);
    }
}
