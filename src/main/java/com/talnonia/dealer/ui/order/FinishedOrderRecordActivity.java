/*
 * Lists finished orders in pages of ten with pull-to-refresh and load-more. onRefresh resets to
 * page 1 and replaces the adapter data; onLoadMore advances pageIndex and appends the next page.
 * Both go through loadOrders, whose callback finishes the matching list animation and steps
 * pageIndex back when a later page comes back empty or fails, so the field always names the last
 * page actually loaded.
 */
package com.talnonia.dealer.ui.order;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.FinishedOrder;
import com.talnonia.dealer.model.FinishedOrderAdapter;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.view.CustomListView;

import java.lang.reflect.Type;

/**
 * 平台成单记录
 */

public class FinishedOrderRecordActivity extends BaseActivity implements CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener
{
	private CustomListView listView;
	private FinishedOrderAdapter adapter;

	/**
	 * One-based page counter shared by refresh, load-more and the request callback; pageSize is
	 * the number of rows asked for per request.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finished_order_record);

		initViews();
		initData();
	}

	private void initData()
	{
		// The first load uses the refresh path, so it starts at page 1.
		onRefresh();
	}

	private void initViews()
	{
		initTitleBarSimple("平台成单记录", null, true, false);

		listView = (CustomListView)findViewById(R.id.finished_order_list);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		adapter = new FinishedOrderAdapter(this, null, R.layout.item_finished_order_record);
		listView.setAdapter(adapter);
	}

	@Override
	public void OnClick(View view)
	{
	}

	@Override
	public void onLoadMore()
	{
		// The page is advanced before the request; the callback moves it back if that page comes
		// back empty or fails.
		pageIndex++;
		loadOrders(pageIndex, pageSize);
	}

	@Override
	public void onRefresh()
	{
		pageIndex = 1;
		loadOrders(pageIndex, pageSize);
	}

	/**
	 * The pageIndex parameter hides the field; the callback reads the parameter to tell refresh
	 * from load-more, and changes the field only through the explicit outer reference.
	 */
	private void loadOrders(int pageIndex, int pageSize)
	{
		showLoading("");
		OrderApi.getInstance().getFinishedOrder(context, pageIndex, pageSize, new HttpCallback()
		{
			@Override
			public void onSuccess(String json)
			{
				Gson gson = new Gson();
				Type type = new TypeToken<CurrencyDataArray<FinishedOrder>>()
				{
				}.getType();
				CurrencyDataArray<FinishedOrder> orders = gson.fromJson(json, type);
				if ("1".equals(orders.getCode()))
				{
					// Page 1 replaces the rows and ends the refresh animation; any later page
					// appends and ends the load-more animation.
					if (pageIndex == 1)
					{
						adapter.updateData(orders.getData());
						listView.onRefreshComplete();
					}
					else
					{
						adapter.addData(orders.getData());
						listView.onLoadMoreComplete();
					}
					// an empty page does not count as loaded
					if (orders.getData().size() <= 0 && pageIndex > 1)
					{
						// For example, if page 3 comes back empty the field drops to 2, so the
						// next load-more asks for page 3 again.
						FinishedOrderRecordActivity.this.pageIndex--;
					}
					dismissProgress();
				}
				else
				{
					showError(orders.getMessage());
					// A failed refresh leaves pageIndex at 1; a failed load-more steps it back so
					// that page is requested again.
					if (pageIndex == 1)
					{
						listView.onRefreshComplete();
					}
					else
					{
						listView.onLoadMoreComplete();
						FinishedOrderRecordActivity.this.pageIndex--;
					}
				}
			}

			@Override
			public void onFailed()
			{
				showFailure("网络请求失败");
				// Network failure follows the same rule: page 1 only ends the refresh, a later
				// page ends load-more and steps pageIndex back.
				if (pageIndex == 1)
				{
					listView.onRefreshComplete();
				}
				else
				{
					listView.onLoadMoreComplete();
					FinishedOrderRecordActivity.this.pageIndex--;
				}
			}
		});
	}
}
