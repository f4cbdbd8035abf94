/*
 * Runs the plaza post search: a text box and a search button above a container that first holds
 * the keyword picker. A search can come from the button or from a keyword the picker passes to
 * onSearch, and both go through search. The first time, search puts a result fragment in place of
 * the picker on the back stack; after that it hands the keyword to the fragment already there.
 * Back pops the results to show the picker first, and leaves the screen only when nothing is
 * stacked.
 */
package cn.net.normezo.activity.plaza.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.net.normezo.R;

/**
 * Post search of the plaza: a keyword box over the keyword picker (category, material, brand);
 * the first search puts the results in place of the picker (back returns to it), later searches
 * reload the results.
 */
public class SearchIndexActivity extends FragmentActivity implements KeywordSelectFragment.OnSearchListener {

    private FragmentManager fragmentManager;
    private EditText keywordInput;
    private Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search_index);

        fragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the fragments it held, so the picker is
        // added only on a first start.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.container, new KeywordSelectFragment()).commit();
        }

        keywordInput = (EditText) findViewById(R.id.keyword);
        searchButton = (Button) findViewById(R.id.searchBtn);
        // Stays disabled until the box holds text; the watcher below enables it as soon as any
        // text is typed.
        searchButton.setEnabled(false);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(keywordInput.getText().toString());
            }
        });
    }

    @Override
    public void onSearch(String keyword) {
        // Shows the chosen keyword in the box with the caret at its end, so the user can go on
        // editing it.
        keywordInput.setText(keyword);
        keywordInput.setSelection(keyword.length());
        search(keyword);
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        SearchResultFragment result = (SearchResultFragment) fragmentManager.findFragmentByTag("searchResult");
        // There is no result fragment yet, or the earlier one was popped off with back, so a new
        // one is made with the keyword as its argument.
        if (result == null) {
            result = new SearchResultFragment();
            Bundle args = new Bundle();
            args.putString("keyword", keyword);
            result.setArguments(args);
            fragmentManager.beginTransaction().replace(R.id.container, result, "searchResult")
                    .addToBackStack(null).commit();
        } else {
            // Later searches reuse the results already shown, so a new keyword does not stack
            // another entry.
            result.startSearch(keyword);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Each call to finish, whether from the back button or the back key, plays the slide-out
        // animation.
        overridePendingTransition(R.anim.fixed, R.anim.out_to_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: after one search the back stack holds 1 entry, so back falls to the default
        // handling and pops the results; a second back, with 0 entries, finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && fragmentManager.getBackStackEntryCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
