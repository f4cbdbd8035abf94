/*
 * Holds the extra fields of a chat message: a fans user id, a jiujieId, a post id, and
 * message-type and post-type strings. Each field is read and written through a plain getter and
 * setter with no checks.
 */
package cn.net.normezo.eng.message;

public class ChatMessageExtra {
	private int fansUserId;
	private int jiujieId;
	private int postId;
	private String msgType;
	private String postType;

	public int getFansUserId() {
		return fansUserId;
	}
	public void setFansUserId(int v) {
		this.fansUserId = v;
	}
	public int getJiujieId() {
		return jiujieId;
	}
	public void setJiujieId(int v) {
		this.jiujieId = v;
	}
	public int getPostId() {
		return postId;
	}
	public void setPostId(int v) {
		this.postId = v;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String v) {
		this.msgType = v;
	}
	public String getPostType(){
		return postType;
	}
	public void setPostType(String type){
		this.postType = type;
	}
}
