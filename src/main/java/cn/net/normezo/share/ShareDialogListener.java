/*
 * The dialog calls exactly one of these per tap, and only when a listener is set.
 */
package cn.net.normezo.share;

/**
 * The actions besides sharing that the share dialog offers for a post (delete, collect, report).
 */
public interface ShareDialogListener {
    void onDeleteClick();

    void onCollectClick();

    void onReportClick();
}
