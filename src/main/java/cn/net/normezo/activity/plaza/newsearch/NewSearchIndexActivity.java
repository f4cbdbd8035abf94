/*
 * Runs a search screen with a keyword box, a search button and a container. The container first
 * holds a search-history fragment and, after a search, a result fragment. Keywords typed and sent
 * with the button, or picked through onKeywordSelected, both go through performSearch. That method
 * records the keyword in history, then either pushes a new result fragment onto the back stack or
 * reuses the one already there. Each finish plays a slide-out exit animation.
 */
package cn.net.normezo.activity.plaza.newsearch;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.net.normezo.R;
import cn.net.normezo.activity.plaza.search.SearchResultFragment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.model.AppModel;

public class NewSearchIndexActivity extends BaseActivity implements KeywordSelectListener {
    /* fragment manager will be used when adding or replacing fragment to the container view */
    FragmentManager fragmentManager;
    
    EditText keywordInput;
    Button searchButton;
    
    private FragmentTransaction transaction;
    
    @Override
    public void onKeywordSelected(String keyword) {
        keywordInput.setText(keyword);
        // Puts the cursor at the end of the selected keyword before the search runs.
        keywordInput.setSelection(keyword.length());
        
        performSearch(keyword);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search_index);
        
        fragmentManager = getSupportFragmentManager();
        // The history fragment is added only on a fresh start, because after recreation the
        // fragment manager restores it. Layouts without a container skip this step.
        if (findViewById(R.id.container) != null && savedInstanceState == null) {
            transaction = fragmentManager.beginTransaction();
            
            SearchHistoryFragment historyFragment = new SearchHistoryFragment();
            transaction.add(R.id.container, historyFragment);
            transaction.commit();
        }
        
        keywordInput = (EditText) findViewById(R.id.keyword);
        searchButton = (Button) findViewById(R.id.searchBtn);
        
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = keywordInput.getText().toString();
                // The search button is enabled only while the box holds text.
                searchButton.setEnabled(!TextUtils.isEmpty(keyword));
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword = keywordInput.getText().toString();
                performSearch(keyword);
            }
        });
    }
    
    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after finish, so every finish, including the one from the back
        // key, slides the screen out.
        overridePendingTransition(R.anim.fixed, R.anim.out_to_bottom);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an empty back stack, back with no key repeat runs finish so the exit animation plays.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && fragmentManager.getBackStackEntryCount() == 0) {
            this.finish();
        }
        // The key event is also passed to the base handler in every case.
        return super.onKeyDown(keyCode, event);
    }
    
    public void performSearch(String keyword) {
        // Empty keywords are ignored, and nothing is added to history for them.
        if (!TextUtils.isEmpty(keyword)) {
            AppModel.INSTANCE.searchMode().addSearchHistory(keyword);
            // The searchResult tag finds an existing result fragment. Later searches reuse it
            // through startSearch instead of stacking another one.
            SearchResultFragment resultFragment = (SearchResultFragment) fragmentManager.findFragmentByTag("searchResult");
            if (resultFragment == null) {
                resultFragment = new SearchResultFragment();
                
                Bundle args = new Bundle();
                args.putString("keyword", keyword);
                resultFragment.setArguments(args);
                
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, resultFragment, "searchResult");
                // The back-stack entry lets back return to the history fragment. It also keeps
                // onKeyDown from finishing the screen while results are shown.
                transaction.addToBackStack(null);
                
                transaction.commit();
            } else {
                resultFragment.startSearch(keyword);
            }
        }
    }
    
}
