/*
 * Turns picker pictures into PostData items, builds the comma lists and mark JSON from them, and
 * sends picture posts, video posts and collocation questions through V2Request. Each result goes
 * to its observer through NotificationCenter. The ids set beforehand (setTopicId,
 * setActionTopicId, setActivityId) are read when a request form is built, so they must be set
 * before submitPostData or addVideoPost is called. pendingCount rises when a post is sent and
 * falls in either callback, so it counts posts still in flight. buildPostContent reads keys from
 * the upload model, so the pictures must already be uploaded.
 */
package cn.net.normezo.model;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.post.PostData;
import cn.net.normezo.activity.reg.PreViewInfo;
import cn.net.normezo.casket.entity.Mark;
import cn.net.normezo.notificationframe.callback.casket.AddPostingCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.login.LoginChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishing a post of the second generation (pictures uploaded to OSS first, then the post with
 * their keys, text, jewellery type and tags), and the topic the post is written for. Results go to
 * AddPostingCallBack.
 */
public class PostingModel extends BaseModel {
    /**
     * Sent as topicId with both picture and video posts, and stays -1 until setTopicId is called.
     */
    private int topicId = -1;
    /**
     * Sent only with picture posts. isAddActionTopic tests for a positive value, so both -1 and 0
     * mean no action topic.
     */
    private int actionTopicId = -1;
    /** Posts sent and not answered yet. */
    private int pendingCount;

    public PostingModel(Application application) {
        super(application);
    }

    /** Deletes one's own post, to DeletePostCallBack. */
    public void deletePost(int postId) {
        // A fresh PostReplyRequests is built for each call, and this model keeps no state about
        // the deletion.
        new PostReplyRequests(getApplication()).deletePost(postId);
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setActionTopicId(int actionTopicId) {
        this.actionTopicId = actionTopicId;
    }

    /** The design contest that the next post enters (-1: none); spent once a post is in. */
    private int activityId = -1;

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    /** Whether the picker was opened from an activity topic (the post goes to that topic). */
    private boolean activityPosting;

    public void setActivityPosting(boolean activityPosting) {
        this.activityPosting = activityPosting;
    }

    public boolean isActivityPosting() {
        return activityPosting;
    }

    /** Whether the post is written for a running activity topic. */
    public boolean isAddActionTopic() {
        return actionTopicId > 0;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /** The pictures chosen in the picker (ScanImgInfo, or PostData already) as post pictures. */
    public ArrayList<PostData> toPostDataList(List<?> list) {
        ArrayList<PostData> out = new ArrayList<PostData>();
        // A null list gives an empty list rather than null, and elements of any other type are
        // skipped.
        if (list == null) {
            return out;
        }
        for (Object o : list) {
            if (o instanceof PostData) {
                out.add((PostData) o);
            } else if (o instanceof ScanImgInfo) {
                ScanImgInfo info = (ScanImgInfo) o;
                PostData data = new PostData();
                data.img = info.getImgPath();
                // Every picture converted here gets index -10, while PostData items passed through
                // keep their own index.
                data.index = -10;
                // The picker id is parsed only when it is all digits. For example "123" becomes
                // 123, while "a1" or an empty id leaves imgId at its default, which also keeps
                // parseInt from throwing.
                if (info.getImgId() != null && info.getImgId().matches("[0-9]+")) {
                    data.imgId = Integer.parseInt(info.getImgId());
                }
                out.add(data);
            }
        }
        return out;
    }

    public ArrayList<PreViewInfo> toPreViewInfoList(List<PostData> list) {
        ArrayList<PreViewInfo> out = new ArrayList<PreViewInfo>();
        // The list must not be null. Each preview carries only the picture path.
        for (PostData data : list) {
            out.add(new PreViewInfo(data.img));
        }
        return out;
    }

    /**
     * Fills the comma lists of the uploaded pictures (key, picker id, position, WxH) and returns the
     * pictures' marks as JSON text ([{index, marks:[text]}]), appended to postText.
     */
    public String buildPostContent(List<PostData> items, StringBuffer imgUrl, StringBuffer imgIds,
                                   StringBuffer imgIndexStr, StringBuffer imageSizeStr, String postText) {
        JSONArray marks = new JSONArray();
        // index counts only real pictures, skipping nulls and the add cell. For example, items
        // [pic, addImg, pic] get positions 0 and 1, and the marks refer to these positions, not to
        // list positions.
        int index = 0;
        for (PostData data : items) {
            if (data == null || "addImg".equals(data.img)) {
                continue;
            }
            // A non-empty tmpImg is taken as the uploaded key. Otherwise the key is looked up from
            // the upload model by local path.
            String key = !TextUtils.isEmpty(data.tmpImg) ? data.tmpImg
                    : AppModel.INSTANCE.uploadModel().getUploadedUrl(data.img);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeFile reads only the size and allocates no bitmap. A
            // negative size from a failed decode is clamped to 0 below, giving "0x0".
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(data.img, options);
            // Every entry in each buffer is followed by a comma, so two pictures give "k1,k2,".
            // The buffers are appended to, so buffers passed in with content keep it in front.
            imgUrl.append(key).append(",");
            imgIds.append(data.imgId).append(",");
            imgIndexStr.append(index).append(",");
            imageSizeStr.append(Math.max(options.outWidth, 0)).append("x").append(Math.max(options.outHeight, 0)).append(",");
            // Pictures without marks add no JSON entry, so the array can be shorter than the
            // picture count.
            if (data.marks != null && !data.marks.isEmpty()) {
                JSONArray texts = new JSONArray();
                for (Mark mark : data.marks) {
                    texts.put(mark.getMarkText());
                }
                try {
                    marks.put(new JSONObject().put("index", index).put("marks", texts));
                } catch (org.json.JSONException e) {
                    // a JSON put of strings does not fail
                }
            }
            index++;
        }
        // The mark JSON is joined straight after the text with no separator. For example, text
        // "hi" and one marked picture give hi[{"index":0,"marks":["a"]}]. With no marks only the
        // text is returned, and a null text counts as empty.
        return (postText == null ? "" : postText) + (marks.length() == 0 ? "" : marks.toString());
    }

    /** Sends the post; AddPostingCallBack.onAddPostingSuc(new post id) or onAddPostingFail(code, desc). */
    public void submitPostData(String marks, int postType, String content, String imagePaths, String imgUrls,
                               String imgIds, String imgIndexes, String imgSizes, String topicNames) {
        // The count is raised before sending, so getPendingCount already includes this post while
        // its request is in flight.
        pendingCount++;
        // Username and token go in the query string, each percent-encoded by Uri.encode.
        String url = String.format("%s/api/post2/add/?username=%s&token=%s", baseUrl,
                Uri.encode(LoginChecker.getUsername(getApplication())), Uri.encode(LoginChecker.getToken(getApplication())));
        // The form takes topicId, actionTopicId and activityId as they are at call time. A null
        // topicNames is sent as an empty string.
        V2Request.send(url, V2Request.form("content", content, "jewelryType", postType, "imgs", imgUrls,
                        "imgIds", imgIds, "imgIndexs", imgIndexes, "imgSizes", imgSizes, "marks", marks,
                        "topicMarks", topicNames == null ? "" : topicNames, "topicId", topicId, "actionTopicId", actionTopicId, "activityId", activityId),
                null, null, new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> list, JSONObject response) {
                        pendingCount--;
                        // activityId is reset only on success, so a retry after a failure still
                        // enters the same contest.
                        activityId = -1;
                        // A response without postId reports 0, through optInt.
                        NotificationCenter.INSTANCE.getObserver(AddPostingCallBack.class).onAddPostingSuc(response.optInt("postId"));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        pendingCount--;
                        NotificationCenter.INSTANCE.getObserver(AddPostingCallBack.class).onAddPostingFail(code, desc);
                    }
                });
    }

