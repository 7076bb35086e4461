/*
 * Shows reference service prices for a product picked by product, brand, standard, model and
 * service. All ids and names come from the intent. The ids go into one price-detail request whose
 * rows fill the list adapter, and the names build the header text. After a successful load, the
 * range label takes the first row's fee as the start and the last row's fee as the end, without
 * sorting.
 */
package com.talnonia.dealer.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PriceDetailAdapter;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.PriceDetail;
import com.talnonia.dealer.utils.StringUtils;

/**
 * 价格参照明细页面
 */
public class PriceReferenceActivity extends BaseActivity {

    private TextView scopeText;
    private ListView priceList;

    private TextView headInfoText;

    private PriceDetailAdapter priceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_reference);

        initViews();
        // readIntent sets headInfoText, which exists only after initViews has inflated the header.
        readIntent();
    }

    private void readIntent() {
        String productId = getIntent().getStringExtra("productId");
        String brandsId = getIntent().getStringExtra("brandId");
        String standardsId = getIntent().getStringExtra("standardId");
        String modelId = getIntent().getStringExtra("modelId");
        String serviceId = getIntent().getStringExtra("serviceId");

        String productName = getIntent().getStringExtra("productName");
        String brandsName = getIntent().getStringExtra("brandName");
        String standardsName = getIntent().getStringExtra("standardName");
        String modelName = getIntent().getStringExtra("modelName");
        String serviceName = getIntent().getStringExtra("serviceName");

        // The request is sent before the header text is built; the order does not matter because
        // the header depends only on the names.
        loadPriceDetails(brandsId, modelId, serviceId, productId, standardsId);
        StringBuilder sb = new StringBuilder();
        // Empty names are skipped, and the rest follow the product name wrapped in 【】. For
        // example, product A, brand B and service C with no standard or model give A【B】【C】具体服务费标准.
        if (!StringUtils.isEmpty(productName)) {
            sb.append(productName);
        }
        if (!StringUtils.isEmpty(brandsName)) {
            sb.append("【").append(brandsName).append("】");
        }

        if (!StringUtils.isEmpty(standardsName)) {
            sb.append("【").append(standardsName).append("】");
        }

        if (!StringUtils.isEmpty(modelName)) {
            sb.append("【").append(modelName).append("】");
        }

        if (!StringUtils.isEmpty(serviceName)) {
            sb.append("【").append(serviceName).append("】");
        }

        sb.append("具体服务费标准");

        headInfoText.setText(sb.toString());
    }

    private void initViews() {
        initTitleBarSimple("价格参照明细", null, true, false);

        scopeText = (TextView) findViewById(R.id.price_reference_scope);
        priceList = (ListView) findViewById(R.id.price_reference_list);

        // The header and footer are inflated without a parent and added before setAdapter; the
        // header holds the product text set in readIntent.
        View head = LayoutInflater.from(this).inflate(R.layout.head_product_reference_price, null);
        View footer = LayoutInflater.from(this).inflate(R.layout.foot_product_reference_price, null);
        headInfoText = (TextView) head.findViewById(R.id.head_price_product_info);
        priceList.addHeaderView(head);
        priceList.addFooterView(footer);

        // Starts empty; updateData fills it once the request succeeds.
        priceAdapter = new PriceDetailAdapter(this, null, R.layout.item_product_reference_price);
        priceList.setAdapter(priceAdapter);
    }

    private void loadPriceDetails(String brandId, String modelId, String serviceId, String productId, String standardId) {
        showLoading("");
        OrderApi.getInstance().getPriceDetail(this, brandId, modelId, serviceId, productId, standardId, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyDataArray<PriceDetail> result = new Gson().fromJson(data, new TypeToken<CurrencyDataArray<PriceDetail>>() {
                }.getType());
                if ("1".equals(result.getCode())) {
                    priceAdapter.updateData(result.getData());
                    String scopeInfo;
                    // With no rows the range label keeps its layout text. Otherwise both fees pass
                    // through StringUtils.trimTrailingZero and are joined with ——.
                    if (result.getData().size() > 0) {
                        String start = StringUtils.trimTrailingZero(result.getData().get(0).getFee());
                        String end = StringUtils.trimTrailingZero(result.getData().get(result.getData().size() - 1).getFee());
                        scopeInfo = start + "——" + end;
                        scopeText.setText(scopeInfo);
                    }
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

    /**
     * Left empty: no view in this class registers the activity as its click listener.
     */
    @Override
    public void OnClick(View view) {

    }

}
