// Stand-in for Android-PullToRefresh's ILoadingLayout (UI widget, rebuilt small): what
// PullToRefreshBase.getLoadingLayoutProxy hands back. The app only sets the "last updated" line.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Shows the text as a second line under the pull indicator's status text. */
    void setLastUpdatedLabel(CharSequence label);
}
