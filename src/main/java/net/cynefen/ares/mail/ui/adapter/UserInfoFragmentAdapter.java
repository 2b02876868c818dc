/*
 * Backs a view pager with a caller-supplied list of fragments and a parallel array of tab titles,
 * both indexed by page position; refreshFragments asks each RefreshableFragment in the list to
 * reload its contents.
 */
package net.cynefen.ares.mail.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.cynefen.ares.framework.ui.fragment.RefreshableFragment;

public class UserInfoFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments = new ArrayList<>();
    private String[] titles;

    /**
     * The given list replaces the default empty one, so titles needs at least as many entries as
     * the list, or getPageTitle throws for the later pages.
     */
    public UserInfoFragmentAdapter(FragmentManager fm, List<Fragment> fragmentsList, String[] titles) {
        super(fm);
        this.mFragments = fragmentsList;
        this.titles = titles;
    }

    public void refreshFragments() {
        for (Fragment fragment : mFragments) {
            // Fragments of any other type are skipped silently.
            if (fragment instanceof RefreshableFragment) {
                ((RefreshableFragment) fragment).refresh();
            }
        }
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
