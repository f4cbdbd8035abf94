package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of grading a stylist's answer.
 */
public interface ConfirmStylistGradeCallBack {
}
