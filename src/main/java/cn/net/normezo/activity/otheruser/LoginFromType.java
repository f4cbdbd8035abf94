/*
 * Declares three constants that name a starting point; the enum holds no logic.
 */
package cn.net.normezo.activity.otheruser;

public enum LoginFromType {
    FROM_MAIN_ZONE,
    FROM_MAIN_PLAZA,
    FROM_MAIN_JEWELRY_CASKET,
}
