/*
 * Edits the story text of the accessory given by the "id" extra, prefilled from the "text" extra.
 * Save shows a progress dialog and passes the text to accessoriesModel().setStory. The outcome
 * arrives through the SetStoryCallBack methods, which react only when the id matches: they dismiss
 * the dialog and show a toast. The activity stays open after both success and failure.
 */
package cn.net.normezo.activity.accessories;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.accessories.SetStoryCallBack;
import cn.net.normezo.ui.view.EditTextPreIme;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;

/**
 *编辑故事页面
 */

public class UpdateStoryActivity extends BaseActivity implements SetStoryCallBack {
    private Button saveButton;
    private String originalText;
    private EditTextPreIme storyEdit;

    private int storyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityupdatestory);
        initViews();
        bindListeners();
    }

    public void initViews() {

        Intent intent = getIntent();
        originalText = intent.getStringExtra("text");
        // Defaults to 0 when the extra is absent.
        storyId = intent.getIntExtra("id", 0);

        Title title = (Title) findViewById(R.id.view_title);
        saveButton = (Button) findViewById(R.id.updatestory_bt);
        storyEdit = (EditTextPreIme) findViewById(R.id.updatestory_et);
        // EmojiLengthFilter caps the input at 1000.
        storyEdit.setFilters(new InputFilter[]{new EmojiLengthFilter(1000)});
        storyEdit.setText(originalText);

        title.initTitle(this, "首饰故事", "取消", new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UpdateStoryActivity.this.finish();
            }
        });
        title.setbackground(R.color.pink);
        title.setBackVisible(View.GONE);
        title.setBottomLineGone();
    }

    public void bindListeners() {
        saveButton.setOnClickListener(saveClickListener);
    }

    private OnClickListener saveClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is sent as typed, untrimmed, and may be empty.
            String s = storyEdit.getText().toString();
            DialogUtil.INSTANCE.showCustomDialogNoOKBt(UpdateStoryActivity.this, "正在提交中..");
            AppModel.INSTANCE.accessoriesModel().setStory(storyId, s);
        }
    };


    @Override
    public void onSetStorySuc(int accessoryId) {
        // Results for other accessory ids are ignored, so the dialog stays up until the matching
        // result arrives.
        if(storyId == accessoryId){
            DialogUtil.INSTANCE.dismissDialog();

            ToastUtil.show(getApplicationContext(),getString(R.string.submit_suc));
        }

    }

    @Override
    public void onSetStoryFail(int accessoryId) {
        // On failure the edited text stays in the field, so the user can save again.
        if(storyId == accessoryId){
            DialogUtil.INSTANCE.dismissDialog();
            ToastUtil.show(getApplicationContext(),getString(R.string.submit_fail));
        }
    }
}
