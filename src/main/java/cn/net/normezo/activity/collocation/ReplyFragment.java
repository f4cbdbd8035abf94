/*
 * Lets a stylist answer one question. The arguments give the postId and the question text that is
 * shown. Submit requires a non-empty trimmed answer, disables the button and calls replyQuestion.
 * A success for this post shows a toast and finishes the activity. A failure enables the button
 * again and shows the message.
 */
package cn.net.normezo.activity.collocation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.user.GetStylistReplyCallBack;
import cn.net.normezo.util.ToastUtil;

/**
 * A stylist answers a collocation question (arguments "postId" and the question's "content");
 * the screen closes once the answer is sent.
 */
public class ReplyFragment extends BaseFragment implements GetStylistReplyCallBack {
    private int postId;
    private EditText answerEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stylist_reply, container, false);
        // Without arguments, an empty Bundle is used, which gives postId 0 and an empty question
        // text.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        postId = args.getInt("postId");
        ((TextView) view.findViewById(R.id.reply_question)).setText(args.getString("content", ""));
        answerEdit = (EditText) view.findViewById(R.id.reply_content);
        view.findViewById(R.id.reply_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = answerEdit.getText().toString().trim();
                // An answer made only of spaces is refused.
                if (TextUtils.isEmpty(answer)) {
                    ToastUtil.show(getActivity().getApplicationContext(), getString(R.string.input_reply_content));
                } else {
                    // v is the submit button. It stays disabled until a failure for this post
                    // arrives.
                    v.setEnabled(false);
                    AppModel.INSTANCE.collocationModel().replyQuestion(postId, answer);
                }
            }
        });
        return view;
    }

    @Override
    public void onStylistReplySuc(int postId) {
        // Results for other posts are ignored.
        if (postId == this.postId) {
            ToastUtil.show(getActivity().getApplicationContext(), getString(R.string.reply_suc));
            getActivity().finish();
        }
    }

    @Override
    public void onStylistReplyFail(int postId, String msg) {
        if (postId == this.postId) {
            // The button is found again through the fragment's view, because only the click
            // listener held a reference to it.
            getView().findViewById(R.id.reply_submit).setEnabled(true);
            ToastUtil.show(getActivity().getApplicationContext(), msg);
        }
    }
}
