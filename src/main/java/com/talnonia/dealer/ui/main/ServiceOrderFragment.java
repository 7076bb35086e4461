/*
 * Shows the signed-in user's service orders as a pageable list, filtered by a row of status tabs
 * and by an optional search keyword. Every load goes through requestOrders, which sends the
 * current status, page and keyword along with the user's ids and role. The fields status, params
 * and currentPage are shared state. Tab clicks and search submits set them. Pull-to-refresh,
 * load-more and onResume reuse them. The success and failure callbacks then either replace the
 * list on page 1 or append to it on later pages, and step currentPage back when a page brings
 * nothing or fails.
 */
package com.talnonia.dealer.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.MyOrderGridAdapter;
import com.talnonia.dealer.adapter.ServiceOrderAdapter;
import com.talnonia.dealer.base.BaseFragment;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.ServiceOrder;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.view.CustomListView;
import com.talnonia.dealer.view.popupwindow.OrderSearchPop;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener {

    //订单列表
    private ServiceOrderAdapter orderAdapter;
    private CustomListView orderList;

    //状态列表
    private List<String> titleList = new ArrayList<>();
    private GridView titleGrid;
    private MyOrderGridAdapter titleAdapter;

    /**
     * Last status code sent to the server. Its initial empty value means the first refresh in
     * onResume asks for all orders.
     */
    private String status = "";
    /**
     * One-based page index. It is reset to 1 by refresh and by filters, raised by load-more, and
     * lowered again when a later page fails or comes back empty.
     */
    private int currentPage = 1;
    private int pageSize = 15;
    /**
     * Current search keyword, sent with every request. It is cleared when a status tab is tapped
     * and set by the search popup.
     */
    private String params = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_order, container, false);
        initView(view);
        return view;
    }


    /**
     * 初始化控件
     *
     * @param v 根布局
     */
    private View initView(View v) {
        //设置标题文字
        initTitleBar(v, "我的订单", null, false, true);
        rightImage.setImageResource(R.mipmap.icon_select);

        titleGrid = (GridView) v.findViewById(R.id.gvTitle);
        orderList = (CustomListView) v.findViewById(R.id.lvEngineer);

        //设置刷新加载更多
        orderList.setOnRefreshListener(this);
        orderList.setOnLoadListener(this);

        // The search icon's click is routed to OnClick below, which opens the keyword popup.
        rightImage.setOnClickListener(this);

        //添加状态选项
        titleList.clear();
        // The tab labels double as the keys that filterByStatus switches on, so renaming one here
        // without changing that switch makes the tab stop loading anything.
        titleList.add("全部");
        titleList.add("竞价中");
        titleList.add("待抢单");
        titleList.add("待服务");
        titleList.add("服务中");
        titleList.add("待支付");
        titleList.add("已完成");
        titleList.add("待评价");
        titleAdapter = new MyOrderGridAdapter(context, titleList);
        titleGrid.setAdapter(titleAdapter);
        //设置订单状态选择器监听
        titleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //默认没有关键字
                params = "";

                // The label at the tapped position picks the status code. Because params was just
                // cleared, a tab tap always drops any earlier keyword.
                String selectedStatus = titleList.get(position);
                //设置选中状态
                titleAdapter.setSelectedPosition(position);
                titleAdapter.notifyDataSetChanged();

                //请求网络  查询订单列表
                filterByStatus(selectedStatus, params);
            }
        });

        // The adapter starts with no data. The first rows arrive from the onRefresh call made in
        // onResume.
        orderAdapter = new ServiceOrderAdapter(context, null, R.layout.item_service_order);
        orderList.setAdapter(orderAdapter);
        orderList.setOnItemClickListener(this);
        //设置默认状态为 全部
        titleAdapter.setSelectedPosition(0);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, using whatever status and keyword were last applied.
        onRefresh();
    }

    /**
     * 根据状态过滤订单 并从网络请求数据
     *
     * @param selectedStatus 当前选中的订单状态
     */
    private void filterByStatus(String selectedStatus, String params) {
        // A new filter always starts again from the first page, so the success callback replaces
        // the list rather than appending to it.
        currentPage = 1;
        String status = "0";
        // Maps tab labels to server status codes. For example "待服务" gives "3". Both "已完成" and
        // "待评价" send "6", and an unknown label returns without any request.
        switch (selectedStatus) {
            case "全部":
                status = "";
                break;
            case "待抢单":
                status = "0";
                break;
            case "竞价中":
                status = "2";
                break;
            case "待服务":
                status = "3";
                break;
            case "服务中":
                status = "4";
                break;
            case "待支付":
                status = "5";
                break;
            case "已完成":
                status = "6";
                break;
            case "待评价":
                status = "6";
                break;
            default:
                //未知状态不请求
                return;
        }
        //请求网络
        switch (status) {
            // Each code the first switch can produce is listed here, so every known tab leads to a
            // request.
            case "":
            case "0":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
                requestOrders(status, params);
                break;
        }
    }

    /**
     * 请求网络  获取订单列表
     *
     * @param params 搜索关键字 默认为空
     * @param status 订单状态 默认为 ""
     */
    private void requestOrders(String status, String params) {
        // Stores the status so that later refresh and load-more calls repeat the same filter.
        this.status = status;

        showLoading("");
        // Page number and page size are sent as strings. With pageSize 15, page 2 asks for orders
        // 16 to 30.
        OrderApi.getInstance().getServiceOrderList(context, getUser().getDistributorid(), status, currentPage + "",
                pageSize + "", getUser().getId(), params, getUser().getRoleFlag(), new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        CurrencyDataArray<ServiceOrder> data = new Gson().fromJson(result,
                                new TypeToken<CurrencyDataArray<ServiceOrder>>() {
                                }.getType());

                        // A code of "1" means success. Any other code ends the loading state
                        // through endFailedRequest and shows the server's message.
                        if ("1".equals(data.getCode())) {
                            // Page 1 replaces the adapter contents and closes the refresh header.
                            // Later pages append rows and close the load-more footer.
                            if (currentPage == 1) {
                                orderAdapter.updateData(data.getData());
                                orderList.onRefreshComplete();
                            } else {
                                orderAdapter.addData(data.getData());
                                orderList.onLoadMoreComplete();
                            }
                            // An empty page stops further loading and undoes the increment from
                            // onLoadMore. For example, if page 3 comes back empty, currentPage
                            // goes back to 2, so another load-more would ask for page 3 again.
                            if (data.getData().size() <= 0) {
                                orderList.onNoLoadMore();
                                currentPage--;
                            }
                            dismissProgress();
                        } else {
                            endFailedRequest();
                            showError(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailed() {
                        endFailedRequest();
                        showFailure("网络请求失败!");
                    }
                });
    }

    /**
     * Ends the refresh or load-more state after a failed request and steps back a load-more page.
     */
    private void endFailedRequest() {
        // Page 1 comes from a refresh, so only the header is reset. For a later page the footer is
        // reset and the page is stepped back, which lets a retry ask for the same page.
        if (currentPage == 1) {
            orderList.onRefreshComplete();
        } else {
            orderList.onLoadMoreComplete();
            currentPage--;
        }
    }

    @Override
    public void OnClick(View v) {
        // Only the title bar's right icon opens the search popup.
        if (v.getId() == R.id.ivRight) {
            OrderSearchPop pop = new OrderSearchPop(getContext(), new OrderSearchPop.PopClickListener() {
                @Override
                public void submitClick(String params) {
                    // A submitted search resets the tab row to "全部" and then loads all statuses
                    // filtered by the keyword, starting at page 1.
                    currentPage = 1;
                    titleAdapter.setSelectedPosition(0);
                    titleAdapter.notifyDataSetChanged();

                    // The keyword is stored in the field so that later refresh and load-more calls
                    // keep using it.
                    ServiceOrderFragment.this.params = params;
                    filterByStatus("全部", params);
                }
            });
            pop.showAtLocation(rightImage, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(context, OrderInfoActivity.class);
        // The adapter index is one less than the clicked list position, so position 1 opens the
        // first order.
        ServiceOrder order = (ServiceOrder) orderAdapter.getItem(position - 1);
        intent.putExtra("id", order.getId());
        intent.putExtra("isSkip", true);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when a result came back with RESULT_OK and a non-null Intent.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Refresh keeps the current status and keyword and goes back to the first page.
        currentPage = 1;
        requestOrders(status, params);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. requestOrders' callbacks lower it again if that
        // page fails or is empty.
        currentPage++;
        requestOrders(status, params);
    }
}
