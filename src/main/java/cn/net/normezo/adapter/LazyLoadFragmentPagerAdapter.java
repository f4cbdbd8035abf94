/*
 * A fragment pager adapter that builds each page's Fragment by reflection from a list of classes,
 * only when the page is first requested, and caches it in an array parallel to that list. The
 * array is sized once in the constructor, so the class list must not change length afterward.
 * Later calls for the same position return the cached instance.
 */
package cn.net.normezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.List;

/**
 * @Description: 懒加载 FragmentPagerAdapter
 */

public class LazyLoadFragmentPagerAdapter extends FragmentPagerAdapter {

	private final static String TAG = LazyLoadFragmentPagerAdapter.class.getSimpleName();
	
	private List<Class<?>> fragmentClasses;
	private Fragment[] fragments;

	public LazyLoadFragmentPagerAdapter(FragmentManager fm, List<Class<?>> list) {
		super(fm);
		this.fragmentClasses = list;
		this.fragments = new Fragment[list.size()];
	}

	@Override
	public int getCount() {
		return fragmentClasses.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fragments[position];

		if (fragment == null) {
			Class<?> fragmentClass = fragmentClasses.get(position);
			if (fragmentClass != null) {
				try {
					// newInstance needs a public no-argument constructor; if it throws, the error
					// is logged, null is returned and the slot stays empty, so the next call tries
					// again. A null class entry also yields null.
					fragment = (Fragment) fragmentClass.newInstance();
					fragments[position] = fragment;
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
		return fragment;
	}
}
