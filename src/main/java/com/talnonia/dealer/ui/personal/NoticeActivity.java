/*
 * Shows a paged list of notices, with pull-to-refresh and load-more: activity notices when the
 * "noticeType" extra is "2", system notices otherwise. The page field tracks the last page
 * requested. Refresh resets it to 1 and replaces the adapter data; load-more increments it and
 * appends. An empty or failed load-more steps it back, so the same page is requested again.
 * Tapping a notice records it as read in the local greenDAO table when its state is 0, then opens
 * its detail screen.
 */
package com.talnonia.dealer.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.NoticeListAdapter;
import com.talnonia.dealer.api.coupon.NoticeService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.greendao.gen.NoticeDao;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.NoticeList;
import com.talnonia.dealer.utils.DaoManager;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.CustomListView;

import java.lang.reflect.Type;

/**
 * 公告列表
 */

public class NoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener {
    private CustomListView noticeList;
    private NoticeListAdapter noticeAdapter;
    private int page;
    private int pageSize = 15;
    private NoticeDao noticeDao;
    private String noticeType;//公告类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
        initData();
    }

    private void initView() {
        noticeList = findViewById(R.id.notice_list);
        noticeList.setOnLoadListener(this);
        noticeList.setOnRefreshListener(this);
        noticeAdapter = new NoticeListAdapter(this, null, R.layout.item_notice);
        noticeAdapter.setUserId(getUser().getId());
        noticeList.setAdapter(noticeAdapter);
        noticeList.setOnItemClickListener(this);
        noticeDao = DaoManager.getInstance().getDaoSession().getNoticeDao();
    }

    private void initData() {
        String noticeType = getIntent().getStringExtra("noticeType");
        // A missing or empty extra becomes "", which selects the system notice title and is sent
        // as the type filter.
        this.noticeType = StringUtils.isEmpty(noticeType) ? "" : noticeType;
        if ("2".equals(this.noticeType)) {
            initTitleBarSimple("活动公告", null, true, false);
        } else {
            initTitleBarSimple("系统公告", null, true, false);
        }
        page = 1;
        loadNotices(page, pageSize, "2", this.noticeType);
    }

    private void loadNotices(final int page, int pageSize, String data, String noticeType) {
        showLoading("");
        NoticeService.getInstance().getNoticeList(this, page + "", pageSize + "", data, noticeType, "", new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Type type = new TypeToken<CurrencyDataArray<NoticeList>>() {
                }.getType();
                CurrencyDataArray<NoticeList> result = new Gson().fromJson(response, type);
                if ("1".equals(result.getCode())) {
                    // The captured page decides the mode. Page 1 replaces the list and ends the
                    // refresh state; later pages append and end the load-more state.
                    if (page == 1) {
                        noticeAdapter.updateData(result.getData());
                        noticeList.onRefreshComplete();
                    } else {
                        noticeAdapter.addData(result.getData());
                        noticeList.onLoadMoreComplete();
                    }
                    // An empty page switches off further loading and steps page back. For example,
                    // if page 3 returns nothing, page is 2 again; an empty first page leaves it at
                    // 0.
                    if (result.getData().size() <= 0) {
                        noticeList.onNoLoadMore();
                        NoticeActivity.this.page--;
                    }
                    dismissProgress();
                } else {
                    // finishLoad undoes the increment made by onLoadMore. A failed page 3 request
                    // leaves page at 2, so the next load-more asks for page 3 again.
                    finishLoad(page);
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                finishLoad(page);
                showFailure("网络请求失败");
            }
        });
    }

    private void finishLoad(int page) {
        if (page == 1) {
            noticeList.onRefreshComplete();
        } else {
            noticeList.onLoadMoreComplete();
            this.page--;
        }
    }

    @Override
    public void onLoadMore() {
        page++;
        loadNotices(page, pageSize, "2", noticeType);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadNotices(page, pageSize, "2", noticeType);
    }

    @Override
    public void OnClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter index is taken as one less than the row position, so the row at i = 1 opens
        // adapter item 0.
        NoticeList notice = (NoticeList) noticeAdapter.getItem(i - 1);
        markRead(notice);
        Intent intent = new Intent(this, NoticeDetailActivity.class);
        intent.putExtra("id", notice.getId());
        startActivity(intent);
    }

    private void markRead(NoticeList notice) {
        // Only notices whose state is 0 get a row inserted, holding the notice id, the current
        // user id and flag 1. notifyDataSetChanged then redraws the list.
        if (notice.getState() == 0) {
            com.talnonia.dealer.greendao.entity.Notice noticeEntity = new com.talnonia.dealer.greendao.entity.Notice();
            noticeEntity.setNoticeId(notice.getId());
            noticeEntity.setUserId(getUser().getId());
            noticeEntity.setFlag(1);
            noticeDao.insert(noticeEntity);
        }
        noticeAdapter.notifyDataSetChanged();
    }
}
