/*
 * Pages a list of fragments supplied by the caller, with a matching list of titles. Each position
 * indexes both lists, so the titles list must be at least as long as the fragments list. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes the pager rebuild all
 * its pages.
 */
package clean;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    private List<String> titles;

    private boolean refreshable;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles, boolean refreshable) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.refreshable = refreshable;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own instance, so one position is always backed by the same fragment
        // object.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position beyond the end of titles throws IndexOutOfBoundsException.
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are always recreated on notifyDataSetChanged
        return POSITION_NONE;
    }
}
