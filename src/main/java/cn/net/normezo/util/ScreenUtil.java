package cn.net.normezo.util;

/**
 * Screen, number and text helpers of the second-generation screens.
 */
public class ScreenUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return Util.isMobileNum(phone);
    }
}
