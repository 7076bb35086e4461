/*
 * Lets the user pick a concrete model from the distributor's list and a service for it, then
 * passes the choice to the host MakeServiceOrderActivity. The model list loads into a two-column
 * grid through OrderApi.getConcreteList. The adapter's check callback onChecked resets the form
 * for the picked model. Tapping the service row requests related services for the selected item
 * and shows them in a reused ProductInfoPop. Picking a service there calls onInfoListItemClick,
 * which uses the dataSourceFlag saved from the service response to choose the display name, then
 * pushes ids, names, count and price settings to the host. A model must therefore be selected and
 * a service response received before a service pick, and no list loads while the host reports no
 * province.
 */
package com.talnonia.dealer.ui.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ConcreteOrderAdapter;
import com.talnonia.dealer.model.ConcreteOrder;
import com.talnonia.dealer.model.CorrelativeService;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.WholeProductInfo;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.view.popupwindow.InputProductPop;
import com.talnonia.dealer.view.popupwindow.ProductInfoPop;

public class ConcreteOrderFragment extends OrderBaseFragment
        implements ConcreteOrderAdapter.OnOrderCheckedListener, ProductInfoPop.OnInfoListItemClickListener{

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView. ButterKnife's unbind
     * nulls the bound views, and the list callback tests for that.
     */
    Unbinder unbinder;
    @BindView(R.id.concrete_rv)
    RecyclerView mConcreteRv;
    @BindView(R.id.concrete_empty_tv)
    TextView mConcreteEmptyTv;
    @BindView(R.id.concrete_search_et)
    EditText mConcreteSearchEt;
    @BindView(R.id.concrete_search_tv)
    TextView mConcreteSearchTv;
    @BindView(R.id.concrete_goods_tv)
    TextView mConcreteGoodsTv;
    @BindView(R.id.concrete_number_et)
    EditText mConcreteNumberEt;
    @BindView(R.id.concrete_service_tv)
    TextView mConcreteServiceTv;
    @BindView(R.id.concrete_service_iv)
    ImageView mConcreteServiceIv;

    /**
     * Holds the model list and the single selected position, where -1 means nothing is selected;
     * the service request and pushSelection read the selection from here.
     */
    private ConcreteOrderAdapter adapter;

    /**
     * Created on the first successful service request and reused after that, with this fragment as
     * its item listener.
     */
    private ProductInfoPop productInfoPop;

    /**
     * Set from each successful service response. "0" makes item clicks use the group name, and any
     * other value uses the server name; an empty value keeps the popup from opening.
     */
    private String dataSourceFlag;
    private MakeServiceOrderActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be MakeServiceOrderActivity. It happens before
        // initRecyclerView, which already calls activity.hasNoProvince.
        activity = (MakeServiceOrderActivity) getActivity();
        View contentView = inflater.inflate(R.layout.fragment_concrete_order, container, false);
        unbinder = ButterKnife.bind(this, contentView);

        initRecyclerView();
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the full list (empty order number) is fetched
        // anew, unless the host has no province.
        if (!hidden && !activity.hasNoProvince()) {
            loadConcreteOrders("");
        }
    }

    private void initRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        mConcreteRv.setLayoutManager(manager);
        // The adapter starts with no items; they arrive with the first load below.
        adapter = new ConcreteOrderAdapter(context, null, R.layout.item_concrete_order, this);
        mConcreteRv.setAdapter(adapter);
        if (!activity.hasNoProvince())
            loadConcreteOrders("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.concrete_search_tv, R.id.concrete_service_iv, R.id.concrete_service_tv})
    public void onViewClicked(View view) {
        // A tap that ClickGuard reports as too soon after the last one is dropped before the
        // keyboard is hidden.
        if (ClickGuard.isFastClick())
            return;
        hideKeyboard();
        switch (view.getId()) {
            case R.id.concrete_search_tv:
                // A blank search box yields "", which fetches the same unfiltered list as the
                // initial load.
                String orderNo = StringUtils.isEmpty(StringUtils.getTrimmedText(mConcreteSearchEt)) ? "" : StringUtils.getTrimmedText(mConcreteSearchEt);
                if (!activity.hasNoProvince())
                    loadConcreteOrders(orderNo);
                break;
            case R.id.concrete_service_iv:
            case R.id.concrete_service_tv:
                int position = adapter.getSelectedPosition();
                // With no selected model (-1), the service row does nothing. The host's province
                // id fills the request's machineEnableFlag parameter.
                if (position != -1) {
                    ConcreteOrder concreteOrder = (ConcreteOrder) adapter.getItem(position);
                    requestCorrelativeServices(concreteOrder.getBrand_id(), concreteOrder.getModel_id(), concreteOrder.getProduct_id()
                            , activity.getProvinceId(), concreteOrder.getStandard_id(), concreteOrder.getMachine_code());
                }
                break;
        }
    }

    @OnTextChanged(R.id.concrete_number_et)
    public void afterTextChanged(Editable s) {
        // Only non-empty values other than "0" reach the host. Clearing the box or typing "0"
        // keeps the number sent before, while "05" is passed as typed.
        if (!StringUtils.isEmpty(s.toString()) && !"0".equals(s.toString())) {
            activity.setOrderNumber(s.toString());
        }
    }

    @Override
    public void onPrepare() {
        // Restores the blank form. Setting "1" in the number box also fires its text listener,
        // which sends "1" to the host.
        adapter.clearSelection();
        mConcreteGoodsTv.setText("");
        mConcreteNumberEt.setText("1");
        mConcreteServiceTv.setText("请选择");
        mConcreteServiceTv.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
        mConcreteServiceIv.setVisibility(View.GONE);
    }

    private void loadConcreteOrders(String orderNo) {
        OrderApi.getInstance().getConcreteList(context, getUser().getDistributorid(), orderNo, new HttpCallback() {
            @Override
            public void onSuccess(String jsonRes) {
                // A response that arrives after onDestroyView finds the unbound views null and is
                // ignored.
                if (mConcreteEmptyTv == null)
                    return;
                CurrencyDataArray<ConcreteOrder> response = new Gson()
                        .fromJson(jsonRes, new TypeToken<CurrencyDataArray<ConcreteOrder>>() {}.getType());
                if ("1".equals(response.getCode())) {
                    // A null or empty list shows the empty label and clears the adapter's items.
                    if (response.getData() != null && response.getData().size() > 0) {
                        mConcreteEmptyTv.setVisibility(View.GONE);
                        adapter.setItems(response.getData());
                    } else {
                        mConcreteEmptyTv.setVisibility(View.VISIBLE);
                        // The selection is cleared along with the items, so a later tap on the
                        // service row finds position -1 and does nothing.
                        adapter.clearSelection();
                        adapter.setItems(new ArrayList<>());
                    }
                } else {
                    showFailure(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                // A network failure only shows a toast; the current list stays as it is.
                ToastUtils.show(context, "获取商家具体型号失败");
            }
        });
    }

    private void requestCorrelativeServices(String brandId, String modelId, String productId
            , String machineEnableFlag, String standardId, String machineCode) {
        OrderApi.getInstance().getService(context, brandId, getUser().getDistributorid()
                , modelId, productId, machineEnableFlag, standardId, getUser().getRoleFlag(), machineCode, new HttpCallback() {
                    @Override
                    public void onSuccess(String jsonRes) {
                        CurrencyResponse<CorrelativeService> response = new Gson().fromJson(jsonRes, new TypeToken<CurrencyResponse<CorrelativeService>>() {
                        }.getType());
                        if ("1".equals(response.getCode())) {
                            // Stored in the field before the empty check, so a later item click
                            // reads the flag from the latest response.
                            dataSourceFlag = response.getData().getDataSourceFlag();
                            if (StringUtils.isEmpty(dataSourceFlag)) {
                                showFailure("暂无相关服务,请联系管理员");
                                return;
                            }
                            // An existing popup is refilled, and shown only if it is hidden. The
                            // first time, a popup is created with this fragment as its listener.
                            if (productInfoPop != null) {
                                productInfoPop.upDateRes("服务", dataSourceFlag, response.getData().getDatalist());
                                if (!productInfoPop.isShowing()) {
                                    productInfoPop.showAtLocation(mConcreteServiceTv, Gravity.NO_GRAVITY, 0, 0);
                                }
                            } else {
                                productInfoPop = new ProductInfoPop(context, "服务", ConcreteOrderFragment.this);
                                productInfoPop.upDateRes("服务", dataSourceFlag, response.getData().getDatalist());
                                productInfoPop.showAtLocation(mConcreteServiceTv, Gravity.NO_GRAVITY, 0, 0);
                            }
                            hideKeyboard();
                            dismissProgress();
                        } else {
                            showFailure(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailed() {
                        showFailure("网络请求失败");
                    }
                });
    }

    @Override
    public void onInfoListItemClick(String popupTitle, WholeProductInfo item, int position) {
        // otherName is final so the InputProductPop callback below can capture it.
        final String otherName;
        if ("0".equals(dataSourceFlag))
            otherName = item.getGroupname();
        else
            otherName = item.getServername();
        if ("其它".equals(otherName)) {
            // For 其它, a second popup asks for a name. Confirm shows the typed text and cancel
            // shows 其它 itself; both paths then finish the same way as a normal pick.
            new InputProductPop(context, "服务",
                    (confirm, data) -> {
                        if (confirm)
                            mConcreteServiceTv.setText(data);
                        else
                            mConcreteServiceTv.setText(otherName);
                        updateServiceSelection(mConcreteServiceTv, mConcreteServiceIv);
                        productInfoPop.dismiss();
                        pushSelection(item, otherName);
                    }).showAtLocation(mConcreteServiceTv, Gravity.NO_GRAVITY, 0, 0);
        } else {
            mConcreteServiceTv.setText(otherName);
            updateServiceSelection(mConcreteServiceTv, mConcreteServiceIv);
            productInfoPop.dismiss();
            pushSelection(item, otherName);
        }
    }

    /**
     * Pushes the chosen model and service to the host once the service name is final, so a name
     * typed for 其它 is the one sent.
     */
    private void pushSelection(WholeProductInfo item, String otherName) {
        // The selected model is read here, so the model pushed is the one selected when the
        // service pick completes.
        ConcreteOrder order = (ConcreteOrder) adapter.getItem(adapter.getSelectedPosition());
        this.activity.setProductIds(order.getProduct_id(), order.getBrand_id(), order.getStandard_id(), order.getModel_id(), item.getServerid(), item.getRegionid());
        this.activity.setProductNames(order.getProduct_name(), order.getBrand_name(), order.getStandard_name(), order.getModel_name(), StringUtils.getTrimmedText(mConcreteServiceTv), item.getRegionname());

        // An empty count box sends "1".
        this.activity.setOrderNumber(StringUtils.isEmpty(StringUtils.getTrimmedText(mConcreteNumberEt)) ? "1" : StringUtils.getTrimmedText(mConcreteNumberEt));
        this.activity.setMachineModel(order.getMachine_code());
        this.activity.loadPriceTypes(dataSourceFlag, item);
        this.activity.setRemarkType(item.getPstype());
        // This test uses otherName, not the shown text, so a name typed for 其它 always gives GONE.
        if ("只送".equals(otherName) || "送装".equals(otherName))
            this.activity.setMachinePriceVisibility(View.VISIBLE);
        else
            this.activity.setMachinePriceVisibility(View.GONE);
    }

    private void updateServiceSelection(TextView text, ImageView iv) {
        // The placeholder text gets the top-bar color with the icon hidden. Any real choice gets
        // the normal text color and shows the icon, matching what onPrepare sets by hand.
        if ("请选择".equals(StringUtils.getTrimmedText(text))) {
            text.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
            iv.setVisibility(View.GONE);
        } else {
            text.setTextColor(ContextCompat.getColor(context, R.color.common_text));
            iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChecked() {
        // A deselection (-1) leaves the form unchanged. A new selection fills the goods text and
        // resets the count, the service, and the host's order and price data, so a service chosen
        // for the previous model is not kept.
        if (adapter.getSelectedPosition() != -1) {
            ConcreteOrder concreteOrder = (ConcreteOrder) adapter.getItem(adapter.getSelectedPosition());
            mConcreteGoodsTv.setText(concreteOrder.getAllitem());
            mConcreteNumberEt.setText("1");
            mConcreteServiceTv.setText("请选择");
            updateServiceSelection(mConcreteServiceTv, mConcreteServiceIv);
            activity.resetOrderData();
            activity.clearPriceFields();
        }
    }

    @Override
    public void OnClick(View view) {

    }

    /**
     * Closing the popup with back leaves the service text and the host data as they were.
     */
    @Override
    public void onBackClick(String popupTitle) {

    }
}
