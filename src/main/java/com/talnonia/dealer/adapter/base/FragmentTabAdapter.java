/*
 * Serves a fixed list of fragments to a view pager, one page per fragment, with an optional title
 * list read by the same position.
 */
package com.talnonia.dealer.adapter.base;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> fragments;

    private List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, List<T> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone, so titles does not shorten or lengthen the
        // pager.
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles list falls back to the superclass title. A non-null list needs at least as
        // many entries as there are fragments, or get throws for the later pages.
        return titles == null? super.getPageTitle(position):titles.get(position);
    }
}
