/*
 * Supplies a ViewPager with welcome-guide pages, one WelcomePageFragment per image resource id, in
 * list order. The page count follows the list size and is 0 until setPageImages is called.
 */
package com.talnonia.dealer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talnonia.dealer.ui.guide.WelcomePageFragment;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends FragmentStatePagerAdapter {

    private List<Integer> pageImages;

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
        pageImages = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return WelcomePageFragment.newInstance(pageImages.get(position));
    }

    @Override
    public int getCount() {
        return pageImages.size();
    }

    /**
     * Keeps the caller's list reference and does not notify the pager. If the pager is already
     * attached, the caller has to trigger a refresh for the new count to apply.
     */
    public void setPageImages(List<Integer> pageImages) {
        this.pageImages = pageImages;
    }
}
