/*
 * Inflates dialog_web_more and wires its four rows to one URL read from the arguments when the
 * view is created. Sharing is handed to the listener, while copying and opening in a browser
 * happen here, and every row closes the dialog. Without arguments the URL is the empty string.
 */
package cn.net.normezo.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.normezo.R;
import cn.net.normezo.util.ToastUtil;

/**
 * The "more" menu of an in-app web page (argument url): share it, copy its link, open it in the
 * browser.
 */
public class MoreDialogFragment extends DialogFragment {

    public interface MoreDialogListener {
        void onShareClick();
    }

    private MoreDialogListener listener;

    public void setListener(MoreDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_web_more, container, false);
        // Read once and captured by the handlers below, so later changes to the arguments do not
        // reach them.
        final String url = getArguments() == null ? "" : getArguments().getString("url", "");
        v.findViewById(R.id.tv_more_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onShareClick();
                }
            }
        });
        v.findViewById(R.id.tv_more_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the URL on the clipboard as plain text, replacing what was there.
                cm.setPrimaryClip(ClipData.newPlainText("url", url));
                ToastUtil.show(getActivity(), getString(R.string.link_copied));
                dismiss();
            }
        });
        v.findViewById(R.id.tv_more_browser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on the parsed URL lets the system choose the app that handles its
                // scheme, normally a browser.
                dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        v.findViewById(R.id.tv_more_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog.
                dismiss();
            }
        });
        return v;
    }
}
