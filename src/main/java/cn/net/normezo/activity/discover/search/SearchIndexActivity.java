/*
 * Search entry screen that starts with a TagListFragment in the container. A keyword (from the
 * Enter key, a picked tag, or the "keyword" intent extra) puts a JewelryListFragment tagged
 * "searchResult" in its place and pushes that change onto the back stack. Later searches reuse
 * that fragment by calling search(keyword, 0), and clearing the text pops back to the tag list.
 * Cancel and Back both close the screen with a slide-out animation.
 */
package cn.net.normezo.activity.discover.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.plaza.tag.TagListFragment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.activity.discover.JewelryListFragment;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.ui.ViewEditWithDele;

public class SearchIndexActivity extends BaseActivity implements TagListFragment.OnTagSelectedListener {

    private FragmentManager fragmentManager;
    /**
     * Holds the last transaction; each use begins a fresh one from fragmentManager.
     */
    private FragmentTransaction transaction;
    private ViewEditWithDele keywordEdit;
    private TextView cancelView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_index);

        initViews();
    }

    private void initViews() {
        findViews();
        setupViews();
    }

    private void findViews() {
        keywordEdit = (ViewEditWithDele) findViewById(R.id.keyword);
        cancelView = (TextView) findViewById(R.id.tvCancel);
    }

    private void setupViews() {
        fragmentManager = getSupportFragmentManager();

        // Adds the tag list only when the container exists and holds no fragment, so a recreated
        // activity with a restored fragment does not get a second one.
        if (findViewById(R.id.containerView) != null && fragmentManager.findFragmentById(R.id.containerView) == null) {
            transaction = fragmentManager.beginTransaction();
            TagListFragment plazaFragment = new TagListFragment();

            transaction.add(R.id.containerView, plazaFragment);
            transaction.commit();
        }

        // Limits keyword input through EmojiLengthFilter with a length of 100.
        keywordEdit.setFilters(new InputFilter[]{new EmojiLengthFilter(100)});
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancel is enabled only while the box holds text.
                if (s.length() > 0) {
                    cancelView.setEnabled(true);
                } else {
                    cancelView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box pops the top back-stack entry, the pushed search result if
                // there is one, which returns to the tag list; with an empty back stack the pop
                // does nothing.
                if (s.toString().length() == 0) {
                    fragmentManager.popBackStack();
                }
            }
        });

        keywordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key's ACTION_UP triggers, so one press searches once instead of
                // on both down and up; returning true consumes it.
                if ((keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP)) {
                    String keyword = keywordEdit.getText().toString();
                    search(keyword);
                    return true;
                } else {
                    return false;
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        // A "keyword" extra fills the box and runs the search right away.
        if (intent != null && intent.getStringExtra("keyword") != null) {
            String keyword = intent.getStringExtra("keyword");
            keywordEdit.setText(keyword);
            search(keyword);
        }
    }

    @Override
    public void onTagSelected(String tag) {
        setKeyword(tag);
    }

    private void setKeyword(String tag) {
        keywordEdit.setText(tag);
        // Puts the cursor at the end of the inserted tag.
        keywordEdit.setSelection(tag.length());
        search(tag);
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fixed, R.anim.out_to_bottom);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press (not auto-repeats) finishes with the animation; super.onKeyDown
        // still runs after it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    public void search(String keyword) {
        // Null or empty keywords are ignored.
        if (!TextUtils.isEmpty(keyword)) {
            // The tag lookup decides between creating the result fragment and reusing it.
            JewelryListFragment searchResultFragment = (JewelryListFragment) fragmentManager.findFragmentByTag("searchResult");
            if (searchResultFragment == null) {
                searchResultFragment = new JewelryListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("keyword", keyword);
                searchResultFragment.setArguments(bundle);

                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.containerView, searchResultFragment, "searchResult");
                // Pushing onto the back stack is what lets popBackStack return to the tag list.
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                searchResultFragment.search(keyword, 0);
            }
        }
    }
}
