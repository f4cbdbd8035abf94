/*
 * Extends the reply list with insertion at the top, removal by id, and a delete prompt on the
 * user's own replies. getView reuses the parent's row, then sets or clears a long-press listener
 * by comparing the reply's author with LoginChecker.getUid. Confirming the dialog asks the plaza
 * model to delete the reply, with commentCallback as the target of the answer. removeReply drops
 * replies locally by id.
 */
package cn.net.normezo.activity.media.comment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.util.login.LoginChecker;

import java.util.Iterator;

/**
 * The replies of a video post page: a long press on one of the user's own replies asks whether to
 * delete it; the answer goes to the page's CommentCallback.
 */
public class CommentAdapter extends CommentListAdapter {
    private final Context context;
    private CommentCallback commentCallback;

    public CommentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setCommentCallback(CommentCallback commentCallback) {
        this.commentCallback = commentCallback;
    }

    /** A new reply goes first. */
    public void insertReply(PostReply reply) {
        // Index 0 puts the reply first; getReplies returns the adapter's own list, so the change
        // shows after notifyDataSetChanged.
        getReplies().add(0, reply);
        notifyDataSetChanged();
    }

    public void removeReply(int id) {
        // The iterator's remove allows deleting while walking the list. Every reply with that id
        // goes, and an unknown id changes nothing except a redraw.
        for (Iterator<PostReply> it = getReplies().iterator(); it.hasNext(); ) {
            if (it.next().getId() == id) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final PostReply reply = getItem(position);
        // The listener is set to null for other users' replies, so a recycled row that once held
        // the user's own reply loses its delete prompt.
        row.setOnLongClickListener(reply.getUserId() != LoginChecker.getUid() ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setMessage("删除这条评论？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // commentCallback must be set beforehand to receive the result.
                                AppModel.INSTANCE.plazaModel().deleteReply(reply.getId(), commentCallback);
                            }
                        }).setNegativeButton("取消", null).show();
                // Returning true consumes the long press, so the row's tap-to-reply does not fire
                // as well.
                return true;
            }
        });
        return row;
    }
}
