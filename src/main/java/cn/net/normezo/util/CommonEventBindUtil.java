/*
 * Static helpers that attach click listeners to views: open a user's profile, finish an activity,
 * or toggle following a user. The follow toggle keeps its state in the button's tag, "N" for not
 * followed and "Y" for followed, and each click reads the tag to choose between a follow request
 * and a confirmed unfollow request. A success reply rewrites the tag, text and style, so the next
 * click takes the other branch.
 */
package cn.net.normezo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.ProfileActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用事件绑定工具类
 */
public class CommonEventBindUtil {

    private static final String TAG = CommonEventBindUtil.class.getSimpleName();

    /**
     * 绑定跳转到个人主页事件
     */
    public static void bindOnclickToProfileActivity(final View view, final int userId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the profile screen from the view's own context, passing the id as the
                // "userId" extra.
                Intent intent = new Intent(view.getContext(), ProfileActivity.class);
                intent.putExtra("userId", userId);
                view.getContext().startActivity(intent);
            }
        });
    }

    /**
     * 绑定后退按钮事件
     */
    public static void bindOnclickToBack(View view, final Activity activity) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the given activity is the whole action; the clicked view is not used.
                activity.finish();
            }
        });
    }

    /**
     * 绑定添加关注事件
     */
    public static void bindOnclickAddFollow(final View view, final int userId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = view.getContext();
                final Resources resources = context.getResources();
                // Without a network connection the click does nothing and shows no message.
                if (Util.isNetworkConnected(context)) {
                    Button btn = (Button) view;
                    // The view must be a Button whose tag was set beforehand, since the tag's
                    // toString is read; any tag other than "N" takes the unfollow path.
                    if (btn.getTag().toString().equals("N")) {//添加关注
                        // The format arguments go in this order: domain, followed user's id, own
                        // user id, token; the url_addFollow string must place them to match.
                        String url = String.format(resources.getString(R.string.url_addFollow), resources
                                .getString(R.string.domain), userId, Util.getUserId(context), Util.getToken(context));
                        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                // The base handler runs first; the reply's code field then decides
                                // the outcome.
                                super.onSuccess(statusCode, headers, response);
                                try {
                                    int code = response.getInt("code");
                                    // 200 flips the button to the followed state: tag "Y", no left
                                    // icon, grey text and the followed background.
                                    if (code == 200) {
                                        Button btn = (Button) view;
                                        btn.setTag("Y");
                                        btn.setText("已关注");
                                        btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                        btn.setBackgroundResource(R.drawable.selector_alreadyfollow_btn);
                                        btn.setTextColor(resources.getColor(R.color.gray_low));
                                    } else if (code == 404) {
                                        ToastUtil.showMessage(context, "关注的用户\n不存在");
                                    } else if (code == 501) {
                                        ToastUtil.showMessage(context, "不能关注自己");
                                    } else {
                                        ToastUtil.showMessage(context, "关注失败，重新试试");
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                                // Network or server failures are only logged; the button keeps its
                                // state.
                                Log.e(TAG, e.getMessage(), e);
                            }
                        });
                    } else {//取消关注
                        // Unfollowing needs confirmation; the request is sent only from the
                        // positive button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(null);
                        builder.setMessage("\n确定不再关注此人？\n");
                        builder.setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same argument order as the follow request, applied to
                                // url_delFollow.
                                String url = String.format(resources.getString(R.string.url_delFollow), resources
                                        .getString(R.string.domain), userId, Util.getUserId(context), Util.getToken(context));
                                HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                        super.onSuccess(statusCode, headers, response);
                                        try {
                                            int code = response.getInt("code");
                                            // Only 200 is handled: it restores the unfollowed
                                            // look, with tag "N", the plus icon, red text and the
                                            // follow background; other codes change nothing and
                                            // show no message.
                                            if (code == 200) {
                                                Button btn = (Button) view;
                                                btn.setTag("N");
                                                btn.setText("关注");
                                                btn.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
                                                        .getDrawable(R.drawable.ic_plus_red), null, null, null);
                                                btn.setBackgroundResource(R.drawable.btn_follow);
                                                btn.setTextColor(resources.getColor(R.color.red_1));
                                            }
                                        } catch (JSONException e) {
                                            Log.e(TAG, e.getMessage(), e);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseBody,
                                            Throwable e) {
                                        Log.e(TAG, e.getMessage(), e);
                                    }
                                });
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                }
            }
        });
    }
}
