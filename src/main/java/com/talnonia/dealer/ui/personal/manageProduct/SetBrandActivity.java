/*
 * Loads the brand options for one product and lets the user toggle them in a grid and save the
 * chosen set. The product id and skill id come from the intent. loadBrands fetches the full option
 * list and the brands already set, and showBrands seeds the selection lists from the latter and
 * ticks the matching options. Item clicks toggle the id and name in two parallel lists. saveBrands
 * refuses an empty selection, joins the lists into comma-separated strings and posts them, and a
 * delayed handler message finishes the activity after success.
 */
package com.talnonia.dealer.ui.personal.manageProduct;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ManageAllBrandAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ManageAllBrand;
import com.talnonia.dealer.model.ManageBrand;
import com.talnonia.dealer.model.ManageSetBrandData;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.ManageService;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置品牌
 */
public class SetBrandActivity extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener {

    private GridView brandGrid;
    private ManageAllBrandAdapter brandAdapter;
    private TextView saveButton;

    //保存选中的id
    private List<String> selectedBrandIds;
    //保存选中的name
    private List<String> selectedBrandNames;

    //产品ID
    private String productId;
    //skillId
    private String skillId;

    //finish
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_brand);
        initViews();
        // initViews must run first because loadBrands leads to showBrands, which fills
        // brandAdapter.
        initData();
    }

    private void initData() {
        selectedBrandIds = new ArrayList<>();
        selectedBrandNames = new ArrayList<>();
        // Read under the keys ManageProductActivity writes; a missing extra gives null, which is
        // passed on in both requests.
        productId = getIntent().getStringExtra("");
        skillId = getIntent().getStringExtra("skillId");

        loadBrands();
    }

    private void initViews() {
        initTitleBarSimple("", null, true, false);
        brandGrid = findViewById(R.id.set_brand_gv);
        TextView textView = findViewById(R.id.brand_empty_tv);
        // The empty-state text shows whenever the adapter has no items, including before the first
        // response arrives.
        brandGrid.setEmptyView(textView);

        saveButton = findViewById(R.id.set_brand_add_tv);
        saveButton.setOnClickListener(this);
        brandAdapter = new ManageAllBrandAdapter(this, null, R.layout.item_choose_info);
        brandGrid.setAdapter(brandAdapter);
        brandGrid.setOnItemClickListener(this);

        handler = new Handler(this);
    }

    @Override
    public void OnClick(View v) {
        if (v.getId() == R.id.set_brand_add_tv) {
            saveBrands();
        }
    }

    /**
     * 保存选中的品牌
     */
    private void saveBrands() {
        String ids = "";
        String names = "";

        //判断是否有选中项
        if (!(selectedBrandIds.size() > 0) || !(selectedBrandNames.size() > 0)) {
            showError("");
            return;
        }

        // The lists are joined only when they have equal length, so ids and names pair by index;
        // "1,2," becomes "1,2" after the trailing comma is cut.
        if (selectedBrandIds.size() == selectedBrandNames.size()) {
            for (String id : selectedBrandIds) {
                ids = ids + id + ",";
            }
            for (String name : selectedBrandNames) {
                names = names + name + ",";
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }

            if (names.endsWith(",")) {
                names = names.substring(0, names.length() - 1);
            }

            // Names come first, then ids, matching the order of saveBrandSelection's parameters.
            saveBrandSelection(names, ids);
        }

    }

    /**
     * 获取品牌
     */
    private void loadBrands() {
        showLoading("");

        ManageService.getInstance().getManageBrands(this, getUser().getDistributorid(),
                productId, skillId, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Unlike the list calls, this response wraps a single object that holds
                        // both the options and the brands already set.
                        CurrencyResponse<ManageSetBrandData> response = new Gson().fromJson(result,
                                new TypeToken<CurrencyResponse<ManageSetBrandData>>() {
                                }.getType());
                        if ("1".equals(response.getCode())) {
                            // The grid is filled before the loading indicator is dismissed.
                            showBrands(response.getData());
                            dismissProgress();
                        } else {
                            showError(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailed() {
                        showFailure("");
                    }
                });
    }

    /**
     * 保存选择项目
     *
     * @param brandName 品牌名称，逗号分隔
     * @param brandId   品牌ID，逗号分隔
     */
    private void saveBrandSelection(String brandName, String brandId) {
        showLoading("");

        ManageService.getInstance().addManageBrand(this, brandName, brandId,
                getUser().getDistributorid(), productId, skillId, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        CurrencyResponse response = new Gson().fromJson(result, CurrencyResponse.class);
                        if ("1".equals(response.getCode())) {
                            //成功
                            showSuccess("");
                            // Message what 100 arrives after 1000 ms, and handleMessage then
                            // finishes the activity.
                            handler.sendEmptyMessageDelayed(100, 1000);
                        } else {
                            //失败
                            showError(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailed() {
                        showFailure("");
                    }
                });
    }

    /**
     * 展示品牌信息
     *
     * @param data 品牌数据
     */
    private void showBrands(ManageSetBrandData data) {
        // dbrandlist supplies the brands already set, which seed the selection; plist supplies the
        // options shown in the grid.
        List<ManageBrand> brands = data.getDbrandlist();
        List<ManageAllBrand> allBrands = data.getPlist();

        //存储被选中项目的id和name
        for (ManageBrand brand : brands) {
            selectedBrandIds.add(brand.getBrandid());
            selectedBrandNames.add(brand.getBrandname());
            //根据id匹配选中项
            for (ManageAllBrand brand1 : allBrands) {
                if (brand.getBrandid().equals(brand1.getId())) {
                    brand1.setChecked(true);
                    break;
                }
            }
        }

        brandAdapter.updateData(allBrands);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ManageAllBrand brand = (ManageAllBrand) brandAdapter.getItem(position);
        // Same rule as the initial selection: both the id and the name must be present for the
        // click to count as a deselect; otherwise both are added.
        if (!(selectedBrandIds.contains(brand.getId()) && selectedBrandNames.contains(brand.getName()))) {
            selectedBrandIds.add(brand.getId());
            selectedBrandNames.add(brand.getName());
        } else {
            selectedBrandIds.remove(brand.getId());
            selectedBrandNames.remove(brand.getName());
        }

        brand.setChecked(!brand.isChecked());
        // The grid is redrawn right away so the tick follows the click.
        brandAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            finish();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
