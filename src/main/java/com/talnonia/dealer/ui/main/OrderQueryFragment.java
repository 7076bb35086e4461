/*
 * Lists the distributor's orders for a date range, an order-status tab and an optional
 * phone-number search, with pull-to-refresh and paged load-more. Every trigger funnels into
 * loadOrders, which sends the current filters to OrderApi and fills the list and the count and
 * amount totals from the parsed response. The page counter is shared by all triggers: a new
 * search, tab change, date pick or refresh resets it to 1, load-more increments it, and an empty
 * or failed page rolls it back. The dates start as today in onActivityCreated and are kept both as
 * Date fields and as the text of the two date views.
 */
package com.talnonia.dealer.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.MyOrderGridAdapter;
import com.talnonia.dealer.adapter.OrderInfoAdapter;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseFragment;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.OrderInfo;
import com.talnonia.dealer.model.OrderList;
import com.talnonia.dealer.ui.order.OrderDetailActivity;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.view.CustomListView;
import com.talnonia.dealer.view.DeletableEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderQueryFragment extends BaseFragment implements Handler.Callback, AdapterView.OnItemClickListener, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener {
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView salesNumberView;
    private TextView dealMoneyView;
    private CustomListView orderListView;
    private OrderInfoAdapter orderListAdapter;
    private SimpleDateFormat dateFormat;
    private Date startDate;
    private Date endDate;
    /**
     * Page most recently requested; a request for page 1 replaces the list's data, while any
     * higher page appends to it.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    private GridView statusGrid;
    private Handler handler;
    private DeletableEditText searchEdit;
    private ImageView searchButton;
    private List<String> statusTitles;
    /**
     * Sent unchanged as the orderStatus argument of every loadOrders call.
     */
    private String statusFilter;//订单状态（不传值:全部，3:已取消）
    private MyOrderGridAdapter statusAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // initViews wires every listener and returns the same inflated view.
        return initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the date views exist when today's date is written into them.
        initDates();
    }

    private View initViews(View view) {
        initTitleBar(view, "订单查询", null, false, false);
        startTimeView = (TextView) view.findViewById(R.id.order_start_time);
        endTimeView = (TextView) view.findViewById(R.id.order_end_time);
        salesNumberView = (TextView) view.findViewById(R.id.order_sales_number);
        orderListView = (CustomListView) view.findViewById(R.id.order_list);
        statusGrid = (GridView) view.findViewById(R.id.order_title_grid);
        // Created with no data; the first successful page-1 load fills it through updateData.
        orderListAdapter = new OrderInfoAdapter(getContext(), null, R.layout.item_order_info);
        dealMoneyView = (TextView) view.findViewById(R.id.order_deal_money);
        searchEdit = (DeletableEditText) view.findViewById(R.id.order_search_et);
        searchButton = (ImageView) view.findViewById(R.id.order_search_img_btn);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        orderListView.setAdapter(orderListAdapter);
        orderListView.setOnItemClickListener(this);
        orderListView.setOnLoadListener(this);
        orderListView.setOnRefreshListener(this);
        searchButton.setOnClickListener(this);

        // The grid positions match statusTitles, and filterByStatus switches on these exact
        // strings, so a renamed title would stop triggering a reload.
        statusTitles = new ArrayList<>();
        statusTitles.add("全部");
        statusTitles.add("已取消");
        statusAdapter = new MyOrderGridAdapter(context, statusTitles);
        statusGrid.setAdapter(statusAdapter);

        // Tab 0 ("all") starts selected, with an empty status filter to match.
        statusAdapter.setSelectedPosition(0);
        statusFilter = "";
        statusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is skipped when ClickGuard.isFastClick() returns true, so the selection
                // highlight and the reload stay together.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                statusAdapter.setSelectedPosition(position);
                statusAdapter.notifyDataSetChanged();
                String title = statusTitles.get(position);
                filterByStatus(title);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs the search only for the keyboard's search action: an empty box loads
                // without a phone filter, and a valid mobile number filters by it. Any other text
                // shows a toast and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String phone = searchEdit.getText().toString().trim();
                    if (StringUtils.isEmpty(phone) || StringUtils.isMobileNumber(phone)) {
                        pageNo = 1;
                        loadOrders(getUser().getDistributorid(), endTimeView.getText().toString(), statusFilter, pageNo, pageSize, getUser().getId(), startTimeView.getText().toString(), phone);
                        hideKeyboard();
                        return true;
                    }else {
                        ToastUtils.show(context, "请输入正确的手机号进行搜索");
                    }
                }
                return false;
            }
        });
        // Receives the delayed message that loadOrders posts when the server answers with code
        // "2".
        handler = new Handler(this);
        return view;
    }

    /**
     * Switching tabs empties the search box and always loads page 1 with an empty phone. A title
     * not listed here matches no case and changes nothing.
     */
    private void filterByStatus(String title) {
        String phone = StringUtils.getTrimmedText(searchEdit);
        switch (title) {
            case "全部":
                hideKeyboard();
                if (!StringUtils.isEmpty(phone)) {
                    searchEdit.setText("");
                }
                statusFilter = "";
                pageNo = 1;
                loadOrders(getUser().getDistributorid(), endTimeView.getText().toString(), statusFilter, pageNo, pageSize, getUser().getId(), startTimeView.getText().toString(), "");
                break;
            case "已取消":
                hideKeyboard();
                if (!StringUtils.isEmpty(phone)) {
                    searchEdit.setText("");
                }
                statusFilter = "3";
                pageNo = 1;
                loadOrders(getUser().getDistributorid(), endTimeView.getText().toString(), statusFilter, pageNo, pageSize, getUser().getId(), startTimeView.getText().toString(), "");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any leftover search text before onRefresh, so returning to the screen reloads
        // page 1 with only the date and status filters.
        if (!StringUtils.isEmpty(searchEdit.getText().toString())) {
            searchEdit.setText("");
        }
        onRefresh();
    }

    private void initDates() {
        Date date = new Date();
        // The same yyyy-MM-dd format is used to show the dates, to parse them back and to send
        // them to the server.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        startDate = date;
        endDate = date;
        startTimeView.setText(dateFormat.format(startDate));
        endTimeView.setText(dateFormat.format(endDate));
    }

    @Override
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.order_start_time:
                try {
                    // Both dates are parsed from the views before opening either picker, because
                    // the selection callback checks the new date against the other bound.
                    startDate = dateFormat.parse(startTimeView.getText().toString());
                    endDate = dateFormat.parse(endTimeView.getText().toString());
                    showDatePicker(startDate, DatePickType.START);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.order_end_time:
                try {
                    startDate = dateFormat.parse(startTimeView.getText().toString());
                    endDate = dateFormat.parse(endTimeView.getText().toString());
                    showDatePicker(endDate, DatePickType.END);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.order_search_img_btn:
                String phone = searchEdit.getText().toString().trim();
                if (StringUtils.isEmpty(phone) || StringUtils.isMobileNumber(phone)) {
                    pageNo = 1;
                    loadOrders(getUser().getDistributorid(), endTimeView.getText().toString(), statusFilter, pageNo, pageSize, getUser().getId(), startTimeView.getText().toString(), phone);
                    hideKeyboard();
                }else {
                    ToastUtils.show(context, "请输入正确的手机号进行搜索");
                }

                break;
        }
    }

    private void showDatePicker(Date time, final DatePickType type) {
        final String phone = StringUtils.getTrimmedText(searchEdit);
        // The phone filter is read when the picker opens, not when a date is chosen.
        TimePickerView pickerView = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                switch (type) {
                    case START:
                        // A start date later than the current end date is rejected with a toast,
                        // leaving the old date and list as they were. An equal date is accepted.
                        if (date.getTime() > endDate.getTime()) {
                            ToastUtils.show(context, getString(R.string.time_error));
                            return;
                        }
                        startDate = date;
                        startTimeView.setText(dateFormat.format(startDate));
                        pageNo = 1;
                        loadOrders(getUser().getDistributorid(), endTimeView.getText().toString(), statusFilter, pageNo, pageSize, getUser().getId(), dateFormat.format(startDate), phone);
                        break;
                    case END:
                        // Same check for the end bound: an end date earlier than the start date is
                        // rejected.
                        if (date.getTime() < startDate.getTime()) {
                            ToastUtils.show(context, getString(R.string.time_error));
                            return;
                        }
                        endDate = date;
                        endTimeView.setText(dateFormat.format(endDate));
                        pageNo = 1;
                        loadOrders(getUser().getDistributorid(), dateFormat.format(endDate), statusFilter, pageNo, pageSize, getUser().getId(), dateFormat.format(startDate), phone);
                        break;
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).build();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        pickerView.setDate(calendar);
        pickerView.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // Row positions are shifted down by one before the adapter lookup, so list position 1 maps
        // to adapter item 0.
        OrderInfo item = (OrderInfo) orderListAdapter.getItem(position - 1);
        intent.putExtra("orderId", item.getOrderid());
        intent.putExtra("isSkip", true);
        startActivity(intent);
    }

    /**
     * The final pageNo parameter hides the field, so inside the callback a bare pageNo is the page
     * this request asked for. The field is reached through OrderQueryFragment.this.
     */
    private void loadOrders(String distributorId, String endTime, String orderStatus, final int pageNo, final int pageSize,
                            final String userId, String startTime, String phone) {
        showLoading("");
        OrderApi.getInstance().getOrderList(getContext(), distributorId, endTime, orderStatus, pageNo + "", pageSize + "",
                userId, startTime, phone, new HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        CurrencyResponse<OrderList> response = new Gson().fromJson(json, new TypeToken<CurrencyResponse<OrderList>>() {
                        }.getType());
                        // Code "1" is treated as success here.
                        if (response.getCode().equals("1")) {
                            dismissProgress();
                            salesNumberView.setText(response.getData().getTotalObj().getTotalNum());
                            dealMoneyView.setText(response.getData().getTotalObj().getTotalAmount());
                            // Page 1 replaces the list and ends the pull-to-refresh state. A later
                            // page appends and ends the load-more state.
                            if (pageNo == 1) {
                                orderListAdapter.updateData(response.getData().getDataList());
                                orderListView.onRefreshComplete();
                            } else {
                                orderListAdapter.addData(response.getData().getDataList());
                                orderListView.onLoadMoreComplete();
                            }
                            // An empty page shows the no-more state and steps the counter back.
                            // For example, if page 3 comes back empty, the field drops to 2, so
                            // the next load-more asks for page 3 again.
                            if (response.getData().getDataList().size() <= 0) {
                                orderListView.onNoLoadMore();
                                if (OrderQueryFragment.this.pageNo > 1) {
                                    OrderQueryFragment.this.pageNo--;
                                }
                            }
                        } else {
                            // Code "2" shows the server message and, after 500 ms, posts message
                            // 100. handleMessage then clears the saved login and restarts
                            // MainActivity. Any other code only shows the message.
                            if ("2".equals(response.getCode())) {
                                ToastUtils.show(context, response.getMessage());
                                handler.sendEmptyMessageDelayed(100, 500);
                            }else {
                                ToastUtils.show(context, response.getMessage());
                            }
                            dismissProgress();
                            finishFailedLoad(pageNo);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // Network failure shows the failure view and ends the pending refresh or
                        // load-more state in the same way as a rejected response.
                        showFailure("网络请求失败");
                        finishFailedLoad(pageNo);
                    }
                });
    }

    /**
     * requestedPage is the page that failed, while pageNo here is the field.
     */
    private void finishFailedLoad(int requestedPage) {
        if (requestedPage == 1) {
            orderListView.onRefreshComplete();
        } else {
            orderListView.onLoadMoreComplete();
            // The rollback happens only if no newer request has moved the counter. For example, if
            // load-more asked for page 2 and failed while the field is still 2, it returns to 1;
            // if a refresh has since set it to 1, it stays 1.
            if (pageNo == requestedPage) {
                pageNo--;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 清除登录信息并重新打开主页
        if (msg.what == 100) {
            // Clears the saved login, finishes MainActivity.instance5 and starts a new
            // MainActivity.
            SpHelper.getInstance().clearLoginInfo();
            MainActivity.instance5.finish();

            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }
        // Returning false marks the message as not handled by this callback.
        return false;
    }

    public enum DatePickType {
        START,
        END
    }

    @Override
    public void onLoadMore() {
        // The counter is incremented before the request. The dates come from the Date fields
        // rather than the view text.
        pageNo++;
        String phone = StringUtils.getTrimmedText(searchEdit);
        loadOrders(getUser().getDistributorid(), dateFormat.format(endDate), statusFilter, pageNo, pageSize, getUser().getId(), dateFormat.format(startDate), phone);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and keeps the current phone text, status filter and dates.
        pageNo = 1;
        String phone = StringUtils.getTrimmedText(searchEdit);
        loadOrders(getUser().getDistributorid(), dateFormat.format(endDate), statusFilter, pageNo, pageSize, getUser().getId(), dateFormat.format(startDate), phone);
    }
}
