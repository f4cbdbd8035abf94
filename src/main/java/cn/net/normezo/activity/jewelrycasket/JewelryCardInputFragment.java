/*
 * Composes a comment on a jewelry post from text, emoticons and at most one picked image, and
 * hands it to the jewelry card model. When an image is picked, the send button first uploads it.
 * onUploadImgFinish then stores the returned network URL and calls sendComment, so the comment is
 * posted only after the upload. The model's answer comes back through jewelryCommentSuc or
 * jewelryCommentFail, which clear or restore the input state. The host must call setJewelryId
 * first, because every callback ignores other ids. The emoticon panel and the soft keyboard take
 * turns: the panel lives as a child fragment in fl_extra, tracked by currentPanel.
 */
package cn.net.normezo.activity.jewelrycasket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.reg.PreViewInfo;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.emo.EmoticonPanelFragment;
import cn.net.normezo.emo.EmoticonSelectListener;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.emo.binder.EmoticonBinderConfig;
import cn.net.normezo.emo.binder.EmoticonInputHelper;
import cn.net.normezo.emo.keyboard.KeyboardUtil;
import cn.net.normezo.emo.emoticon.Emoticon2;
import cn.net.normezo.emo.emoticon.big.BigEmoticonFilter;
import cn.net.normezo.emo.emoticon.small.EmoticonFilter;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.model.UploadModel;
import cn.net.normezo.notificationframe.callback.casket.UploadImageCallBack;
import cn.net.normezo.notificationframe.callback.post.JewelryCommentCallback;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.login.LoginChecker;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.ArrayList;

/**
 * 珠宝贴评论
 */

public class JewelryCardInputFragment extends BaseFragment implements EmoticonSelectListener, UploadImageCallBack,JewelryCommentCallback{
    private ImageButton faceButton;
    private ImageButton keyboardButton;
    /**
     * showEmoticonPanel sets child 1; showKeyboard and resetInput set child 0.
     */
    private ViewAnimator emoticonSwitcher;

    private EmoticonPanelFragment emoticonPanel; //表情面板
    /**
     * The child fragment now in fl_extra, or null when none is shown; isEmoticonShowing and
     * updateBottomBar read it.
     */
    private Fragment currentPanel;


    private EditText contentInput;
    private Button sendButton;
    private ProgressBar loadingBar;

    private ImageButton addImageButton;
    private ImageView replyImageView;  //图片区
    /**
     * Child 0 shows the add-image button; child 1 is set once a picked image has been loaded into
     * replyImageView.
     */
    private ViewAnimator addImageSwitcher;


    private View rootView;
    private View bottomBar;

