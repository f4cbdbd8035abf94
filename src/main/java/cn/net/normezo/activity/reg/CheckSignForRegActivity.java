/*
 * Fills the code-check screen's hooks for registration: requests and checks the registration code
 * for phone through the sign model, then opens registration with phone and the accepted code.
 */
package cn.net.normezo.activity.reg;

import cn.net.normezo.activity.resetpassword.BaseCheckSignActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;

public class CheckSignForRegActivity extends BaseCheckSignActivity {
    @Override
    protected void requestSign() {
        AppModel.INSTANCE.signModel().getRegSign(phone);
    }

    @Override
    protected void submitCheckSign() {
        AppModel.INSTANCE.signModel().checkRegSign(phone, checkCode);
    }

    @Override
    protected void onCheckPassed() {
        Navigator.startRegister(this, phone, checkCode);
    }
}
