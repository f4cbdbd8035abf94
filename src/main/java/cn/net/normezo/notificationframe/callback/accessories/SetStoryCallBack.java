/*
 * Result of setting a story: the story id on success, or only a status code on failure.
 */
package cn.net.normezo.notificationframe.callback.accessories;

public interface SetStoryCallBack {
    void onSetStorySuc(int storyId);
    void onSetStoryFail(int statusCode);
}
