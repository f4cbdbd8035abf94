/*
 * Adapts the sign-code request screen to password reset. It requests a reset sign for the entered
 * phone. On success it clears the handling flag, dismisses the progress dialog and opens
 * CheckReSetSignActivity with the phone as an extra. The sign view is visible only while the sign
 * model's isShowSign is true.
 */
package cn.net.normezo.activity.resetpassword;

import android.content.Intent;
import android.view.View;

import cn.net.normezo.activity.reg.GetSignActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.util.ProgressDialogUtil;

/* get check sign code activity for reset password */
public class GetSign2Activity extends GetSignActivity {
    @Override
    protected void sendSign() {
        AppModel.INSTANCE.signModel().requestResetPwdSign(phone);
    }
    
    @Override
    public void onGetSignSuc() {
        handling = false;
        ProgressDialogUtil.dismiss();
        
        Intent intent = new Intent(ctx, CheckReSetSignActivity.class);
        intent.putExtra("cn.net.normezo.reg.extra.phone", phone);
        startActivity(intent);
    }
    
    @Override
    protected void updateVisibility() {
        if (AppModel.INSTANCE.signModel().isShowSign()) {
            signView.setVisibility(View.VISIBLE);
        } else {
            signView.setVisibility(View.GONE);
        }
    }
    
}
