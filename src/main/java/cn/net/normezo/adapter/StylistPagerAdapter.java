/*
 * Builds each page on request: it instantiates the page's fragment class through its no-argument
 * constructor and attaches the Bundle at the same index in arguments. Both lists must therefore
 * have the same length and order.
 */
package cn.net.normezo.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages made from fragment classes, each given its own arguments. */
public class StylistPagerAdapter extends FragmentPagerAdapter {
    private final List<Class<?>> pageClasses;
    private final List<Bundle> arguments;

    public StylistPagerAdapter(FragmentManager fragmentManager, List<Class<?>> pageClasses, List<Bundle> arguments) {
        super(fragmentManager);
        this.pageClasses = pageClasses;
        this.arguments = arguments;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Fragment page = (Fragment) pageClasses.get(position).newInstance();
            page.setArguments(arguments.get(position));
            return page;
        } catch (Exception e) {
            // Any failure to make the page surfaces as an IllegalStateException that names the
            // class. This includes a class with no public no-argument constructor and a class that
            // is not a Fragment.
            throw new IllegalStateException("cannot make page " + pageClasses.get(position), e);
        }
    }

    @Override
    public int getCount() {
        return pageClasses.size();
    }
}
