/*
 * Lists the distributor's coupons by status in three tabs (unused, used, expired) and links to the
 * page of coupons still to be claimed. The tab grid and the coupon list share selectedIndex: a tab
 * click or any resume reloads coupons for that index. Each successful response rewrites the tab
 * titles with counts, the claimable-count label in the title bar and the list rows. Because the
 * first load happens in onResume, coming back from GetCouponActivity also refreshes the counts.
 */
package com.talnonia.dealer.ui.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.CouponAdapter;
import com.talnonia.dealer.adapter.CouponTitleAdapter;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.CouponInfoList;
import com.talnonia.dealer.model.CurrencyResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */

public class DiscountCouponActivity extends BaseActivity {
    private GridView gridView;
    private ListView listView;
    private CouponTitleAdapter gridAdapter;
    private CouponAdapter couponAdapter;
    private List<String> tabTitles;
    //0：未使用，1：已使用，2：已过期
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_coupon);
        initView();
        initData();
    }

    /**
     * The right-hand title-bar text opens the claimable coupons page; its listener is registered
     * in initView.
     */
    @Override
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tvRight:
                startActivity(new Intent(this, GetCouponActivity.class));
                break;
        }
    }

    /**
     * 页面加载的时候刷新数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCoupons(selectedIndex);
    }

    private void initView() {
        initTitleBarSimple("优惠券", "待领取", true, false);
        gridView = findViewById(R.id.discount_coupon_gv);
        listView = findViewById(R.id.discount_coupon_list);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectTab(position);
            }
        });
        rightText.setOnClickListener(this);
    }

    private void initData() {
        tabTitles = new ArrayList<>();
        selectedIndex = 0;
        // Both adapters start with no data. The grid gets its three titles only when the first
        // response arrives in showCoupons.
        gridAdapter = new CouponTitleAdapter(this, null, R.layout.item_coupon_title);
        gridAdapter.setSelectedIndex(0);
        gridView.setAdapter(gridAdapter);
        couponAdapter = new CouponAdapter(this, null, R.layout.item_discount_coupon);
        listView.setAdapter(couponAdapter);
    }

    /**
     * Positions 0 to 2 map to the same status index and any other position falls back to 0. The
     * grid highlight, however, takes the raw position.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0://未使用
                selectedIndex = 0;
                break;
            case 1://已使用
                selectedIndex = 1;
                break;
            case 2://已过期
                selectedIndex = 2;
                break;
            default:
                selectedIndex = 0;
                break;
        }
        gridAdapter.setSelectedIndex(position);
        loadCoupons(selectedIndex);
    }

    private void loadCoupons(final int i) {
        showLoading("");
        // The status is sent as a string; for example, tab 1 sends "1". Capturing i as final lets
        // the callback show the response under the status it was requested for, even if
        // selectedIndex changes before it returns.
        AccountService.getInstance().searchCouponByStatus(this, i + "", getUser().getDistributorid(), "", new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Type type = new TypeToken<CurrencyResponse<CouponInfoList>>() {
                }.getType();
                CurrencyResponse<CouponInfoList> result = new Gson().fromJson(response, type);
                if ("1".equals(result.getCode())) {
                    showCoupons(result.getData(), i);
                    dismissProgress();
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    private void showCoupons(CouponInfoList couponInfoList, int i) {
        // Counts arrive as strings. "0" gives a bare title; any other value is added in brackets,
        // so an unused count of "3" yields "未使用(3)".
        tabTitles.clear();
        if ("0".equals(couponInfoList.getUnusedcount())) {
            tabTitles.add("未使用");
        } else {
            tabTitles.add("未使用(" + couponInfoList.getUnusedcount() + ")");
        }
        if ("0".equals(couponInfoList.getUsedcount())) {
            tabTitles.add("已使用");
        } else {
            tabTitles.add("已使用(" + couponInfoList.getUsedcount() + ")");
        }
        if ("0".equals(couponInfoList.getTimecount())) {
            tabTitles.add("已过期");
        } else {
            tabTitles.add("已过期(" + couponInfoList.getTimecount() + ")");
        }
        rightText.setTextColor(ContextCompat.getColor(this, R.color.red_text));
        SpannableStringBuilder stringBuilder;
        if ("0".equals(couponInfoList.getListdtaycount())) {
            stringBuilder = new SpannableStringBuilder("待领取");
        } else {
            stringBuilder = new SpannableStringBuilder("待领取" + couponInfoList.getListdtaycount());
        }
        // Only the first three characters, the "待领取" label, turn white. An appended count such as
        // the 5 in "待领取5" keeps the red_text colour set above.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rightText.setText(stringBuilder);
        gridAdapter.updateData(tabTitles);
        // The type is set before the rows, so the adapter already holds the loaded status when it
        // receives the new data.
        couponAdapter.setType(i);
        couponAdapter.updateData(couponInfoList.getList());
    }
}
