/*
 * Shows one facilitator's details, taking the facilitator id from the launching intent. initData
 * sends the request only when that id is non-empty; a reply with code "1" is passed to showInfo,
 * which fills the head image, name, contact and address views. Any other code or a network failure
 * shows a message and leaves the views as laid out. Tapping the back layout closes the screen.
 */
package com.talnonia.dealer.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.FacilitatorInfo;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.utils.ImageLoader;
import com.talnonia.dealer.utils.StringUtils;

import java.lang.reflect.Type;

/**
 * 服务商信息
 */

public class FacilitatorInfoActivity extends BaseActivity
{
	private LinearLayout backLayout;

	private SimpleDraweeView headImg;

	private TextView nameText;
	private TextView addressText;
	private TextView linkmanText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facilitator_info);

		initViews();
		initData();
	}

	private void initData()
	{
		String id = getIntent().getStringExtra("id");
		// With no id no request is sent and the views keep their layout defaults.
		if (!StringUtils.isEmpty(id))
		{
			loadFacilitatorInfo(id);
		}
	} // initData

	private void initViews()
	{
		backLayout = (LinearLayout)findViewById(R.id.facilitator_back_layout);
		headImg = (SimpleDraweeView)findViewById(R.id.facilitator_head_img);
		nameText = (TextView)findViewById(R.id.facilitator_info_name);
		addressText = (TextView)findViewById(R.id.facilitator_address_txt);
		linkmanText = (TextView)findViewById(R.id.facilitator_linkman_txt);

		backLayout.setOnClickListener(this);
	}

	@Override
	public void OnClick(View view)
	{
		if (view.getId() == R.id.facilitator_back_layout)
		{
			finish();
		}
	}

	private void loadFacilitatorInfo(String id)
	{
		showLoading("");

		OrderApi.getInstance().getFacilitatorInfo(this, id, new HttpCallback()
		{
			@Override
			public void onSuccess(String json)
			{
				Gson gson = new Gson();
				Type type = new TypeToken<CurrencyResponse<FacilitatorInfo>>()
				{}.getType();
				CurrencyResponse<FacilitatorInfo> data = gson.fromJson(json, type);
				// Comparing from the literal means a missing code falls to the error branch
				// instead of throwing.
				if ("1".equals(data.getCode()))
				{
					dismissProgress();
					showInfo(data.getData());
				} // if
				else
				{
					showError(data.getMessage());
				}
			} // onSuccess

			@Override
			public void onFailed()
			{
				showFailure("网络请求失败");
			}
		});
	} // loadFacilitatorInfo

	private void showInfo(FacilitatorInfo info)
	{
		// An empty image id falls back to the bundled default head image, so the image view never
		// stays blank after a successful load.
		if (!StringUtils.isEmpty(info.getImgid()))
		{
			ImageLoader.loadImage(headImg, info.getImgid());
		}
		else
		{
			ImageLoader.loadResImage(headImg, R.mipmap.ic_userheadimg);
		}

		nameText.setText(info.getFacilitatorname());
		// The contact field shows getName, while the title shows getFacilitatorname.
		linkmanText.setText(info.getName());
		addressText.setText(info.getAddress());
	}
}
