/*
 * Names seven states for the refresh view; the enum carries no behavior itself.
 */
package cn.net.normezo.ui3.refreshview;

public enum XRefreshViewState {
	STATE_READY,
	STATE_REFRESHING,
	STATE_NORMAL,
	STATE_LOADING,
	STATE_COMPLETE,
	STATE_FINISHED,
	STATE_RELEASE_TO_LOADMORE,
}
