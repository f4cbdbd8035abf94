/*
 * Reuses RegActivity's screen, but its submit step asks the login model to reset the password for
 * phone instead.
 */
package cn.net.normezo.activity.resetpassword;

import cn.net.normezo.activity.reg.RegActivity;
import cn.net.normezo.model.AppModel;

public class DoResetPwdActivity extends RegActivity {

    protected String errorMessage = "操作失败，请重试！";

    @Override
    protected void submit() {
        AppModel.INSTANCE.loginModel().resetPassword(ctx, phone, password);
    }

}
