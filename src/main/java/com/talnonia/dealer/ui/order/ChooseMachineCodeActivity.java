/*
 * Lists machine codes for a product, brand, standard and model chosen earlier, and returns the one
 * the user picks. These four filters come from the launching intent, and the first load sends an
 * empty code. After that, the search button and the keyboard's search action both reload with the
 * text typed in the box. Tapping a row returns the machine's id and code with RESULT_OK and closes
 * the screen.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.MachineCodeAdapter;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.MachineCode;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.DeletableEditText;

public class ChooseMachineCodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private MachineCodeAdapter adapter;

    private DeletableEditText searchEdit;
    private ImageView searchButton;

    /**
     * Filters read once in initData and reused by every later search, so a search only changes the
     * machine code text.
     */
    private String productId;
    private String brandId;
    private String standardId;
    private String modelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_machine_code);
        this.initView();
        this.initData();
    }

    private void initView() {
        initTitleBarSimple("选择机器型号", null, true, false);
        searchEdit = (DeletableEditText) findViewById(R.id.machine_code_search_et);
        searchButton = (ImageView) findViewById(R.id.machine_code_search_img_btn);

        listView = (ListView) findViewById(R.id.machine_code_list);
        adapter = new MachineCodeAdapter(this, null, R.layout.item_choose_market);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty trimmed box is replaced with "", so an empty search sends the same
                    // code as the first load.
                    String codeTrim = StringUtils.isEmpty(StringUtils.getTrimmedText(searchEdit)) ?
                            "" : StringUtils.getTrimmedText(searchEdit);
                    hideKeyboard();
                    // Argument order follows loadMachineCodes (brand, distributor, model, product,
                    // standard, code), not the order the fields are declared in.
                    loadMachineCodes(brandId, getUser().getDistributorid(), modelId, productId, standardId, codeTrim);
                    return true;
                }

                return false;
            }
        });
    }

    private void initData() {
        productId = getIntent().getStringExtra("productId");
        brandId = getIntent().getStringExtra("brandId");
        standardId = getIntent().getStringExtra("standardId");
        modelId = getIntent().getStringExtra("modelId");
        // The first load runs with an empty code, so the list starts with every machine that
        // matches the four filters.
        loadMachineCodes(brandId, getUser().getDistributorid(), modelId, productId, standardId, "");
    }

    @Override
    public void OnClick(View view) {
        // The button registers this activity as its listener, and this branch handles its id;
        // unlike the keyboard path, it does not hide the keyboard.
        if (view.getId() == R.id.machine_code_search_img_btn) {
            String codeTrim = StringUtils.isEmpty(StringUtils.getTrimmedText(searchEdit)) ?
                    "" : StringUtils.getTrimmedText(searchEdit);
            loadMachineCodes(brandId, getUser().getDistributorid(), modelId, productId, standardId, codeTrim);
        }
    }

    /**
     * The product id is sent as the product type filter, and distributorId comes from the
     * logged-in user on each call.
     */
    private void loadMachineCodes(String brandId, String distributorId, String modelId, String productTypeId, String standardId, String machineCode) {
        showLoading("");
        OrderApi.getInstance().getMachineList(this, brandId, distributorId, modelId, productTypeId, standardId, machineCode, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                CurrencyDataArray<MachineCode> result = gson.fromJson(response, new TypeToken<CurrencyDataArray<MachineCode>>(){}.getType());
                // Only a code of "1" replaces the list; otherwise the server's message is shown
                // and the earlier results stay.
                if ("1".equals(result.getCode())) {
                    adapter.updateData(result.getData());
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caller receives both "machineId" and "machineCode" from the selected row.
        Intent intent = new Intent();
        intent.putExtra("machineId", ((MachineCode) adapter.getItem(position)).getId());
        intent.putExtra("machineCode", ((MachineCode) adapter.getItem(position)).getMachine_code());
        setResult(RESULT_OK, intent);
        finish();
    }
}
