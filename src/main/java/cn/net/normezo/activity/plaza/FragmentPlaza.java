/*
 * Shows a three-tab plaza screen. A radio group picks which child fragment fills the datasView
 * container, and a search button opens the search activity. Each child fragment is created the
 * first time its tab is selected and tagged with the checked radio id. Later selections find it by
 * that tag and show it again rather than rebuilding it, while the previously shown one is hidden;
 * tabCurrent carries that previous id between callbacks. Checking the first radio in onViewCreated
 * fires the listener once, so a tab is visible from the start.
 */
package cn.net.normezo.activity.plaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.net.normezo.R;
import cn.net.normezo.activity.plaza.search.SearchIndexActivity;
import cn.net.normezo.util.Log;

public class FragmentPlaza extends Fragment  {

    public static final String TAG = FragmentPlaza.class.getSimpleName();

    private Context context;
    private FragmentManager fragmentManager;
    private RadioGroup radioGroup;
    private View rootView;

    /**
     * Id of the radio whose fragment is showing; it stays 0 until the first selection, so nothing
     * is hidden on that first switch.
     */
    private int tabCurrent;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(saveInstanceState);
        context = getActivity();
        // The activity's fragment manager is used, so the tab fragments and their tags are looked
        // up at activity level.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.plaza_suggest, container, false);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        RadioGroup.OnCheckedChangeListener listPostsBtnOnClickListener = new ListPostBtnOnClickListener();
        radioGroup.setOnCheckedChangeListener(listPostsBtnOnClickListener);
        ((RadioButton) radioGroup.getChildAt(0)).setText(R.string.plazz_nav_0);
        ((RadioButton) radioGroup.getChildAt(1)).setText(R.string.plazz_nav_1);
        ((RadioButton) radioGroup.getChildAt(2)).setText(R.string.plazz_nav_2);

        rootView.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchIndexActivity.class);
                startActivity(intent);
                // Replaces the default transition so the search screen enters from the bottom
                // while this screen stays fixed.
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.fixed);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((RadioButton)rootView.findViewById(R.id.radio1)).setChecked(true);
    }

    private class ListPostBtnOnClickListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.d(TAG, "ListPostBtnOnClickListener" + checkedId);
            // The tag is the checked id as a string; a hit means this tab was built on an earlier
            // selection and only needs showing.
            Fragment fragment = fragmentManager.findFragmentByTag("" + checkedId);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (fragment == null) {
                if (checkedId == R.id.radio1) {
                    fragment = new FragmentPlazaIndex();
                } else if (checkedId == R.id.radio2) {
                    fragment = new FragmentPlazaNewest();
                } else if (checkedId == R.id.radio3) {
                    fragment = new FragmentPlazaFriend();
                } else {
                    fragment = new FragmentPlazaIndex();
                }
                transaction.add(R.id.datasView, fragment, "" + checkedId);
            } else {
                transaction.show(fragment);
            }
            if (tabCurrent != 0) {
                transaction.hide(fragmentManager.findFragmentByTag("" + tabCurrent));
            }
            // commitAllowingStateLoss lets the tab switch go through even after the activity has
            // saved its state; the change may then be lost on restore.
            transaction.commitAllowingStateLoss();
            tabCurrent = checkedId;
        }
    }

}
