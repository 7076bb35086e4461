/*
 * Shows a price reference breakdown for one service in a two-group expandable list. Group 0 holds
 * material categories, fetched by loadMaterials when the screen opens. Group 1 holds special
 * services, fetched by loadAdditions the first time that group is tapped while it is still empty.
 * Both requests parse the JSON with Gson into CurrencyDataArray and treat code "1" as success. A
 * tap on a material row that has an image id opens MaterialImgActivity with that id string.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.MaterialExpandableAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.Additional;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.MaterialCategory;
import com.talnonia.dealer.model.MaterialUsed;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 价格参考明细实现类
 */
public class MaterialActivity extends BaseActivity {
	private static final String TAG = "MaterialActivity";

	//数据列表
	private ExpandableListView detailListView;
	//平台标准服务费
	private TextView serviceFeeTv;
	//   util
	private MaterialExpandableAdapter materialAdapter;

	//	data
	private String serviceId;
	/**
	 * Mirrors the categories given to the adapter; the child-click handler reads only its first
	 * entry.
	 */
	private List<MaterialCategory> materialCategories;
	/**
	 * Stays empty until a special-services request succeeds; while it is empty, every tap on group
	 * 1 starts a new request.
	 */
	private List<Additional> additionalList;
	/**
	 * Starts as two fixed titles, and loadMaterials replaces the first one once data arrives.
	 */
	private List<String> groupTitles;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material);
		// initViews has to run first, because initData writes into serviceFeeTv and installs the
		// adapter on detailListView.
		initViews();
		initData();
	}

	private void initViews() {
		initTitleBarSimple("价格参考明细", null, true, false);
		detailListView = (ExpandableListView) findViewById(R.id.Material_detail_list);
		serviceFeeTv = (TextView) findViewById(R.id.material_service_fee);
		//子项的点击监听
		detailListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Only group 0 holds materials with pictures; 特种服务 rows have none.
				if (groupPosition != 0) return false;
				// Only the first material category's list is used, so childPosition indexes into
				// materialCategories.get(0) whatever other categories the response holds.
				MaterialUsed materialUsed = materialCategories.get(0).getMaterialDtoList().get(childPosition);
				String imageID = materialUsed.getS_image_id();
				if (!StringUtils.isEmpty(imageID)) {
					Intent intent = new Intent(MaterialActivity.this, MaterialImgActivity.class);
					intent.putExtra("picDate", imageID);
					startActivity(intent);
				} else {
					showError("暂无图片");
				}
				// Returning true marks the click as handled, whether a picture was opened or the
				// error was shown.
				return true;
			}
		});
		//组的点击监听
		detailListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				//点击特种服务组且尚无数据时加载
				if (groupPosition == 1 && (additionalList == null || additionalList.size() == 0)) {
					loadAdditions();
				}
				// Returning false lets the list expand or collapse the group as usual, even when a
				// load has just started.
				return false;
			}
		});
	}

	private void initData() {
		materialCategories = new ArrayList<>();
		additionalList = new ArrayList<>();
		groupTitles = new ArrayList<>();
		groupTitles.add("材料备件");
		groupTitles.add("特种服务");

		serviceId = getIntent().getStringExtra("SERVICE_ID");
		String serviceFee = getIntent().getStringExtra("serviceFee");
		String number = getIntent().getStringExtra("number");

		if (StringUtils.isEmpty(serviceId)) {
			// When no id is passed, "-1" is sent as the service id, so both requests still go out.
			serviceId = "-1";
		}
		loadMaterials(serviceId);

		if (!StringUtils.isEmpty(serviceFee) && !StringUtils.isEmpty(number)) {
			// Both extras must parse as doubles, or Double.valueOf throws NumberFormatException;
			// for example serviceFee "12.5" and number "3" pass 37.5 to roundToTwoDecimals.
			String standardServiceFee =
					StringUtils.roundToTwoDecimals(Double.valueOf(serviceFee) * Double.valueOf(number));
			serviceFeeTv.setText("平台标准服务费：" + standardServiceFee);
		}

		// groupTitles is the same list object that loadMaterials later changes with set(0, title).
		materialAdapter = new MaterialExpandableAdapter(this, groupTitles, null, null);
		detailListView.setAdapter(materialAdapter);
	}

	@Override
	public void OnClick(View v) {

	}

	/**
	 * 获取材料备件
	 *
	 * @param serviceId
	 */
	public void loadMaterials(String serviceId) {
		showLoading("");
		// onSuccess calls materialAdapter, which initData assigns only after this request has been
		// started.
		OrderApi.getInstance().selectMaterialById(this, serviceId, new HttpCallback() {
			@Override
			public void onSuccess(String data) {
				dismissProgress();
				Type type = new TypeToken<CurrencyDataArray<MaterialCategory>>() {}.getType();
				Gson gson = new Gson();
				CurrencyDataArray<MaterialCategory> result = gson.fromJson(data, type);
				if ("1".equals(result.getCode())) {
					// An empty data list returns here, leaving the default titles and an empty
					// group 0.
					if (result.getData().size() <= 0) {
						return;
					}
					materialCategories.clear();
					materialCategories.addAll(result.getData());
					materialAdapter.addCategories(result.getData());
					//分组的标题
					String title =
							"价格参考明细：" + result.getData().get(0).getProduct_name() + "/" + result.getData().get(0).getModel_name() + "/" + result.getData().get(0).getStandard_name() + "/" + result.getData().get(0).getPlatform_service_name();
					groupTitles.set(0, title);
					detailListView.expandGroup(0);
				}
			}

			@Override
			public void onFailed() {
				showFailure("网络请求失败!");
			}
		});
	}

	/**
	 * 获取特种服务
	 */
	public void loadAdditions() {
		showLoading("");
		OrderApi.getInstance().specialCostInfo(this, serviceId, new HttpCallback() {
			@Override
			public void onSuccess(String data) {
				Type type = new TypeToken<CurrencyDataArray<Additional>>() {}.getType();
				Gson gson = new Gson();
				CurrencyDataArray<Additional> result = gson.fromJson(data, type);
				// Unlike loadMaterials, this compares from the response side, so the code field
				// must be present in the response.
				if (result.getCode().equals("1")) {
					additionalList.clear();
					additionalList.addAll(result.getData());
					materialAdapter.addAdditions(result.getData());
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
}
