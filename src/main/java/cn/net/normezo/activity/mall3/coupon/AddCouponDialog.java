/*
 * A dialog that takes a coupon code and hands it to the coupon model. It shows a progress dialog,
 * sends the request and closes at once; the result is handled elsewhere. When opened with a "CODE"
 * argument, it shows an error line: 501 shows the coupon_used text, and any other code shows
 * coupon_not_found.
 */
package cn.net.normezo.activity.mall3.coupon;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.util.DialogUtil;

/**
 * Asks for a coupon code and adds the coupon (answered through AddCouponCallBack to the screen
 * that opened it). Reopened after a failure, its "CODE" argument shows why.
 */
public class AddCouponDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_add_coupon, container, false);
        final EditText codeView = (EditText) root.findViewById(R.id.et_coupon_code);
        TextView errorView = (TextView) root.findViewById(R.id.tv_coupon_error);
        // Without the argument, the error line keeps its state from the layout.
        if (getArguments() != null && getArguments().containsKey("CODE")) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(getArguments().getInt("CODE") == 501 ? R.string.coupon_used : R.string.coupon_not_found);
        }
        root.findViewById(R.id.bt_coupon_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeView.getText().toString().trim();
                // A blank or whitespace-only code does nothing, and the dialog stays open.
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                // The progress dialog stays after this dialog closes; this class never hides it.
                DialogUtil.INSTANCE.showProgressDialog(getActivity(), getString(R.string.submitting));
                AppModel.INSTANCE.couponMode().addCoupon(code);
                // Closed right after the request is sent, without waiting for the answer.
                dismiss();
            }
        });
        return root;
    }
}
