/*
 * Sends a stylist application built from two text fields. On submit, both trimmed texts must be
 * non-empty. The button is then disabled and the model's applyStylist is called. The success
 * callback shows the under-review state and leaves the button disabled. The failure callback
 * enables the button again and shows the message.
 */
package cn.net.normezo.activity.collocation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.collocation.StylistAuthenticateCallBack;
import cn.net.normezo.util.ToastUtil;

/** Applying to be a stylist: an introduction and the service offered, sent for review. */
public class AuthenticateFragment extends BaseFragment implements StylistAuthenticateCallBack {
    private EditText resumeEdit;
    private EditText serviceEdit;
    private View submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stylist_authenticate, container, false);
        resumeEdit = (EditText) view.findViewById(R.id.auth_resume);
        serviceEdit = (EditText) view.findViewById(R.id.auth_service);
        submitButton = view.findViewById(R.id.auth_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String resume = resumeEdit.getText().toString().trim();
                String service = serviceEdit.getText().toString().trim();
                // Text made only of spaces counts as empty because it was trimmed.
                if (TextUtils.isEmpty(resume) || TextUtils.isEmpty(service)) {
                    ToastUtil.show(getActivity().getApplicationContext(), getString(R.string.auth_fill_all));
                } else {
                    // Stays disabled while the request runs, so the same application is not sent
                    // twice. Only the failure callback enables it again.
                    submitButton.setEnabled(false);
                    AppModel.INSTANCE.collocationModel().applyStylist(resume, service);
                }
            }
        });
        return view;
    }

    @Override
    public void onStylistAuthenticateSuc() {
        ((TextView) getView().findViewById(R.id.auth_state)).setText(R.string.auth_reviewing);
    }

    @Override
    public void onStylistAuthenticateFail(int code, String msg) {
        // Lets the user send again after a failure.
        submitButton.setEnabled(true);
        ToastUtil.show(getActivity().getApplicationContext(), msg);
    }
}
