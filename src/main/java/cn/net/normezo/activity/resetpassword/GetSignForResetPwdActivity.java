/*
 * Reset-password version of the phone screen: requests a reset code, opens the code check on
 * success, and shows the captcha row only when the sign model's reset-captcha flag is set.
 */
package cn.net.normezo.activity.resetpassword;

import android.view.View;

import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;

public class GetSignForResetPwdActivity extends BaseGetSignActivity {

    @Override
    protected void requestSign() {
        AppModel.INSTANCE.signModel().getResetPwdSign(phone);
    }
    @Override
    protected void onSignVerified(){
        Navigator.startCheckSignForResetPwd(this, phone);
    }
    @Override
    protected void updateSignLayout(){
        if (AppModel.INSTANCE.signModel().needResetPwdCaptcha()) {
            signLayout.setVisibility(View.VISIBLE);
        } else {
            signLayout.setVisibility(View.GONE);
        }
    }
}