    /** How many collocation questions the user may still ask today, to GetQuestionCountCallBack. */
    public void requestQuestionCount() {
        V2Request.send(apiUrl("collocation/count"), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> list, JSONObject response) {
                // The success call always passes 200 as its code, and a missing count arrives as
                // 0.
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.post.GetQuestionCountCallBack.class)
                        .onGetQuestionCountSuc(200, response.optInt("count"));
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.post.GetQuestionCountCallBack.class)
                        .onGetQuestionCountFail(code, desc);
            }
        });
    }

    /** The uploaded keys of a question's pictures, comma separated (the add cell left out). */
    public String buildPostContent(String content, String label, List<PostData> items) {
        // Separators go only between keys. For example, three pictures give "k1,k2,k3", and no
        // pictures give an empty string.
        StringBuilder keys = new StringBuilder();
        for (PostData data : items) {
            if (data != null && !"addImg".equals(data.img)) {
                String key = !TextUtils.isEmpty(data.tmpImg) ? data.tmpImg : AppModel.INSTANCE.uploadModel().getUploadedUrl(data.img);
                keys.append(keys.length() == 0 ? "" : ",").append(key);
            }
        }
        return keys.toString();
    }

    /** Asks the stylists a collocation question; CreateCollocationPostCallBack answers with its id. */
    public void createCollocationPost(int categoryId, String content, String images, String originalImage, int parentPostId) {
        // A null originalImage is sent as an empty string.
        V2Request.send(apiUrl("collocation/ask"), V2Request.form("categoryId", categoryId, "content", content, "imgs", images,
                        "originalImg", originalImage == null ? "" : originalImage, "parentId", parentPostId),
                null, null, new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> list, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.collocation.CreateCollocationPostCallBack.class)
                                .onCreateCollocationPostSuc(response.optInt("postId"));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.collocation.CreateCollocationPostCallBack.class)
                                .onCreateCollocationPostFail(code, desc);
                    }
                });
    }

    /** Sends a video post (uploaded cover and video keys); AddVideoPostCallBack answers. */
    public void addVideoPost(String coverKey, String videoKey, String topicNames, String content, int durationSeconds) {
        // This shares pendingCount with submitPostData, so the count covers picture and video
        // posts together.
        pendingCount++;
        String url = String.format("%s/api/post2/addVideo/?username=%s&token=%s", baseUrl,
                Uri.encode(LoginChecker.getUsername(getApplication())), Uri.encode(LoginChecker.getToken(getApplication())));
        // Only topicId is sent here, not actionTopicId or activityId, and a video post leaves
        // activityId as it is.
        V2Request.send(url, V2Request.form("img", coverKey, "video", videoKey, "topicMarks", topicNames == null ? "" : topicNames,
                        "content", content, "duration", durationSeconds, "topicId", topicId),
                null, null, new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> list, JSONObject response) {
                        pendingCount--;
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.casket.AddVideoPostCallBack.class)
                                .onAddVideoPostingSuc(response.optInt("postId"));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        pendingCount--;
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.casket.AddVideoPostCallBack.class)
                                .onAddVideoPostingFail(code, desc);
                    }
                });
    }
}
