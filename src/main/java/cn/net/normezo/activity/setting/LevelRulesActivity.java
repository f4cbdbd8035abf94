/*
 * Builds a two-column table of levels and the points each one requires, with a header row followed
 * by one row per entry in levelScores. All rows are inflated from the same item layout and added
 * to rulesLayout in order during onCreate, before the title is set. Nothing is loaded from
 * elsewhere, so the array alone fixes the table.
 */
package cn.net.normezo.activity.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.LevelInfo;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ScreenUtil;

public class LevelRulesActivity extends BaseActivity {

    private final String levelInfoName = LevelInfo.class.getSimpleName();

    private Context context;

    private LayoutInflater inflater;

    private LinearLayout rulesLayout;

    /**
     * Row i shows level i + 1 and levelScores[i]. Level 1 therefore needs 0 points and level 18,
     * the last of the 18 entries, needs 100000; appending a value adds a level row.
     */
    private static final int levelScores[] = {0, 50, 100, 200, 300, 450, 600, 800, 1000, 2500, 5000, 8000, 10000, 15000, 20000, 35000, 60000, 100000};

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_level_rules);

        this.context = this;
        // The context and inflater are reused by addRuleRows for every row and every dp-to-pixel
        // conversion.
        this.inflater = LayoutInflater.from(this.context);

        initViews();
    }

    private void initViews () {

        this.rulesLayout = (LinearLayout) this.findViewById(R.id.rulesLayout);

        addRuleRows();

        Title title = (Title) findViewById(R.id.view_title);
        title.initTitle(this, getString(R.string.level_rule));
    }

    private void addRuleRows () {
        // The header reuses the row layout and only swaps the cell texts for the level and
        // flower_score labels.
        View headerItemView = this.inflater.inflate(R.layout.act_level_rules__rule_item, this.rulesLayout, false);
        TextView levelHeaderView = (TextView) headerItemView.findViewById(R.id.levelTextView);
        TextView expHeaderView = (TextView) headerItemView.findViewById(R.id.expTextView);
        levelHeaderView.setText(getString(R.string.level));
        expHeaderView.setText(getString(R.string.flower_score));

        // The cast holds because inflate was given rulesLayout, a LinearLayout, as root. Margins
        // are added to what the layout already sets: 30dp above the header and 0.5dp above each
        // header cell.
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) headerItemView.getLayoutParams();
        headerLayoutParams.topMargin += ScreenUtil.dpToPx(this.context, 30.0F);
        LinearLayout.LayoutParams levelHeaderParams = (LinearLayout.LayoutParams) levelHeaderView.getLayoutParams();
        levelHeaderParams.topMargin += ScreenUtil.dpToPx(this.context, 0.5F);
        LinearLayout.LayoutParams expHeaderParams = (LinearLayout.LayoutParams) expHeaderView.getLayoutParams();
        expHeaderParams.topMargin += ScreenUtil.dpToPx(this.context, 0.5F);

        this.rulesLayout.addView(headerItemView);

        int ruleCount = levelScores.length;

        for (int i = 0; i < ruleCount; i++) {

            View ruleItemView = this.inflater.inflate(R.layout.act_level_rules__rule_item, this.rulesLayout, false);

            TextView levelCell = (TextView) ruleItemView.findViewById(R.id.levelTextView);
            // _level receives the level number as a String, while _score below receives the raw
            // int.
            levelCell.setText(String.format(getString(R.string._level), String.valueOf(i + 1)));
            levelCell.setBackgroundColor(Color.WHITE);

            TextView expCell = (TextView) ruleItemView.findViewById(R.id.expTextView);
            expCell.setText(String.format(getString(R.string._score), levelScores[i]));
            expCell.setBackgroundColor(Color.WHITE);

            // Only the last row gets 30dp of extra bottom margin and 0.5dp under each cell,
            // matching the header's top spacing.
            if (i == ruleCount - 1) {
                LinearLayout.LayoutParams rowLayoutParams = (LinearLayout.LayoutParams) ruleItemView.getLayoutParams();
                rowLayoutParams.bottomMargin += ScreenUtil.dpToPx(this.context, 30.0F);
                LinearLayout.LayoutParams levelCellParams = (LinearLayout.LayoutParams) levelCell.getLayoutParams();
                levelCellParams.bottomMargin += ScreenUtil.dpToPx(this.context, 0.5F);
                LinearLayout.LayoutParams expCellParams = (LinearLayout.LayoutParams) expCell.getLayoutParams();
                expCellParams.bottomMargin += ScreenUtil.dpToPx(this.context, 0.5F);
            }

            this.rulesLayout.addView(ruleItemView);
        }

    }


}
