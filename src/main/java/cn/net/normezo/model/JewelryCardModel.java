/*
 * Sends the jewellery-card requests through V2Request and hands each outcome to the observer
 * NotificationCenter returns for that callback. Most callbacks pass back the card id or user id
 * they were called with, so observers can match answers to requests. List loads also record the
 * server's total in jewelryCardNum. A successful delete sends the REFRESH_ACTION broadcast through
 * refreshLists before the observer hears of it, so open card lists can reload.
 */
package cn.net.normezo.model;

import android.app.Application;
import android.content.Intent;

import cn.net.normezo.eng.JewelryCard;
import cn.net.normezo.eng.post.JewelryContent;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.notificationframe.callback.post.AddWishCallBack;
import cn.net.normezo.notificationframe.callback.post.DeleteJewelryCardCallBack;
import cn.net.normezo.notificationframe.callback.post.JewelryCommentCallback;
import cn.net.normezo.notificationframe.callback.post.JewelryContentCallBack;
import cn.net.normezo.notificationframe.callback.post.JewelryReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.ShareToNectarCallback;
import cn.net.normezo.notificationframe.callback.user.JewelryCardListCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONObject;

import java.util.List;

/**
 * The jewellery cards of the users' caskets (the pieces they posted): a user's cards, a card in
 * detail, its replies, commenting, wishing, sharing it to the plaza and deleting it.
 */
public class JewelryCardModel extends BaseModel {
    /** What the card lists listen to, to load again after a card is made or deleted. */
    public static final String REFRESH_ACTION = "RefreshJewelryListBroadcast";

    /** How many cards the list loaded last has in all. */
    private int jewelryCardNum;

    public JewelryCardModel(Application application) {
        super(application);
    }

    /**
     * Holds 0 until a list loads, then the total from the last list that answered, whichever user
     * it was for.
     */
    public int getJewelryCardNum() {
        return jewelryCardNum;
    }

    /** Tells the card lists to load again. */
    void refreshLists() {
        // An Intent with only an action, so any receiver registered for REFRESH_ACTION gets it. It
        // is package-private so other models in this package can ask the lists to reload.
        getApplication().sendBroadcast(new Intent(REFRESH_ACTION));
    }

    /**
     * A user's cards, 12 at a time after startId (0: from the newest), those whose indexKey field
     * (brandName, material...) is indexValue when a key is given; answers the userId.
     */
    public void loadJewelryCardList(final int userId, String indexKey, String indexValue, int startId) {
        // Null keys or values are sent as empty strings, so the form never carries null. The limit
        // is fixed at 12, so a second page starts from the id of the twelfth card received, and a
        // startId of 0 gives the newest 12.
        V2Request.send(apiUrl("jewelrycard/list/" + userId),
                V2Request.form("indexKey", indexKey == null ? "" : indexKey, "indexValue", indexValue == null ? "" : indexValue, "startId", startId, "limit", 12),
                "cards", new V2Request.Parser<JewelryCard>() {
                    @Override
                    public JewelryCard parse(JSONObject o) {
                        return JewelryCard.parse(o);
                    }
                }, new V2Request.Done<JewelryCard>() {
                    @Override
                    public void ok(List<JewelryCard> list, JSONObject response) {
                        // The total comes from the response, not from the list, which holds at
                        // most 12; for example 30 cards give a total of 30 with a first page of
                        // 12.
                        jewelryCardNum = response.optInt("total");
                        NotificationCenter.INSTANCE.getObserver(JewelryCardListCallBack.class).onJewelryCardListSuc(userId, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        // Only the desc reaches the observer; the code is dropped.
                        NotificationCenter.INSTANCE.getObserver(JewelryCardListCallBack.class).onJewelryCardListFail(userId, desc);
                    }
                });
    }

    /**
     * Loads one card's detail; the response's "content" object is parsed by JewelryContent.parse
     * and sent with the card id.
     */
    public void loadJewelryContent(final int jewelryId) {
        // The array name and parser are null because the detail is a single object read from the
        // raw response in ok.
        V2Request.send(apiUrl("jewelrycard/content/" + jewelryId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(JewelryContentCallBack.class)
                        .onJewelryContentSuc(jewelryId, JewelryContent.parse(response.optJSONObject("content")));
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(JewelryContentCallBack.class).onJewelryContentFail(jewelryId, desc);
            }
        });
    }

