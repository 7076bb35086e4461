/*
 * Guide screen that pages through two full-page images and goes to MainActivity when the finish
 * view is tapped. The images are passed as resource ids to GuidePagerAdapter. ViewPagerIndicator
 * receives the pager, the indicator row, a page count and the finish view, and follows page
 * changes. The finish view's clicks go to this activity's OnClick.
 */
package com.talnonia.dealer.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.GuidePagerAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 欢迎引导页
 */
public class WelcomeActivity extends BaseActivity {
    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private View finishView;
    private LinearLayout indicatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        finishView = findViewById(R.id.tvFinish);
        indicatorLayout = (LinearLayout) findViewById(R.id.welcome_indicator_ll);
        viewPager = (ViewPager) findViewById(R.id.vp);

        finishView.setOnClickListener(this);

        List<Integer> picUrls = new ArrayList<>();
        picUrls.add(R.mipmap.ic_wel_adv_t);
        picUrls.add(R.mipmap.ic_wel_adv_x);
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setPageImages(picUrls);
        viewPager.setAdapter(pagerAdapter);
        // The count 2 equals the number of ids added to picUrls above, so adding a page means
        // changing both.
        viewPager.addOnPageChangeListener(new ViewPagerIndicator(this, viewPager, indicatorLayout, 2, finishView));
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tvFinish:
                // finish removes the guide, so going back from MainActivity does not return here.
                startActivity(new Intent(context, MainActivity.class));
                finish();
                break;
        }
    }
}
