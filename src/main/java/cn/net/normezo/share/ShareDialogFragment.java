/*
 * Builds a list of items from the ShareIntentData argument and shows it in an AlertDialog. Each
 * tap is mapped back to an action by the text of the tapped item. Sharing is handled here by
 * starting ShareActivity with the data as extras. The other items need a listener from
 * setListener, otherwise tapping them does nothing. The listener is a plain field that is not kept
 * in the arguments, so it must be set on each instance.
 */
package cn.net.normezo.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import cn.net.normezo.activity.common.ShareActivity;
import cn.net.normezo.activity.common.entity.ShareIntentData;

import java.util.ArrayList;
import java.util.List;

/**
 * The share menu of the second-generation screens, for the ShareIntentData in the argument
 * "share_intent_info": "share" opens the platform panel (ShareActivity) with the item's title,
 * picture and link; delete / collect / report (when the data asks for them) go to the listener.
 */
public class ShareDialogFragment extends DialogFragment {
    public static final String KEY_DATA = "share_intent_info";
    private ShareDialogListener listener;

    public void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments or data the dialog still opens, with no real title and only the share
        // item; share then starts ShareActivity with no extras.
        final ShareIntentData data = getArguments() == null ? null : (ShareIntentData) getArguments().getSerializable(KEY_DATA);
        final List<String> items = new ArrayList<>();
        items.add("分享");
        if (data != null && data.isShowDelete()) {
            items.add("删除");
        }
        // Collect and report are offered only when extra is non-zero; the collect text switches to
        // its cancel form when already collected, and report is hidden once reported.
        if (data != null && data.getExtra() != 0) {
            items.add(data.getCollected() ? "取消收藏" : "收藏");
            if (!data.getReported()) {
                items.add("举报");
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(data == null ? "" : data.getTitle())
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Matches by text, not position, because which item sits at an index
                        // depends on the data; both collect labels fall to the final else and call
                        // onCollectClick.
                        String item = items.get(which);
                        if ("分享".equals(item)) {
                            share(data);
                        } else if (listener == null) {
                            return;
                        } else if ("删除".equals(item)) {
                            listener.onDeleteClick();
                        } else if ("举报".equals(item)) {
                            listener.onReportClick();
                        } else {
                            listener.onCollectClick();
                        }
                    }
                }).create();
    }

    private void share(ShareIntentData data) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        if (data != null) {
            // ShareActivity links a post id to its post: only a post's type (or a post set's, none) gives one.
            boolean post = TextUtils.isEmpty(data.getType()) || data.getType().endsWith("post");
            // The flags travel as "Y"/"N" strings, and the link extra is filled from getNumber().
            intent.putExtra("postId", post ? data.getId() : 0).putExtra("postTitle", data.getTitle()).putExtra("postImg", data.getImg())
                    .putExtra("extra", data.getExtra()).putExtra("reported", data.getReported() ? "Y" : "N")
                    .putExtra("collected", data.getCollected() ? "Y" : "N").putExtra("link", data.getNumber())
                    .putExtra("type", data.getType());
        }
        startActivity(intent);
    }
}
