/*
 * Reuses the sign-code check screen for password reset: it points the screen at the reset check
 * URL and names DoResetPwdActivity as the next screen.
 */
package cn.net.normezo.activity.resetpassword;

import cn.net.normezo.R;
import cn.net.normezo.activity.reg.CheckSignActivity;

public class CheckReSetSignActivity extends CheckSignActivity {
    protected static String signTag = "CheckSignActivity.resetpassword";
    
    @Override
    protected void initUrl() {
        super.url = getString(R.string.url_resetPwd_checkSign);
    }
    
    @Override
    protected Class<?> getNextActivityClass() {
        return DoResetPwdActivity.class;
    }
}
