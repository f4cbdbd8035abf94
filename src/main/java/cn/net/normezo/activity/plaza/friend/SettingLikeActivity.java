/*
 * Lets the user pick interest tags in a grid and post the chosen ones, then returns a result
 * saying whether any were set. The interest list comes either from a LikeCustom passed in as the
 * "likeCustom" extra or, when that extra is absent, from an async query whose success callback
 * fills the grid adapter. Posting shows a loading dialog. Success updates the model's followed
 * state and finishes with RESULT_OK, while failure only shows a toast.
 */
package cn.net.normezo.activity.plaza.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import cn.net.normezo.R;
import cn.net.normezo.activity.plaza.friend.adapter.LikeAdapter;
import cn.net.normezo.activity.plaza.friend.endity.LikeCustom;
import cn.net.normezo.base.list.BaseFinFragmentActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.like.OnFindLikeListCallBack;
import cn.net.normezo.notificationframe.callback.like.OnPostLikeCallBack;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;

public class SettingLikeActivity extends BaseFinFragmentActivity
        implements View.OnClickListener, OnFindLikeListCallBack, OnPostLikeCallBack {
    private GridView likeGridView;
    private LikeAdapter likeAdapter;
    private LikeCustom likeCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_add_like);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        initTitle(getString(R.string.setting_likes)).setLineColor(getResources().getColor(R.color.color_c5c5c5));
        likeGridView = (GridView)findViewById(R.id.add_like_gv);
        ((Button)findViewById(R.id.setting_like_bt_post)).setOnClickListener(this);

        // A non-null extra means the caller already has the list, so no query is sent.
        likeCustom = (LikeCustom)getIntent().getSerializableExtra("likeCustom");
        if (likeCustom == null) {
            // The query's result arrives in onFindLikeListSuc, which writes into likeAdapter; that
            // adapter is created in loadData.
            AppModel.INSTANCE.likeMode().queryLikeList();
        }
    }

    @Override
    public void loadData() {
        likeAdapter = new LikeAdapter(getApplicationContext());
        likeGridView.setAdapter(likeAdapter);
        // With a passed-in list the grid fills at once. Otherwise it stays empty until the query
        // callback supplies the list.
        if (likeCustom != null) {
            likeAdapter.setLikeList(likeCustom.getLikeList());
        }
    }

    @Override
    public void onFindLikeListSuc(int pageIndex, LikeCustom likeCustom) {
        // The stored value is replaced even when it is null, but only a non-null result reaches
        // the grid.
        this.likeCustom = likeCustom;
        if (likeCustom != null) {
            likeAdapter.setLikeList(likeCustom.getLikeList());
        }
    }

    @Override
    public void onFindLikeListFail(int errorCode) {
        // ignore
    }

    @Override
    public void onClick(View v) {
        // A null id string means nothing is posted and no dialog is shown. Any non-null value,
        // including an empty one, is sent.
        String followLikeIds = likeAdapter.getFollowLikeIds();
        if (followLikeIds != null) {
            AppModel.INSTANCE.likeMode().postLike(followLikeIds);
            DialogUtil.INSTANCE.showLoading(this);
        }
    }

    @Override
    public void onPostLikeSuc(int resultCode, String followLikeIds) {
        ToastUtil.show(this, getString(R.string.suc_setting_like));
        DialogUtil.INSTANCE.dismissDialog();
        // The model's followed state takes the adapter's current selection only after the server
        // accepts the post.
        AppModel.INSTANCE.likeMode().updateFollowedLikes(likeAdapter.getSelectedLikes());
        Intent intent = new Intent();
        // "isSetting" is true only for a non-empty id string. For example, "" gives false and
        // "2,5" gives true.
        intent.putExtra("isSetting", !TextUtils.isEmpty(followLikeIds));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPostLikeFail(int errorCode) {
        // The activity stays open after a failure, so the user can post again.
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.show(this, getString(R.string.error_setting_like));
    }
}
