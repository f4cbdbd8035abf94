/*
 * Callbacks through which the reply bar hands its send, emoticon board and settings actions to the
 * page.
 */
package cn.net.normezo.activity.media;

/**
 * What a page does with its reply bar's actions (PostInputFragment.setOpListener): the text sent,
 * the emoticon board shown or hidden, the settings asked for.
 */
public interface PostInputOpListener {
    void onSend(String emoText);

    void onHideEmojiBoard(boolean needShowKeyboard);

    void onShowEmojiBoard();

    void onSetting();
}
