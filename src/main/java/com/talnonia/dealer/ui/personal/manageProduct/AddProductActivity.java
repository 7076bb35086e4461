/*
 * Lets the user pick products by category and save them as main products. Categories reload on
 * every onResume, the first category's products load right after, and tapping another category
 * loads that category's products. Ticked products are tracked in two parallel lists of ids and
 * names that survive category switches, and restoreChecked ticks freshly loaded items whose id is
 * already selected. Saving joins both lists into comma-separated strings and posts them; on
 * success a delayed handler message closes the activity.
 */
package com.talnonia.dealer.ui.personal.manageProduct;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ChooseInfoAdapter;
import com.talnonia.dealer.adapter.ManageCategoryAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ManageCategory;
import com.talnonia.dealer.model.ManageProductData;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.ManageService;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加主营产品
 */
public class AddProductActivity extends BaseActivity implements Handler.Callback,
        ChooseInfoAdapter.ItemCheckListener, ManageCategoryAdapter.CategorySelectListener {

    private RecyclerView categoryList;
    private RecyclerView productList;
    private ManageCategoryAdapter categoryAdapter;
    private ChooseInfoAdapter productAdapter;
    private TextView saveButton;
    //finish页面
    private Handler handler;
    //选中的产品id
    private List<String> selectedIds;
    //选中的产品name
    private List<String> selectedNames;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        initViews();
        initSelections();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen refetches the categories and the
        // first category's products. The selection lists are kept because they are created only in
        // onCreate.
        loadCategories();
    }

    private void initViews() {
        initTitleBarSimple("添加主营产品", null, true, false);
        categoryList = findViewById(R.id.add_product_category_rv);
        productList = findViewById(R.id.add_product_rv);
        saveButton = findViewById(R.id.add_product_save_tv);

        saveButton.setOnClickListener(this);
        categoryAdapter = new ManageCategoryAdapter(this, null, this);
        productAdapter = new ChooseInfoAdapter(this, null, this);
        // The categories sit in a one-row horizontal strip, and the products in a three-column
        // grid below it.
        categoryList.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        categoryList.setAdapter(categoryAdapter);
        productList.setLayoutManager(new GridLayoutManager(this, 3));
        productList.setAdapter(productAdapter);

        // The Handler uses the main looper with this activity as its callback; only message what
        // 100 is acted on.
        handler = new Handler(this);
    }

    private void initSelections() {
        selectedIds = new ArrayList<>();
        selectedNames = new ArrayList<>();
    }

    @Override
    public void OnClick(View v) {
        if (v.getId() == R.id.add_product_save_tv) {
            saveProducts();
        }
    }

    /**
     * 保存选中的产品
     */
    private void saveProducts() {
        showLoading("");
        String ids = "";
        String names = "";

        // The lists are joined only when they have equal length, so ids and names line up by
        // index; otherwise no request is sent.
        if (selectedIds.size() == selectedNames.size()) {
            for (String id : selectedIds) {
                // Example: ids a, b and c build "a,b,c," and the trailing comma is cut below to
                // give "a,b,c"; an empty selection stays empty and is still sent.
                ids = ids + id + ",";
            }
            for (String name : selectedNames) {
                names = names + name + ",";
            }

            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }

            if (names.endsWith(",")) {
                names = names.substring(0, names.length() - 1);
            }

            saveSelection(ids, names);
        }
    }

    @Override
    public void onCategorySelected(int position) {
        // Switching category reloads products with their own loading indicator; the selection
        // lists are not cleared, so picks from other categories remain.
        loadProducts(categoryAdapter.getItem(position).getId(), false);
    }

    @Override
    public void onItemChecked(int position) {
        ManageProductData data = productAdapter.getItem(position);
        // An item counts as selected only if both its id and its name are in the lists; otherwise
        // both are added. List.remove(Object) drops only the first equal entry.
        if (!(selectedIds.contains(data.getId()) && selectedNames.contains(data.getName()))) {
            //未被选中
            selectedIds.add(data.getId());
            selectedNames.add(data.getName());
        } else {
            //已被选中
            selectedIds.remove(data.getId());
            selectedNames.remove(data.getName());
        }
        // The flag is toggled on the item after the lists change, keeping it in step with the
        // selection.
        data.setChecked(!data.isChecked());
    }

    /**
     * 加载分类列表
     */
    private void loadCategories() {
        showLoading("");

        ManageService.getInstance().getManageCategories(this, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyDataArray<ManageCategory> response = new Gson().fromJson(result,
                        new TypeToken<CurrencyDataArray<ManageCategory>>() {
                        }.getType());
                // "1" is the success code; an empty category list only hides the loading indicator
                // and leaves both adapters as they were.
                if ("1".equals(response.getCode())) {
                    if (response.getData().size() > 0) {
                        // The first category's products are then loaded with isInit true, so the
                        // indicator shown here stays up until that second request answers.
                        categoryAdapter.setItems(response.getData());
                        //默认展示第一条的产品列表
                        loadProducts(response.getData().get(0).getId(), true);
                    } else {
                        dismissProgress();
                    }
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
     * 加载产品列表
     *
     * @param catId 分类ID
     */
    private void loadProducts(String catId, boolean isInit) {
        // isInit means loadCategories is already showing a loading indicator, so none is shown
        // again.
        if (!isInit) {
            showLoading("");
        }

        ManageService.getInstance().getManageProducts(this, catId, getUser().getDistributorid(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyDataArray<ManageProductData> response = new Gson().fromJson(result,
                        new TypeToken<CurrencyDataArray<ManageProductData>>() {
                        }.getType());
                if ("1".equals(response.getCode())) {
                    dismissProgress();
                    // Check marks are restored before the list reaches the adapter, so items
                    // already in the selection show as ticked.
                    restoreChecked(response.getData());
                    productAdapter.setItems(response.getData());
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
     * 保存选中的选项
     *
     * @param ids id
     * @param names name
     */
    private void saveSelection(String ids, String names) {
        ManageService.getInstance().addManageCategory(this, getUser().getDistributorid(), ids,
                names, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        CurrencyResponse response = new Gson().fromJson(result, CurrencyResponse.class);
                        if ("1".equals(response.getCode())) {
                            showSuccess("");
                            // Message what 100 arrives after 1000 ms, and handleMessage then
                            // finishes the activity.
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


    /**
     * 恢复选中的状态
     *
     * @param data 数据
     */
    private void restoreChecked(List<ManageProductData> data) {
        // Skips the loop when nothing is selected. Only ids are matched, and the flag is only ever
        // set to true here, never cleared.
        if (selectedIds.size() > 0 && selectedNames.size() > 0) {
            int index = 0;
            for (ManageProductData d : data) {
                //匹配
                for (String id : selectedIds) {
                    if (id.equals(d.getId())) {
                        // index tracks the position of d, so data.get(index) is the same object as
                        // d.
                        data.get(index).setChecked(true);
                        break;
                    }
                }
                index++;
            }
        }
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
