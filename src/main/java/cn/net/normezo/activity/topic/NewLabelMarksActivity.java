/*
 * Collects topic labels for the caller. Labels come from three sources: hot labels fetched on each
 * resume, stored history labels reloaded on each start, and a label returned by the search screen.
 * Every pick passes a duplicate-name check before it joins selectedMarks, which the selected group
 * view mirrors. Picks from the lists, and opening the search, are refused once selectedMarks
 * reaches the leave_tag_num extra. Confirm returns the list with result code 211, records each
 * label in history and finishes; tapping a selected label offers to delete it.
 */
package cn.net.normezo.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.eng.topic.TopicMark;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.topic.TagHotListCallback;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.label.LabelGroupView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewLabelMarksActivity extends BaseActivity implements TagHotListCallback, XListView.IXListViewListener {
    private Title titleBar;
    private TextView searchInput;
    private final int maxLength = 16;// 最大输入长度
    private LabelGroupView hotLabels, selectedLabels, historyLabels;
    private RelativeLayout markTagLayout;
    private ArrayList<TopicMark> selectedMarks;// 已经选中的标签
    /**
     * Read once from the launching intent, with a default of 0. With 0, every pick and search
     * launch is refused, because an empty list's size of 0 already meets the limit.
     */
    private int leaveTagNum;// 还可以添加的标签数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_label);
        leaveTagNum = getIntent().getIntExtra("leave_tag_num", 0);
        initTitle();
        searchInput = (TextView) findViewById(R.id.et_search);
        searchInput.setHint(getString(R.string.input_new_label));
        searchInput.setFilters(new InputFilter[]{new EmojiLengthFilter(maxLength)});
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked here because onActivityResult adds the returned label
                // without checking the count again. Example: with leave_tag_num 3 and three labels
                // selected, this shows the limit toast.
                if (selectedMarks != null && selectedMarks.size() >= leaveTagNum) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.leave_tag_num_over));
                } else {
                    Navigator.startSearchLabelMarks(NewLabelMarksActivity.this);
                }
            }
        });
        markTagLayout = (RelativeLayout) findViewById(R.id.rl_mark_tag);
        hotLabels = (LabelGroupView) findViewById(R.id.lgv_hot);
        historyLabels = (LabelGroupView) findViewById(R.id.lgv_history);
        hotLabels.setLabelBackground(R.color.white);
        historyLabels.setLabelBackground(R.color.white);

        hotLabels.setLabelViewClickListener(labelClickListener);
        historyLabels.setLabelViewClickListener(labelClickListener);

        selectedLabels = (LabelGroupView) findViewById(R.id.lgv_select);
        selectedLabels.setLabelViewClickListener(new LabelGroupView.LabelClickListener() {
            @Override
            public void onLabelClick(TopicMark mark) {
                confirmDeleteMark(mark);
            }
        });
        selectedMarks = new ArrayList<TopicMark>();

        findViewById(R.id.btn_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppModel.INSTANCE.casketModel().clearHistoryMarks();
                // Clears both the stored history and the on-screen group, without waiting for
                // onStart to reload.
                historyLabels.setTopicMarkList(new ArrayList<TopicMark>());
            }
        });
    }

    private void confirmDeleteMark(final TopicMark mark) {
        DialogUtil.INSTANCE.showCustomDialog(this, getString(R.string.sure_to_delete_mark), null, null, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogUtil.INSTANCE.dismissDialog();
                // Removes the mark by TopicMark equality, then redraws the selected group from the
                // updated list.
                selectedMarks.remove(mark);
                selectedLabels.setTopicMarkList(selectedMarks);

            }
        }, true, null, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start, so the group follows the stored history each time the screen
        // becomes visible.
        List<TopicMark> historyMarks = AppModel.INSTANCE.casketModel().getHistoryMarks();
        historyLabels.setTopicMarkList(historyMarks);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SearchLabelMarksActivity sets 210 both for a chosen item and for cancel. Cancel sends an
        // empty name, which the isEmpty check drops; a custom label typed by the user arrives with
        // id -1.
        if (resultCode == 210) {
            String labelName = data.getStringExtra("label_name");
            int labelId = data.getIntExtra("label_id", -1);
            if (!TextUtils.isEmpty(labelName)) {
                TopicMark topicMark = new TopicMark(labelId, labelName);
                // Duplicates are judged by name only, so the same name with a different id is not
                // added twice.
                if (!containsMark(topicMark.getMarkName())) {
                    selectedMarks.add(topicMark);
                    selectedLabels.setTopicMarkList(selectedMarks);
                }
            }
        }
    }

    // 增加的标签时判断是否重复
    private boolean containsMark(String name) {
        if (selectedMarks != null) {
            for (TopicMark mark : selectedMarks) {
                if (TextUtils.equals(mark.getMarkName(), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initTitle() {
        titleBar = (Title) findViewById(R.id.view_title);
        titleBar.setBackBtnRes(R.drawable.ic_back_orange);
        titleBar.setNextVisible(View.INVISIBLE);
        titleBar.setBackUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText(getString(R.string.add_label));
        // The next button was hidden just above; this call makes it visible again with the confirm
        // text and listener, and this later call sets its final state.
        titleBar.setNextVisible(View.VISIBLE, getString(R.string.str_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list and an empty list get the same toast. Only a non-empty list is
                // returned.
                if (selectedMarks == null) {
                    ToastUtil.show(getApplication(), getString(R.string.select_tag_list_is_null));
                } else if (selectedMarks.size() < 1) {
                    ToastUtil.show(getApplication(), getString(R.string.select_tag_list_is_null));
                } else {
                    returnResult();
                    closeInputMethod(searchInput);
                }
            }
        });
    }

    private void returnResult() {
        Intent data = new Intent();
        // The caller reads this list together with result code 211.
        data.putExtra("label_list", selectedMarks);
        setResult(211, data);
        // 历史标签中记录下
        if (selectedMarks != null) {
            for (TopicMark mark : selectedMarks) {
                // History is written only on confirm, so labels picked and then abandoned with
                // back are not recorded.
                AppModel.INSTANCE.casketModel().addHistoryMark(mark.getMarkId(), mark.getMarkName());
            }
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the search screen. The hot group is
        // replaced when onTagListSucCallback arrives.
        AppModel.INSTANCE.topicModel().getHotTagList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first back event finishes, and it sets no result. Held-key repeats return
            // false and are not consumed.
            if (event.getRepeatCount() == 0) {
                finish();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    private void clearLoading() {

    }

    @Override
    public void onTagListSucCallback(List<TopicMark> tagList) {
        clearLoading();
        DialogUtil.INSTANCE.dismissDialog();
        hotLabels.setTopicMarkList(tagList);
    }

    @Override
    public void onTagListFailCallback(String tips) {
        ToastUtil.show(getApplicationContext(), tips);
    }

    private LabelGroupView.LabelClickListener labelClickListener = new LabelGroupView.LabelClickListener() {
        @Override
        public void onLabelClick(TopicMark mark) {
            // Same limit as the search field. Under the limit, a label whose name is already
            // selected is ignored without a message.
            if (selectedMarks != null && selectedMarks.size() >= leaveTagNum) {
                ToastUtil.show(getApplicationContext(), getString(R.string.leave_tag_num_over));
            } else {
                if (selectedMarks == null) {
                    selectedMarks = new ArrayList<TopicMark>();
                }
                if (!containsMark(mark.getMarkName())) {
                    selectedMarks.add(mark);
                    selectedLabels.setTopicMarkList(selectedMarks);
                }
            }
        }
    };
}