    /** The replies of a card after lastId (0: from the first), at most size, oldest first. */
    public void loadReplyList(final int jewelryId, final int lastId, int size) {
        // size is sent as the limit, and the shared V2Request.POST_REPLY parser turns each entry
        // under "replies" into a PostReply.
        V2Request.send(apiUrl("jewelrycard/replies/" + jewelryId), V2Request.form("lastId", lastId, "limit", size), "replies",
                V2Request.POST_REPLY, new V2Request.Done<PostReply>() {
                    @Override
                    public void ok(List<PostReply> list, JSONObject response) {
                        // lastId is passed back so the observer can tell a first page (0) from a
                        // page to append.
                        NotificationCenter.INSTANCE.getObserver(JewelryReplyListCallBack.class).onJewelryReplyListSuc(jewelryId, lastId, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(JewelryReplyListCallBack.class).onJewelryReplyListFail(jewelryId, code, lastId, desc);
                    }
                });
    }

    /** A reply to a card (replyId: the reply it answers, 0 for none; img: an uploaded picture's key or ""). */
    public void addComment(final int jewelryId, int replyId, String content, String img) {
        // All three fields are always sent, so callers pass 0 and "" when there is no reply or
        // picture.
        V2Request.send(apiUrl("jewelrycard/comment/" + jewelryId), V2Request.form("replyId", replyId, "content", content, "img", img), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        // The server's "reply" object is parsed and handed over, so the new reply
                        // can be shown without reloading the list.
                        NotificationCenter.INSTANCE.getObserver(JewelryCommentCallback.class)
                                .jewelryCommentSuc(jewelryId, PostReply.fromJson(response.optJSONObject("reply")));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        // Only the card id reaches the observer; the code and desc are dropped.
                        NotificationCenter.INSTANCE.getObserver(JewelryCommentCallback.class).jewelryCommentFail(jewelryId);
                    }
                });
    }

    /** Puts a card in the wish note. */
    public void addWish(final int jewelryId) {
        // No form fields are sent; the card id in the path is all the request carries.
        V2Request.send(apiUrl("jewelrycard/wish/" + jewelryId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(AddWishCallBack.class).addWishSuc(jewelryId);
            }

            @Override
            public void fail(int code, String desc) {
                // The server's desc is passed on with the card id so the screen can show why the
                // wish was refused.
                NotificationCenter.INSTANCE.getObserver(AddWishCallBack.class).addWishFail(jewelryId, desc);
            }
        });
    }

    /** Deletes one of my cards; the card lists load again. */
    public void deleteJewelryCard(final int jewelryId) {
        // The card id in the path is all the request carries.
        V2Request.send(apiUrl("jewelrycard/delete/" + jewelryId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                // The broadcast goes out before the observer is told, so lists reload even if the
                // observer's screen has been closed.
                refreshLists();
                NotificationCenter.INSTANCE.getObserver(DeleteJewelryCardCallBack.class).onDeleteJewelryCardSuc(jewelryId);
            }

            @Override
            public void fail(int code, String desc) {
                // Only the card id is passed on; the code and desc are dropped.
                NotificationCenter.INSTANCE.getObserver(DeleteJewelryCardCallBack.class).onDeleteJewelryCardFail(jewelryId);
            }
        });
    }

    /** Shares a card to the plaza (a post made of it). */
    public void shareToNectar(final int jewelryId) {
        // No form fields are sent; the card id in the path names the card to share.
        V2Request.send(apiUrl("jewelrycard/share/" + jewelryId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                // Nothing is refreshed here, unlike deleteJewelryCard; only the observer is told.
                NotificationCenter.INSTANCE.getObserver(ShareToNectarCallback.class).shareToNectarSuc(jewelryId);
            }

            @Override
            public void fail(int code, String desc) {
                // Only the card id reaches the observer; the code and desc are dropped.
                NotificationCenter.INSTANCE.getObserver(ShareToNectarCallback.class).shareToNectarFail(jewelryId);
            }
        });
    }
}
