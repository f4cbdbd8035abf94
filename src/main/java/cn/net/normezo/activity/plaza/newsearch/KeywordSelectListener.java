/*
 * Implemented by the activity that hosts the search fragments, so it can receive a chosen keyword.
 */
package cn.net.normezo.activity.plaza.newsearch;

/** The search screen, told of a keyword chosen in one of its fragments (the history). */
public interface KeywordSelectListener {

    void onKeywordSelected(String keyword);
}
