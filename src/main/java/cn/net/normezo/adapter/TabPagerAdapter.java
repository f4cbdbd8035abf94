/*
 * Serves ready-made fragments by position and gives each tab the title at the same index.
 */
package cn.net.normezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a tabbed ViewPager: one fragment per tab, titled for the tab indicator.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    private final String[] titles;

    public TabPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments, String[] titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be null or shorter than the fragment list, and a tab without a title gets an
        // empty string: three fragments and two titles leave the third tab blank.
        return titles != null && position < titles.length ? titles[position] : "";
    }
}
