/*
 * Lists the user's main products and lets them add one, delete one, or open brand settings for
 * one. The list reloads in onResume, so coming back from AddProductActivity or SetBrandActivity
 * refreshes it. A delete first asks for confirmation in a popup and then posts the product id.
 * After a successful delete a delayed handler message triggers a reload, and any pending messages
 * are dropped in onDestroy.
 */
package com.talnonia.dealer.ui.personal.manageProduct;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ManageProductAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ManageProduct;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.ManageService;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;

/**
 * 管理主营产品
 */
public class ManageProductActivity extends BaseActivity implements Handler.Callback,
        ManageProductAdapter.ProductActionListener {

    private ListView productListView;
    private ManageProductAdapter productAdapter;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_product);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadProducts();
    }

    private void initViews() {
        initTitleBarSimple("", "", true, false);
        productListView = findViewById(R.id.manage_product_list);

        // Clicks on the base class's rightText view arrive in OnClick, where only R.id.tvRight is
        // handled.
        rightText.setOnClickListener(this);
        // The adapter starts empty and reports set-brand and delete actions back through this
        // activity.
        productAdapter = new ManageProductAdapter(this, null, R.layout.item_manage_product,
                this);
        productListView.setAdapter(productAdapter);

        handler = new Handler(this);
    }

    @Override
    public void OnClick(View v) {
        if (v.getId() == R.id.tvRight) {
            startActivity(new Intent(this, AddProductActivity.class));
        }
    }

    /**
     * 加载主营产品列表
     */
    private void loadProducts() {
        // Every load shows an indicator; only the success branch calls dismissProgress.
        showLoading("");

        ManageService.getInstance().getManageProductList(this, getUser().getDistributorid(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        CurrencyDataArray<ManageProduct> response = new Gson().fromJson(result,
                                new TypeToken<CurrencyDataArray<ManageProduct>>() {
                                }.getType());
                        if ("1".equals(response.getCode())) {
                            dismissProgress();
                            // The server list replaces the adapter's data entirely.
                            productAdapter.updateData(response.getData());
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
     * 删除主营产品项目
     *
     * @param id id
     */
    private void deleteProduct(String id) {
        showLoading("");

        ManageService.getInstance().deleteManageProductList(this, id,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        CurrencyResponse response = new Gson().fromJson(result, CurrencyResponse.class);
                        if ("1".equals(response.getCode())) {
                            showSuccess("");
                            // The row is not removed locally: message what 100 arrives after 1000
                            // ms and handleMessage calls loadProducts, so the list comes back from
                            // the server.
                            handler.sendEmptyMessageDelayed(100, 1000);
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

    @Override
    public void onSetBrand(int position) {
        //设置品牌
        Intent intent = new Intent(this, SetBrandActivity.class);
        // Passes the product id and skill id under the same extra keys that SetBrandActivity
        // reads.
        intent.putExtra("", ((ManageProduct) productAdapter.getItem(position)).getId());
        intent.putExtra("skillId", ((ManageProduct) productAdapter.getItem(position)).getSkillid());
        startActivity(intent);
    }

    @Override
    public void onDelete(int position) {
        // The confirmation text includes the product's skill name; only a positive result sends
        // the delete.
        CustomPopUpWindow popUpWindow = new CustomPopUpWindow(this,
                "" + ((ManageProduct) productAdapter.getItem(position)).getSkillname() + "",
                "", "", new CustomPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean isClick) {
                if (isClick) {
                    // The item is looked up again by the captured position when the user confirms.
                    deleteProduct(((ManageProduct) productAdapter.getItem(position)).getId());
                }
            }
        });
        popUpWindow.showAtLocation(productListView, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            // Reloading instead of finishing keeps the user on this screen after a delete.
            loadProducts();
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // Clearing the queue keeps a pending reload from running after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
