/*
 * Reset-password version of the code-check screen: requests and checks the reset code for phone
 * through the sign model, then opens the reset step with phone and the accepted code.
 */
package cn.net.normezo.activity.resetpassword;

import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;

public class CheckSignForResetPwdActivity extends BaseCheckSignActivity {
    @Override
    protected void requestSign() {
        AppModel.INSTANCE.signModel().getResetPwdSign(phone);
    }

    @Override
    protected void submitCheckSign() {
        AppModel.INSTANCE.signModel().checkResetPwdSign(phone, checkCode);
    }

    @Override
    protected void onCheckPassed() {
        Navigator.startDoResetPwd(this, phone, checkCode);
    }
}
