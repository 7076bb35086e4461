/*
 * Fetches the distributor's common remarks from the server and splits them into three tabbed
 * pages: installation, repair and other services. onCreate binds the views, creates the empty
 * fragment and title lists, and then starts the request. Only a response with code "1" reaches
 * showRemarks. That method fills both lists in step, hands them to the pager adapter and then ties
 * the tab bar to the pager.
 */
package com.talnonia.dealer.ui.personal;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.FragmentTabAdapter;
import com.talnonia.dealer.api.coupon.RemarkService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.CommonRemarks;
import com.talnonia.dealer.model.CurrencyResponse;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用备注
 */

public class CommonRemarkActivity extends BaseActivity {
    @BindView(R.id.tittle_tl)
    TabLayout mTittleTl;
    @BindView(R.id.container_vp)
    ViewPager mContainerVp;

    /**
     * Kept parallel to titles: the fragment at index n is shown under the title at index n.
     */
    private List<CommonRemarkFragment> fragments;
    private List<String> titles;
    private FragmentTabAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_remark);
        ButterKnife.bind(this);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        initView();
        loadRemarks();
    }

    @Override
    public void OnClick(View view) {

    }

    private void initView() {
        initTitleBarSimple("常用备注", null, true, false);
    }

    /**
     * Each fragment gets its remark list under "data" and a label under "key". The cast to
     * Serializable throws ClassCastException if the returned list type does not implement it. The
     * lists are appended to, not cleared, so a second call would add three more pages.
     */
    private void showRemarks(CommonRemarks commonRemarks) {
        titles.add("安装服务常用备注");
        CommonRemarkFragment f1 = new CommonRemarkFragment();
        Bundle b1 = new Bundle();
        b1.putSerializable("data", (Serializable) commonRemarks.getPstypeAnList());
        b1.putString("key", "安装");
        f1.setArguments(b1);
        fragments.add(f1);
        titles.add("维修服务常用备注");
        CommonRemarkFragment f2 = new CommonRemarkFragment();
        Bundle b2 = new Bundle();
        b2.putSerializable("data", (Serializable) commonRemarks.getPstypeWeiList());
        b2.putString("key", "维修");
        f2.setArguments(b2);
        fragments.add(f2);
        titles.add("其它服务常用备注");
        CommonRemarkFragment f3 = new CommonRemarkFragment();
        Bundle b3 = new Bundle();
        b3.putSerializable("data", (Serializable) commonRemarks.getPstypeOtherList());
        b3.putString("key", "其它");
        f3.setArguments(b3);
        fragments.add(f3);
        // The adapter is created only once all three pages exist. setupWithViewPager comes after
        // setAdapter so the tab bar builds its tabs from the pager's adapter.
        adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        mContainerVp.setAdapter(adapter);
        mTittleTl.setupWithViewPager(mContainerVp);
    }

    private void loadRemarks() {
        showLoading("");
        RemarkService.getInstance().getCommonRemarks(this, getUser().getDistributorid(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Type type = new TypeToken<CurrencyResponse<CommonRemarks>>() {
                }.getType();
                CurrencyResponse<CommonRemarks> result = new Gson().fromJson(response, type);
                // Progress is dismissed only on code "1". Any other code shows the server's
                // message instead, and no pages are built.
                if ("1".equals(result.getCode())) {
                    dismissProgress();
                    showRemarks(result.getData());
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showError("网络请求失败");
            }
        });
    }
}
