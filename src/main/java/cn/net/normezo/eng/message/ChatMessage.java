/*
 * Parses one conversation page. parse reads the page number and the admin flag, then turns each
 * entry of the letters array into a ChatLetter, keeping the answer's order.
 */
package cn.net.normezo.eng.message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of a conversation: its letters (newest first), the page, and whether the other side is an official account. */
public class ChatMessage implements Serializable {
    private int currentPage;
    private boolean admin;
    private final List<ChatLetter> chatLetterList = new ArrayList<ChatLetter>();

    /** The conversation answer {letters[], currentPage, isAdmin}. */
    public static ChatMessage parse(JSONObject o) {
        ChatMessage m = new ChatMessage();
        // An answer without currentPage counts as page 1, not 0.
        m.currentPage = o.optInt("currentPage", 1);
        m.admin = o.optBoolean("isAdmin");
        JSONArray a = o.optJSONArray("letters");
        // A missing letters array leaves the list empty. The list is final and created with the
        // object, so it is never null.
        for (int i = 0; a != null && i < a.length(); i++) {
            m.chatLetterList.add(ChatLetter.parse(a.optJSONObject(i)));
        }
        return m;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isAdmin() {
        return admin;
    }

    public List<ChatLetter> getChatLetterList() {
        return chatLetterList;
    }
}
