/*
 * Lets the user pick one custom fee item and a quantity while building a service order inside
 * MakeServiceOrderActivity, and pushes the choice into that activity. The list is fetched from
 * OrderApi for the activity's province, filtered by an optional keyword. A fetch runs when the
 * view is created, when the fragment is shown again, or when the search button is tapped, and is
 * skipped if the activity reports no province. Selecting a row calls onSelected, which copies the
 * item's product ids, names, quantity and a price request into the activity. The quantity field
 * updates the activity on every edit, and onPrepare resets both the selection and the quantity.
 */
package com.talnonia.dealer.ui.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.talnonia.dealer.adapter.CustomOrderAdapter;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CustomOrder;
import com.talnonia.dealer.model.WholeProductInfo;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;

public class CustomOrderFragment extends OrderBaseFragment implements CustomOrderAdapter.SelectionListener {

    Unbinder unbinder;
    @BindView(R.id.custom_search_et)
    EditText mCustomSearchEt;
    @BindView(R.id.custom_search_tv)
    TextView mCustomSearchTv;
    @BindView(R.id.custom_rv)
    RecyclerView mCustomRv;
    @BindView(R.id.custom_empty_tv)
    TextView mCustomEmptyTv;
    @BindView(R.id.custom_number_et)
    EditText mCustomNumberEt;
    private MakeServiceOrderActivity makeOrderActivity;
    private CustomOrderAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a MakeServiceOrderActivity, because any other activity makes this cast
        // throw ClassCastException. Every callback below uses this reference.
        makeOrderActivity = (MakeServiceOrderActivity) getActivity();
        View root = inflater.inflate(R.layout.fragment_custom_order, container, false);
        // Binding has to come before initView, which uses the bound RecyclerView and the
        // empty-list label.
        unbinder = ButterKnife.bind(this, root);
        initView();
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, the list reloads with no keyword, so a keyword
        // typed earlier is not applied again.
        if (!hidden && !makeOrderActivity.hasNoProvince()) {
            loadOrders(makeOrderActivity.getProvinceId(), "");
        }
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mCustomRv.setLayoutManager(manager);
        // The adapter starts with no items (null) and is filled by loadOrders. This fragment is
        // passed in as its selection listener.
        adapter = new CustomOrderAdapter(context, null, R.layout.item_custom_order, this);
        mCustomRv.setAdapter(adapter);
        if (!makeOrderActivity.hasNoProvince()) loadOrders(makeOrderActivity.getProvinceId(), "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.custom_search_tv)
    public void onViewClicked() {
        // Taps that ClickGuard reports as too fast are ignored before any keyboard or network work
        // starts.
        if (ClickGuard.isFastClick()) return;
        hideKeyboard();
        // The keyword falls back to "" when StringUtils.isEmpty reports the trimmed text as empty,
        // so a blank search sends the same request as the reload in onHiddenChanged.
        String keyWords = StringUtils.isEmpty(StringUtils.getTrimmedText(mCustomSearchEt)) ? "" : StringUtils.getTrimmedText(mCustomSearchEt);
        if (!makeOrderActivity.hasNoProvince()) loadOrders(makeOrderActivity.getProvinceId(), keyWords);
    }

    @OnTextChanged(R.id.custom_number_et)
    public void afterTextChanged(Editable s) {
        // Empty text and the exact string "0" are not sent, so the activity keeps its previous
        // quantity. Other strings, such as "00" or "05", pass through unchanged.
        if (!StringUtils.isEmpty(s.toString()) && !"0".equals(s.toString()))
            makeOrderActivity.setOrderNumber(s.toString());
    }

    @Override
    public void onPrepare() {
        adapter.clearSelection();
        // Setting the text fires the bound text watcher, so this line also pushes "1" to the
        // activity through afterTextChanged.
        mCustomNumberEt.setText("1");
    }

    private void loadOrders(String provinceId, String keyWords) {
        OrderApi.getInstance().getCustomList(context, getUser().getDistributorid(), provinceId, keyWords, new HttpCallback() {

            @Override
            public void onSuccess(String json) {
                // The response can arrive after onDestroyView, when unbind has set the bound views
                // to null. This check then skips updating a view that no longer exists.
                if (mCustomEmptyTv == null)
                    return;
                CurrencyDataArray<CustomOrder> array = new Gson().fromJson(json, new TypeToken<CurrencyDataArray<CustomOrder>>() {
                }.getType());

                // Code "1" marks success, and any other code shows the server's message through
                // showFailure.
                if ("1".equals(array.getCode())) {
                    if (array.getData() != null && array.getData().size() > 0) {
                        mCustomEmptyTv.setVisibility(View.GONE);
                        adapter.setItems(array.getData());
                    } else {
                        mCustomEmptyTv.setVisibility(View.VISIBLE);
                        // For an empty result, the selection is cleared along with the rows, so
                        // the adapter's selected position is reset as well.
                        adapter.clearSelection();
                        adapter.setItems(new ArrayList<>());
                    }
                } else showFailure(array.getMessage());
            }

            @Override
            public void onFailed() {
                ToastUtils.show(context, "获取自定义费用列表失败!");
            }
        });
    }

    @Override
    public void onSelected() {
        // A position of -1 means no row is selected, and in that case nothing is sent to the
        // activity.
        if (adapter.getSelectedPosition() != -1) {
            CustomOrder customOrder = (CustomOrder) adapter.getItem(adapter.getSelectedPosition());

            // A fresh WholeProductInfo carries only the item's service fee, turned into text, and
            // the id "-1", and loadPriceTypes receives it with type "3". The region id and name
            // passed below are read back from this same object, which this method never sets.
            WholeProductInfo wholeProductInfo = new WholeProductInfo();
            wholeProductInfo.setServicefee(customOrder.getServicefee() + "");
            wholeProductInfo.setId("-1");
            makeOrderActivity.loadPriceTypes("3", wholeProductInfo);

            makeOrderActivity.setProductIds(customOrder.getProductid(), customOrder.getBrandid(), customOrder.getStandardid(), customOrder.getModelid(), customOrder.getServerid(), wholeProductInfo.getRegionid());
            // An empty quantity field falls back to "1" here.
            makeOrderActivity.setOrderNumber(StringUtils.isEmpty(StringUtils.getTrimmedText(mCustomNumberEt)) ? "1" : StringUtils.getTrimmedText(mCustomNumberEt));
            makeOrderActivity.setProductNames(customOrder.getProductname(), customOrder.getBrandname(), customOrder.getStandardname(), customOrder.getModelname(), customOrder.getGroupname(), wholeProductInfo.getRegionname());

        }
    }

    @Override
    public void OnClick(View v) {

    }


}
