/*
 * Shows the signed-in user's level screen: a fixed table of actions with the points each earns or
 * costs, plus the current level, points, progress bar and points still needed. The last four are
 * filled once the user model's level-info request succeeds. onCreate binds the views, sets up the
 * title with a link to the level rules screen, builds the rule rows and sends the request.
 * onResume sends it again until a success sets the loaded flag. Only the success callback writes
 * the level views, so until it runs they keep their layout defaults.
 */
package cn.net.normezo.activity.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.eng.LevelInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.user.GetUserLevelInfoCallBack;
import cn.net.normezo.ui.ExpPercentage;
import cn.net.normezo.ui.view.Title;

import java.util.ArrayList;
import java.util.List;

public class LevelInfoActivity extends BaseActivity implements GetUserLevelInfoCallBack {

    private LayoutInflater inflater;

    private TextView levelTextView;

    private TextView expTextView;

    private TextView nextLevelInfoTextView;

    private ExpPercentage expPercentage;

    private LinearLayout rulesLayout;

    private Title title;

    /**
     * Set only by the success callback; while it is false, each onResume sends the request again,
     * so a failed or pending load is retried when the screen returns to the foreground.
     */
    private boolean loaded = false;

    /**
     * Filled once by addRuleItems; each entry becomes one row plus one divider in rulesLayout.
     */
    private final List<RuleItem> rules = new ArrayList<>();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_level_info);
        // Kept for addRuleItems, which inflates every rule row and divider with it.
        this.inflater = LayoutInflater.from(this);

        init();
    }

    @Override
    protected void onResume () {
        super.onResume();
        if (!this.loaded) {
            loadUserLevelInfo();
        }
    }

    /**
     * Order matters: the views must be bound before setupTitle and addRuleItems use them, and the
     * request goes last so the callback finds every level view already bound.
     */
    private void init () {

        bindViews();

        setupTitle();

        addRuleItems();

        loadUserLevelInfo();
    }

    private void bindViews () {

        this.expTextView = (TextView) this.findViewById(R.id.expTextView);
        this.levelTextView = (TextView) this.findViewById(R.id.levelTextView);
        this.nextLevelInfoTextView = (TextView) this.findViewById(R.id.nextLevelInfoTextView);
        this.expPercentage = (ExpPercentage) this.findViewById(R.id.expPercentage);
        this.rulesLayout = (LinearLayout) this.findViewById(R.id.rulesLayout);
    }

    private void setupTitle () {
        this.title = (Title) this.findViewById(R.id.view_title);
        this.title.initTitle(this, this.getString(R.string.my_flower_score));
        // The extra title action opens the level rules screen through Navigator.
        this.title.setNextVisible(0, this.getString(R.string.level_rule), new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Navigator.openLevelRules(LevelInfoActivity.this);
            }
        });
    }

    private void addRuleItems () {

        this.rules.add(new RuleItem("填写昵称", 10));
        this.rules.add(new RuleItem("上传头像", 20));
        this.rules.add(new RuleItem("发表帖子", 5));
        this.rules.add(new RuleItem("发表回复", 1));
        this.rules.add(new RuleItem("楼主被回复", 1));
        this.rules.add(new RuleItem("加精华", 150));
        this.rules.add(new RuleItem("推首页", 150));
        this.rules.add(new RuleItem("有效举报", 5));
        this.rules.add(new RuleItem("删除话题", -20));
        this.rules.add(new RuleItem("删除回复", -10));

        int ruleItemCount = this.rules.size();

        for (int i = 0; i < ruleItemCount; i++) {

            RuleItem ruleItem = this.rules.get(i);
            String key = ruleItem.getKey();
            // Held as Object so the same variable can later hold the signed String; the Integer
            // cast is only for the sign test.
            Object score = ruleItem.getScore();
            StringBuilder scoreStr = new StringBuilder();
            // Positive scores get an explicit plus sign, while zero and negative scores are shown
            // as they are. For example, 150 becomes "+150" and -20 stays "-20", each followed by
            // the flower_score text.
            if (((Integer) score).intValue() > 0) {
                score = "+" + score;
            }
            scoreStr.append(score).append(getString(R.string.flower_score));

            // Inflating with rulesLayout as root but not attaching gives the row LinearLayout
            // params; addView attaches it below.
            View ruleItemView = this.inflater.inflate(R.layout.act_level_info__rule_item, this.rulesLayout, false);
            TextView ruleItemKeyTextView = (TextView) ruleItemView.findViewById(R.id.ruleItemKeyTextView);
            TextView ruleItemValueTextView = (TextView) ruleItemView.findViewById(R.id.ruleItemValueTextView);

            ruleItemKeyTextView.setText(key);
            ruleItemValueTextView.setText(scoreStr.toString());

            this.rulesLayout.addView(ruleItemView);

            // A divider follows every row, including the last one.
            View splitLine = this.inflater.inflate(R.layout.act_level_info__rule_item_split_line, this.rulesLayout, false);
            this.rulesLayout.addView(splitLine);
        }

    }

    private void loadUserLevelInfo () {
        // Only sends the request; nothing here waits for or reads a result, which is handled by
        // the callback methods below.
        AppModel.INSTANCE.userModel().requestUserLevelInfo();
    }

    @Override
    public void onGetUserLevelInfoSuc (LevelInfo levelInfo) {
        // The level number is turned into a String before it is passed to the _level format.
        this.levelTextView.setText(String.format(getString(R.string._level), String.valueOf(levelInfo.getLevel())));
        this.expTextView.setText(String.valueOf(levelInfo.getExp()));

        // Built as HTML so the needed points show bold and coloured. The target level is the
        // current one plus one, so level 3 with 40 points still needed reads 40 and LV4.
        String info = " 还需&nbsp;<strong><font color=\"#ea5a75\">" + levelInfo.getNextLevelNeedExp() + "花分</font></strong>&nbsp;就可升级LV" + (levelInfo.getLevel() + 1) + "了";
        this.nextLevelInfoTextView.setText(Html.fromHtml(info));

        // Multiplying by 1f forces float division: 150 points against a next-level minimum of 200
        // gives 0.75, where int division would give 0. A zero minimum yields Infinity or NaN
        // rather than an exception.
        this.expPercentage.setPercentage(levelInfo.getExp() * 1f / levelInfo.getNextLevelMinExp());
        this.expPercentage.invalidate();

        this.loaded = true;
    }

    @Override
    public void onGetUserLevelInfoFail (int returnCode, String errorMsg) {
    }

    /**
     * Plain key and score pair used only to build the rule rows; a negative score marks a
     * deduction.
     */
    private class RuleItem {

        private int score;

        private String key;

        public RuleItem (String key, int score) {
            this.score = score;
            this.key = key;
        }

        public int getScore () {
            return this.score;
        }

        public String getKey () {
            return this.key;
        }
    }
}
