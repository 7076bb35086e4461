/*
 * Lists the user's apply records in a paged list with pull-to-refresh and load-more, filtered by a
 * start and end day. The range defaults to the first and last day of the current month and is
 * changed through two date pickers; each accepted choice reloads page 1. The pageNo field is
 * shared by refresh, load-more and the request callbacks. Load-more raises it before asking,
 * refresh resets it to 1, and a failed or empty later page lowers it again, so the next load-more
 * retries that page. Cancelling a record triggers a delayed refresh through the Handler, whose
 * pending messages are cleared in onDestroy.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ApplyRecordAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.ApplyRecordList;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.view.CustomListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 申请记录
 */

public class ApplyRecordActivity extends BaseActivity implements Handler.Callback, AdapterView
        .OnItemClickListener, ApplyRecordAdapter
        .OnCancelClickListener, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener {
    private String userId;
    private CustomListView recordList;
    private TextView startTimeView;
    private TextView endTimeView;
    private TimePickerView pickerView;
    private ApplyRecordAdapter adapter;
    private Date startDate;
    private Date endDate;
    /**
     * Record type sent to the server: "5" for role flag "1", "6" otherwise.
     */
    private String recordType;
    private SimpleDateFormat dateFormat;
    /**
     * These yyyy-MM-dd strings are what each request actually sends; they are set in onCreate,
     * before the first load in onResume.
     */
    private String startDateStr = "";
    private String endDateStr = "";
    /**
     * Page last requested, starting at 1; it moves on load-more, on refresh, and after a failed or
     * empty page.
     */
    private int pageNo;
    private int pageSize = 15;
    private Handler handler;
    private String accountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_record);
        initViews();
        initDates();
    }

    /**
     * Reloads page 1 on every resume, while the chosen date range survives because initDates runs
     * only in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        accountName = getIntent().getStringExtra("accountName");
        pageNo = 1;
        // User id and record type are recomputed from the role on each resume.
        userId = "1".equals(getUser().getRoleFlag()) ? getUser().getDistributorid() : getUser().getId();
        recordType = "1".equals(getUser().getRoleFlag()) ? "5" : "6";
        loadRecords(startDateStr, userId, endDateStr, "", pageNo, pageSize, recordType);
    }

    private void initViews() {
        initTitleBarSimple("提现记录", null, true, false);
        startTimeView = (TextView) findViewById(R.id.apply_start_time);
        endTimeView = (TextView) findViewById(R.id.apply_end_time);
        recordList = (CustomListView) findViewById(R.id.apply_record_list);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

        // The adapter starts with no data; the first page's reply fills it through updateData.
        adapter = new ApplyRecordAdapter(this, null, R.layout.item_apply_record);
        adapter.setListener(this);
        recordList.setAdapter(adapter);
        recordList.setOnLoadListener(this);
        recordList.setOnRefreshListener(this);
        handler = new Handler(this);
        recordList.setOnItemClickListener(this);
    }

    /**
     * Both bounds keep the current time of day, but only the formatted day reaches the server; in
     * a 30-day month the range shows day 1 to day 30.
     */
    private void initDates() {

        startDate = computeDate(DateRange.FIRST_DAY);
        endDate = computeDate(DateRange.LAST_DAY);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        startTimeView.setText(dateFormat.format(startDate));
        endTimeView.setText(dateFormat.format(endDate));
        startDateStr = dateFormat.format(startDate);
        endDateStr = dateFormat.format(endDate);
    }

    /**
     * Both labels are parsed back into dates before the picker opens, so the bound checks in
     * showDatePicker use what is on screen; a parse error is only logged and no picker appears.
     */
    @Override
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.apply_start_time:
                try {
                    startDate = dateFormat.parse(startTimeView.getText().toString());
                    endDate = dateFormat.parse(endTimeView.getText().toString());
                    showDatePicker(startDate, 0);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.apply_end_time:
                try {
                    startDate = dateFormat.parse(startTimeView.getText().toString());
                    endDate = dateFormat.parse(endTimeView.getText().toString());
                    showDatePicker(endDate, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds each bound from the current moment: FIRST_DAY moves the day of month to 1, and
     * LAST_DAY moves it to the month's actual maximum, such as 28 or 29 in February.
     */
    private Date computeDate(DateRange range) {
        Calendar cal = null;
        Date date = null;
        switch (range) {
            case FIRST_DAY:
                cal = Calendar.getInstance();
                // Adding zero months leaves the calendar in the current month.
                cal.add(Calendar.MONTH, 0);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                date = cal.getTime();
                break;
            case LAST_DAY:
                cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                date = cal.getTime();
            default:
                break;
        }
        return date;
    }

    /**
     * 日期选择器
     */
    public void showDatePicker(Date date, final int type) {
        // Type 0 edits the start and type 1 edits the end; a choice that would put the start after
        // the end shows an error and changes nothing. The comparisons are strict, so start and end
        // may fall on the same moment.
        pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                switch (type) {
                    case 0:
                        if (date.getTime() > endDate.getTime()) {
                            showFailure(getResources().getString(R.string.time_set_error));
                        } else {
                            startDate = date;
                            startTimeView.setText(dateFormat.format(date));
                            startDateStr = dateFormat.format(date);
                            onRefresh();
                        }
                        break;
                    case 1:
                        if (date.getTime() < startDate.getTime()) {
                            showFailure(getResources().getString(R.string.time_set_error));
                        } else {
                            endDate = date;
                            endTimeView.setText(dateFormat.format(date));
                            endDateStr = dateFormat.format(date);
                            onRefresh();
                        }
                        break;
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).build();

        // The picker opens at the date being edited.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        pickerView.setDate(calendar);
        pickerView.show();
    }

    /**
     * Callers always pass an empty keyword; page number and page size go out as strings.
     */
    private void loadRecords(String startDate, String userId, String endDate, String keyword, int pageNo, int pageSize, String type) {
        showLoading("");
        AccountService.getInstance().getApplyRecords(this, startDate, userId, endDate, keyword,  pageNo + "", pageSize + "", type, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                CurrencyDataArray array = gson.fromJson(content, new TypeToken<CurrencyDataArray<ApplyRecordList>>() {
                }.getType());
                if ("0".equals(array.getCode())) {
                    dismissProgress();
                    // The field, not the pageNo parameter, decides whether to replace or append,
                    // so a reply is judged by the page that is current when it arrives.
                    if (ApplyRecordActivity.this.pageNo == 1) {
                        adapter.updateData(array.getData());
                        recordList.onRefreshComplete();
                    } else {
                        adapter.addData(array.getData());
                        recordList.onLoadMoreComplete();
                    }
                    // An empty page ends load-more and steps pageNo back. After an empty page 3 it
                    // is 2, so the next load-more asks for page 3 again; an empty first page
                    // leaves it at 0.
                    if (array.getData().size() <= 0) {
                        recordList.onNoLoadMore();
                        ApplyRecordActivity.this.pageNo--;
                    }
                } else {
                    showError(array.getMessage());
                    onLoadRecordsFailed();
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
                onLoadRecordsFailed();
            }
        });
    }

    /**
     * Ends whichever indicator the current page started and, for pages after the first, steps
     * pageNo back so a retry asks for the same page.
     */
    private void onLoadRecordsFailed() {
        if (pageNo == 1) {
            recordList.onRefreshComplete();
        } else {
            recordList.onLoadMoreComplete();
            pageNo--;
        }
    }

    private void cancelApply(String recordId) {
        showLoading("");
        AccountService.getInstance().cancelApply(this, recordId, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                CurrencyResponse response = gson.fromJson(content, CurrencyResponse.class);
                if ("0".equals(response.getCode())) {
                    showSuccess("取消成功");
                    // Success refreshes through handler message 100 half a second later; an error
                    // code leaves the list as it is.
                    handler.sendEmptyMessageDelayed(100, 500);
                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    public void onCancelClick(int position) {
        // The adapter position is used as is, whereas onItemClick subtracts one from the list
        // position.
        ApplyRecordList record = (ApplyRecordList) adapter.getItem(position);

        cancelApply(record.getId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ExtractDetailActivity.class);
        intent.putExtra("id", ((ApplyRecordList) adapter.getItem(position - 1)).getId());
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; a failed or empty reply lowers it again.
        pageNo++;
        loadRecords(startDateStr, userId, endDateStr, "", pageNo, pageSize, recordType);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadRecords(startDateStr, userId, endDateStr, "", pageNo, pageSize, recordType);
    }

    /**
     * Message 100 comes only from cancelApply and reloads page 1; returning false lets the
     * Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 100:
                onRefresh();
                break;
            default:
                break;
        }
        return false;
    }

    enum DateRange {
        FIRST_DAY, LAST_DAY
    }

    @Override
    protected void onDestroy() {
        // Clears a pending refresh from cancelApply so it does not run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