    /***数据**/
    private String imagePath;
    /**
     * Network URL of the uploaded image, written by onUploadImgFinish, turned into "" by
     * sendComment when null, and cleared on success.
     */
    private String uploadedImageUrl;
    /**
     * Set by the host through setJewelryId; comment results for any other id are ignored.
     */
    private int jewelryId;
    /**
     * Reply being answered; while null the comment is sent with reply id 0.
     */
    private PostReply replyTo;



    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.btn_send) {
                // A logged-out user gets the panel and keyboard closed before being sent to login,
                // so neither stays open behind the login screen.
                if (!LoginChecker.isLoggedIn()) {
                    resetInput();
                    Navigator.toLogin(getActivity());
                    return;
                }
                if(TextUtils.isEmpty(imagePath)){
                    sendComment();
                }else{
                    // With an image the upload goes first, and sendComment runs later from
                    // onUploadImgFinish. The spinner replaces the send button now, so it can't be
                    // pressed again during the upload.
                    showSendingState();
                    AppModel.INSTANCE.uploadModel().uploadImage(imagePath, 0, UploadModel.OssTypes.POST);
                }
            } else if (vid == R.id.ib_face) {
                showEmoticonPanel();
            } else if (vid == R.id.ib_keyboard) {
                showKeyboard();
            }else if(vid == R.id.ib_add_img){
                // The picked image comes back through onActivityResult, which uses only the first
                // entry of the returned list.
                Navigator.toAlbum(JewelryCardInputFragment.this,1, 3, 100);
            }else if(vid == R.id.iv_reply_img){
                // Previews the one selected image, starting at index 0.
                ArrayList<PreViewInfo> preList = ScreenUtil.toPreViewInfoList(imagePath);
                Navigator.toImagePreview(JewelryCardInputFragment.this,0x01,preList,0);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_jewelry_input, container, false);
        bindViews(rootView);
        // Called before any panel exists, so the bottom bar starts hidden.
        updateBottomBar();
        return rootView;
    }

    private void bindViews(View rootView) {
        faceButton = (ImageButton) rootView.findViewById(R.id.ib_face);
        keyboardButton = (ImageButton) rootView.findViewById(R.id.ib_keyboard);
        emoticonSwitcher = (ViewAnimator) rootView.findViewById(R.id.va_emoticon_keyboard);


        addImageButton = (ImageButton) rootView.findViewById(R.id.ib_add_img);
        replyImageView = (ImageView) rootView.findViewById(R.id.iv_reply_img);
        addImageSwitcher = (ViewAnimator) rootView.findViewById(R.id.va_add_img);


        contentInput = (EditText) rootView.findViewById(R.id.et_content);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);

        // Start with the add-image button rather than a thumbnail.
        addImageSwitcher.setDisplayedChild(0);

        contentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    showKeyboard();
                }
                // Returning false lets the EditText still handle the touch, placing the cursor,
                // after the keyboard is requested and the emoticon panel removed.
                return false;
            }
        });


        // setFilters replaces any filters set in the layout, so this length filter, capped at 500,
        // is the only one.
        contentInput.setFilters(new InputFilter[]{
                new EmojiLengthFilter(500)});


        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_);
        // The helper is tied to contentInput and configured with both the small and the big
        // emoticon filters.
        EmoticonInputHelper inputHelper = new EmoticonInputHelper(contentInput);
        inputHelper.setBinderConfig(new EmoticonBinderConfig(
                new EmoticonFilter(EmoticonFilter.IconSize.SMALL),
                new BigEmoticonFilter()));

        loadingBar.setVisibility(View.GONE);
        bottomBar = rootView.findViewById(R.id.view_bottom_);
        bottomBar.setVisibility(View.GONE);

        sendButton.setOnClickListener(clickListener);
        faceButton.setOnClickListener(clickListener);
        keyboardButton.setOnClickListener(clickListener);
        addImageButton.setOnClickListener(clickListener);
        replyImageView.setOnClickListener(clickListener);
    }

    public void setJewelryId(int jewelryId) {
        this.jewelryId = jewelryId;
    }

    private void showEmoticonPanel() {
        emoticonSwitcher.setDisplayedChild(1);
        // Created once and reused on later taps.
        if (emoticonPanel == null) {
            emoticonPanel = createEmoticonPanel();
        }
        showFragment(emoticonPanel);
    }

    private EmoticonPanelFragment createEmoticonPanel() {
        EmoticonPanelFragment emoticonPanel = new EmoticonPanelFragment();
        emoticonPanel.setOnEmoticonSelectListener(this);
        return emoticonPanel;
    }

    private void showFragment(Fragment f) {
        // The keyboard is hidden first so it and the panel never show together; replace swaps out
        // whatever fragment was in fl_extra.
        hideKeyboard();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_extra, f).commit();
        this.currentPanel = f;
    }

    private void removeCurrentPanel() {
        // Does nothing when no panel is shown, so callers can call it unconditionally.
        if (currentPanel != null) {
            getChildFragmentManager().beginTransaction().
                    remove(currentPanel).commit();
            currentPanel = null;
        }
    }

    public boolean isEmoticonShowing(){
        // instanceof is already false for null, so this is true only while the fragment in
        // fl_extra is the emoticon panel.
        return currentPanel != null && currentPanel instanceof EmoticonPanelFragment;
    }

    public void resetInput() {
        emoticonSwitcher.setDisplayedChild(0);
        removeCurrentPanel();
        hideKeyboard();
    }

    public void showKeyboard() {
        if (contentInput != null) {
            // Focus is taken before the keyboard is requested so the IME targets contentInput; any
            // panel is removed afterwards.
            contentInput.requestFocus();
        }
        emoticonSwitcher.setDisplayedChild(0);
        KeyboardUtil.showKeyboard(getActivity(), contentInput);
        removeCurrentPanel();
    }

    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getActivity());
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode isn't checked: any result carrying code 501 or 502 with a "list" extra is
        // read here.
        if (resultCode == 502 || resultCode == 501) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.getSerializable("list") != null) {
                @SuppressWarnings("unchecked")
                ArrayList<ScanImgInfo> mScanList = (ArrayList<ScanImgInfo>) bundle.getSerializable("list");
                if (mScanList.size() > 0) {
                    // Only the first picked image is used; an empty path leaves the add-image
                    // button showing.
                    imagePath = mScanList.get(0).getImgPath();
                    if(!TextUtils.isEmpty(imagePath)){
                        addImageSwitcher.setDisplayedChild(1);
                        ImageLoaderUtil.loadImage(imagePath,replyImageView);
                        // The bottom bar holds the thumbnail, so it is made visible once an image
                        // is chosen.
                        showBottomBar();
                    }
                }
            }
        }
    }

    private void sendComment(){
        // The check uses the untrimmed text while the sent content is trimmed, so text "  " passes
        // here and is sent as "". With no text and no uploaded image, nothing is sent.
        if(TextUtils.isEmpty(uploadedImageUrl) && TextUtils.isEmpty(contentInput.getText().toString())){
            // This path can follow the upload, after showSendingState, so the dialog is dismissed
            // and the send button restored before the toast.
            DialogUtil.INSTANCE.dismissDialog();
            hideSendingState();
            ToastUtil.show(getActivity().getApplicationContext(), getString(R.string.reply_no_allow_empty));
            return;
        }
        showSendingState();
        // A text-only comment still passes a string, "", as the image URL.
        if(uploadedImageUrl == null){
            uploadedImageUrl = "";
        }
        String content = contentInput.getText().toString().trim();
        int replyId = 0;
        if (replyTo != null) {
            replyId = replyTo.getId();
        }
        // The outcome arrives in jewelryCommentSuc or jewelryCommentFail.
        AppModel.INSTANCE.jewelryCardModel().addComment(jewelryId,replyId,content,uploadedImageUrl);
    }

    private void showSendingState(){
        sendButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void hideSendingState(){
        sendButton.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    public void showBottomBar(){
        rootView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }


    /**
     * The bar stays visible only while the emoticon panel is up.
     */
    public void updateBottomBar(){
        if(isEmoticonShowing()){
            bottomBar.setVisibility(View.VISIBLE);
        }else{
            bottomBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void insertEmoticon(Emoticon2 emoticon) {
        int index = contentInput.getSelectionStart();
        Editable editable = contentInput.getEditableText();
        if (editable != null) {
            // getSelectionStart is -1 without a cursor, and a cursor at the end equals length;
            // both append. With "abc" and the cursor at 1, the text goes in after "a".
            if (index < 0 || index >= editable.length()) {
                editable.append(emoticon.getText());
            } else {
                editable.insert(index, emoticon.getText());
            }
        }
    }



    @Override
    public void jewelryCommentSuc(int jewelryId, PostReply data) {
        // On success the text, image path, URL and thumbnail are cleared; replyTo and the input
        // hint are left as they are.
        if(this.jewelryId == jewelryId){
            resetInput();
            hideSendingState();
            contentInput.setText("");
            imagePath = null;
            uploadedImageUrl = null;
            addImageSwitcher.setDisplayedChild(0);
        }
    }

    @Override
    public void jewelryCommentFail(int jewelryId) {
        // imagePath is still set after a failure, so pressing send again uploads the image again
        // before posting.
        if(this.jewelryId == jewelryId){
            hideSendingState();
            ToastUtil.show(getActivity().getApplication(), getString(R.string.comment_fail_please_try));
        }
    }


    public void setReplyTo(PostReply replyTo) {
        // replyTo must be non-null, since its username fills the hint.
        this.replyTo = replyTo;
        showKeyboard();
        String tips = getString(R.string.to_some_reply);
        String tips2 = String.format(tips, replyTo.getUsername());
        contentInput.setHint(tips2);
    }

    @Override
    public void onUploadImgFinish(String localUrl, String netUrl, int imgIndex) {
        // Only the upload of the currently picked image continues into sending; others are
        // ignored.
        if(localUrl.equals(imagePath)){
            this.uploadedImageUrl = netUrl;
            sendComment();
        }
    }

    @Override
    public void onUploadImgFail(String errorInfo, int imgIndex) {
        // Acts only when errorInfo equals imagePath, then restores the send button.
        if(errorInfo.equals(imagePath)){
            hideSendingState();
            ToastUtil.show(getActivity().getApplication(), getString(R.string.upload_fail_try_again),0);
        }
    }

    @Override
    public void onUploadImgProgress(String localUrl, int precoess, int imgIndex) {

    }

}
