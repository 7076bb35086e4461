/*
 * Serves one SlidePageFragment per picture address to the pager, backed by the list given to
 * setUrls.
 */
package com.talnonia.dealer.ui.album;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talnonia.dealer.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SlidePagerDeleteAdapter extends FragmentStatePagerAdapter{

    private List<String> urls = new ArrayList <> ();

    public SlidePagerDeleteAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        LogUtil.log("SlidePagerDeleteAdapter_i===" + position);
        // Builds a fresh fragment for the address at this position.
        return SlidePageFragment.newInstance(urls.get(position));
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    public void setUrls(List<String> urls){
        // A null list is ignored, so the field stays non-null and getCount returns 0 until a list
        // arrives; a non-null list is kept by reference, so changes the caller makes to it change
        // the page count.
        if (urls != null){
            this.urls = urls;
        }
    }
}
