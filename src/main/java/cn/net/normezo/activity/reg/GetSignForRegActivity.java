/*
 * Fills the phone screen's hooks for registration: asks the sign model for a registration code
 * and, once the request succeeds, opens the code-check screen for phone.
 */
package cn.net.normezo.activity.reg;

import cn.net.normezo.activity.resetpassword.BaseGetSignActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;

public class GetSignForRegActivity extends BaseGetSignActivity {
    @Override
    protected void requestSign() {
        AppModel.INSTANCE.signModel().getRegSign(phone);
    }


    @Override
    protected void onSignVerified() {
        Navigator.startCheckSignForReg(this, phone);
    }
}
