/*
 * Shows a full-screen selection popup for one level of product attributes at a time, such as "品类",
 * "品牌", "产品", "规格", "二级规格" or "服务", in a grid backed by ProductInfoAdapter. The owner calls
 * upDateRes to load each level's title and list. Item taps and the back button report the current
 * title to OnInfoListItemClickListener. The search button filters the loaded list in memory by a
 * field that depends on the title and, for "服务", on dataSourceFlag.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ProductInfoAdapter;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.WholeProductInfo;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品基本信息弹窗
 */

public class ProductInfoPop extends PopupWindow implements View.OnClickListener {

    private Context context;
    private OnInfoListItemClickListener listener;
    private TextView mTitle, mNoticeTv, mBackTv;
    private GridView mListView;
    private EditText mSearchEt;
    private ImageView mSearchImg;
    private ProductInfoAdapter mAdapter;
    private String title;
    private View mCancelView;
    /**
     * Unfiltered list of the current level. Search never changes it, and an empty query restores
     * it to the grid.
     */
    private List<WholeProductInfo> data;
    /**
     * Starts as "1" and is replaced only by a non-empty value, so it carries over between updates.
     */
    private String dataSourceFlag;
    /**
     * Read only in upDateRes, so a change takes effect at the next update.
     */
    private boolean serviceBackVisibility = true;

    public ProductInfoPop(Context context, String title, OnInfoListItemClickListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
        dataSourceFlag = "1";
        View view = BaseApplication.getLayoutInflater().inflate(R.layout.pop_product_info, null);
        setContentView(view);
        setProperty();
        initView(view);
    }

    /**
     * 设置是否可返回上级,true 可以返回上级，false 不可返回上级
     */
    public void setServiceBackVisibility(boolean serviceBackVisibility) {
        this.serviceBackVisibility = serviceBackVisibility;
    }

    /**
     * Passes "" so the current dataSourceFlag is kept.
     */
    public void upDateRes(String title, List<WholeProductInfo> data) {
        upDateRes(title, "", data);
    }

    /**
     * The title also picks the search field in onClick. For example, "品牌" shows the back button
     * while serviceBackVisibility is true, but "产品", "品类" or serviceBackVisibility false hides it.
     */
    public void upDateRes(String title, String dataSourceFlag, List<WholeProductInfo> data) {
        this.title = title;
        this.data = data;
        if (!StringUtils.isEmpty(dataSourceFlag)) {
            this.dataSourceFlag = dataSourceFlag;
        }
        mTitle.setText(String.format("请选择%1$s", title));
        mAdapter.updateProducts(title, data, this.dataSourceFlag);

        if ("品类".equals(title) || "产品".equals(title) || !serviceBackVisibility) {
            mBackTv.setVisibility(View.GONE);
        } else {
            mBackTv.setVisibility(View.VISIBLE);
        }
    }

    private void setProperty() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initView(View view) {
        mTitle = view.findViewById(R.id.product_title);
        mSearchEt = view.findViewById(R.id.product_info_search_et);
        mSearchImg = view.findViewById(R.id.material_search_btn);
        mListView = view.findViewById(R.id.product_info_list);
        mNoticeTv = view.findViewById(R.id.product_info_notice_tv);
        mBackTv = view.findViewById(R.id.product_back_tv);
        mCancelView = view.findViewById(R.id.pop_product_cancel);
        mTitle.setText(String.format("请选择%1$s", title));
        mSearchImg.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        // The adapter starts with no data, and mNoticeTv serves as the grid's empty view.
        mAdapter = new ProductInfoAdapter(context, null, title, dataSourceFlag);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mNoticeTv);
        // Reports the current title field, read when the tap happens, the tapped product, and the
        // adapter's item count as the third argument.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onInfoListItemClick(title, mAdapter.getProduct(position), mAdapter.getCount());
                }
            }
        });
        mBackTv.setOnClickListener(this);

        // Before the first update, back is hidden for "品类" and "服务". upDateRes applies its own
        // title set afterwards.
        if ("品类".equals(title) || "服务".equals(title)) {
            mBackTv.setVisibility(View.GONE);
        } else {
            mBackTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops rapid repeat taps for every button in the popup.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.pop_product_cancel:
                dismiss();
                break;
            case R.id.product_back_tv:
                if (listener != null) {
                    listener.onBackClick(title);
                }
                break;
            case R.id.material_search_btn: // 搜索
                // Matching uses case-sensitive String.contains; for example, title "品牌" with query
                // "A" keeps items whose infoname contains "A".
                String info = StringUtils.getTrimmedText(mSearchEt);
                if (StringUtils.isEmpty(info)) {
                    mAdapter.updateProducts(title, data, dataSourceFlag);
                } else {
                    List<WholeProductInfo> searchResList = new ArrayList<>();
                    switch (title) {
                        case "品类":
                            for (WholeProductInfo infoList : data) {
                                if (infoList.getCategoryname().contains(info)) {
                                    searchResList.add(infoList);
                                }
                            }
                            break;
                        case "品牌":
                            for (WholeProductInfo infoList : data) {
                                if (infoList.getInfoname().contains(info)) {
                                    searchResList.add(infoList);
                                }
                            }
                            break;
                        case "产品":
                            for (WholeProductInfo infoList : data) {
                                if (infoList.getSkillname().contains(info)) {
                                    searchResList.add(infoList);
                                }
                            }
                            break;
                        case "规格":
                        case "二级规格":
                            for (WholeProductInfo infoList : data) {
                                if (infoList.getInfoname().contains(info)) {
                                    searchResList.add(infoList);
                                }
                            }
                            break;
                        case "服务":
                            // "0" matches groupname and "1" matches servername. Any other flag, or
                            // a title not listed in this switch, gives an empty result.
                            if ("0".equals(dataSourceFlag)) {
                                for (WholeProductInfo infoList : data) {
                                    if (infoList.getGroupname().contains(info)) {
                                        searchResList.add(infoList);
                                    }
                                }
                            } else if ("1".equals(dataSourceFlag)) {
                                for (WholeProductInfo infoList : data) {
                                    if (infoList.getServername().contains(info)) {
                                        searchResList.add(infoList);
                                    }
                                }
                            }
                            break;
                    }
                    // The notice text is changed only here and never reset, so it stays on later
                    // empty lists.
                    if (searchResList.size() <= 0) {
                        mNoticeTv.setText(String.format("未找到对应的%1$s", title));
                    }
                    mAdapter.updateProducts(title, searchResList, dataSourceFlag);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The third parameter receives the adapter's item count from the grid's item-click handler.
     */
    public interface OnInfoListItemClickListener {

        void onInfoListItemClick(String title, WholeProductInfo infoBean, int position);

        void onBackClick(String title);

    }
}
