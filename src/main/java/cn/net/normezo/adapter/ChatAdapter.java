/*
 * Keeps chat letters in one list with index 0 as the newest and maps list positions onto it
 * backwards. Older pages are therefore appended at the end, while new letters go in at the front.
 * A letter being sent is first shown with its picture path. replaceChatImage then moves it to the
 * compressed copy, and markLetterSent finds it by timestamp once the server answers.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.message.ChatLetter;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.util.List;

/**
 * The letters of a chat (second generation). They are held newest first, as the server pages
 * them, and shown the other way round, the newest at the bottom: my letters on the right, the
 * other side's on the left, a picture letter as its picture, a letter being sent or failed with
 * its mark.
 */
public class ChatAdapter extends ListDataAdapter<ChatLetter> {
    private final LayoutInflater inflater;

    public ChatAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** The first page: replaces the letters. */
    public void setLetters(List<ChatLetter> list) {
        setData(list);
    }

    /** A later (older) page. */
    public void appendLetters(List<ChatLetter> list) {
        addData(list);
    }

    /** Newer letters, oldest first. */
    public void addLetters(List<ChatLetter> list) {
        for (ChatLetter letter : list) {
            // Each letter goes in at the front, so the last one in the list ends up newest: [x, y]
            // gives [y, x, ...].
            data.add(0, letter);
        }
        notifyDataSetChanged();
    }

    /** A new letter, the newest. */
    public void addLetter(ChatLetter letter) {
        data.add(0, letter);
        notifyDataSetChanged();
    }

    /**
     * The picture of a letter being sent moves to its compressed copy. It shows the same picture,
     * so the list is not redrawn (the compression answers on a worker thread).
     */
    public void replaceChatImage(String oldPath, String newPath) {
        for (ChatLetter letter : data) {
            if (TextUtils.equals(letter.getChatImg(), oldPath)) {
                letter.setChatImg(newPath);
            }
        }
    }

    /** The letter sent at timestamp gets the server's id (and the uploaded picture); false if no letter here has that timestamp. */
    public boolean markLetterSent(int id, String chatImg, long timestamp) {
        for (ChatLetter letter : data) {
            // Only the first letter with this timestamp is updated, because the timestamp is the
            // only link between a pending letter and the server's answer.
            if (letter.getTimeStamp() == timestamp) {
                letter.setId(id);
                // An empty chatImg keeps the picture already held.
                if (!TextUtils.isEmpty(chatImg)) {
                    letter.setChatImg(chatImg);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same reversed index as getView. Type 0 (mine) is chosen when the sender id is
        // the logged-in user's, else type 1.
        return data.get(getCount() - position - 1).getFromUserId() == LoginChecker.getUserId() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With 3 letters held as [c, b, a], position 0 reads index 2 (a, the oldest, at the top)
        // and position 2 reads index 0 (c, at the bottom).
        ChatLetter letter = data.get(getCount() - position - 1);
        if (convertView == null) {
            // The two view types keep recycled rows on the same side, so a reused convertView
            // already has the right layout.
            convertView = inflater.inflate(getItemViewType(position) == 0 ? R.layout.my_chat_item : R.layout.other_chat_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.chatTime)).setText(letter.getTime());
        TextView content = (TextView) convertView.findViewById(R.id.chatContent);
        content.setText(letter.getContent());
        // The text is hidden only for a picture letter with no text; a letter with neither keeps
        // its empty text row.
        content.setVisibility(TextUtils.isEmpty(letter.getContent()) && !TextUtils.isEmpty(letter.getChatImg()) ? View.GONE : View.VISIBLE);
        ImageView picture = (ImageView) convertView.findViewById(R.id.chatPicture);
        picture.setVisibility(TextUtils.isEmpty(letter.getChatImg()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(letter.getChatImg())) {
            String img = letter.getChatImg();
            // A path starting with "/" is passed as it stands; anything else is turned into a
            // picture URL first.
            ImageLoaderUtil.displayImage(img.startsWith("/") ? img : ImageLoaderUtil.toPictureUrl(img), picture);
        }
        ImageLoaderUtil.displayAvatarSmall(letter.getFromUserImg(), (ImageView) convertView.findViewById(R.id.chatUserImg));
        ImageView state = (ImageView) convertView.findViewById(R.id.modeTips);
        // Send state 0 hides the mark; 2 shows the close icon, and any other value shows the wait
        // icon.
        state.setVisibility(letter.getSendState() == 0 ? View.GONE : View.VISIBLE);
        state.setImageResource(letter.getSendState() == 2 ? R.drawable.ic_close : R.drawable.wait);
        return convertView;
    }
}
