/*
 * Shows the saved common remarks for one category and lets the user add or delete them. The host
 * passes a key and an initial list through the fragment arguments: initArguments fills the
 * adapter, and setRemarkKeys turns the key into the popup hint and the category value sent to the
 * server. Adding goes through an input popup and deleting through the adapter's callback. Both
 * requests replace the adapter contents with the list the server returns, so the view mirrors the
 * server rather than being edited locally.
 */
package com.talnonia.dealer.ui.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.CommonRemarkAdapter;
import com.talnonia.dealer.base.BaseFragment;
import com.talnonia.dealer.model.CommonRemark;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.RemarkService;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.view.popupwindow.UniversalInputPop;

import java.util.List;

/**
 * 常用备注
 */
public class CommonRemarkFragment extends BaseFragment implements CommonRemarkAdapter.OnRemarkDeleteListener {

    private ListView remarkList;
    private TextView addRemarkTv;
    private CommonRemarkAdapter remarkAdapter;
    /**
     * remarkKey comes from the arguments; popupHint and pstype are derived from it in
     * setRemarkKeys and stay null when no category matches.
     */
    private String remarkKey;
    private String popupHint;
    private String pstype;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void OnClick(View v) {
        if (v.getId() == R.id.remark_add_tv) {
            // A new popup is built on each click and shows the hint chosen in setRemarkKeys.
            UniversalInputPop pop = new UniversalInputPop(getContext(), "", popupHint);

            pop.setPopClickListener(content -> {
                // Empty input shows an error instead of sending a request; anything else is posted
                // with the current user's distributor id and this fragment's category.
                if (StringUtils.isEmpty(content)) {
                    showError("");
                } else {
                    requestAddRemark(content, getUser().getDistributorid(), pstype);
                }
            });

            pop.showAtLocation(addRemarkTv, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_remark, container, false);
        // Order matters: initViews creates remarkAdapter, which initArguments then fills.
        initViews(view);
        initArguments();
        return view;
    }

    /**
     * 读取Arguments并加载备注数据
     */
    private void initArguments() {
        // Without arguments the list stays empty and popupHint and pstype remain null, so a later
        // add request sends a null category.
        if (getArguments() != null) {
            remarkKey = getArguments().getString("key");
            // The cast does not check the element type, so a list holding other objects fails only
            // when its items are used.
            List<CommonRemark> data = (List<CommonRemark>) getArguments().getSerializable("");
            remarkAdapter.addData(data);
            // setRemarkKeys calls hashCode on remarkKey, so the arguments must carry a string
            // under "key".
            setRemarkKeys();
        }
    }

    /**
     * 根据key设置输入提示和类别
     */
    private void setRemarkKeys() {
        // 按key的hashCode匹配类别
        int type = -1;
        // The hash comparison is a quick pre-check, and a branch is taken only when the strings
        // are also equal, so a hash collision cannot pick the wrong category.
        int hashCode = remarkKey.hashCode();
        if (hashCode == 761436 && remarkKey.equals("")) {
            type = 0;
        } else if (hashCode == 1027962 && remarkKey.equals("")) {
            type = 1;
        } else if (hashCode == 669901 && remarkKey.equals("")) {
            type = 2;
        }
        // Each matched category sets both the popup hint and the pstype sent with add requests; an
        // unmatched key (type -1) leaves both fields as they were.
        switch (type) {
            case 0:

                popupHint = "";
                pstype = "";

                break;
            case 1:

                popupHint = "";
                pstype = "";

                break;
            case 2:

                popupHint = "";
                pstype = "";

                break;
            default:
                break;
        }
    }

    private void initViews(View view) {
        remarkList = view.findViewById(R.id.remark_list);
        addRemarkTv = view.findViewById(R.id.remark_add_tv);
        // The adapter starts with no data; items arrive from the arguments and later from server
        // responses.
        remarkAdapter = new CommonRemarkAdapter(getContext(), null, R.layout.item_common_remark);
        remarkAdapter.setListener(this);
        remarkList.setAdapter(remarkAdapter);
        addRemarkTv.setOnClickListener(this);
    }

    @Override
    public void onDelete(int position) {
        // The delete sends the item's own id and pstype, not the fragment's pstype.
        CommonRemark remark = (CommonRemark) remarkAdapter.getItem(position);
        requestDeleteRemark(remark.getId(), getUser().getDistributorid(), remark.getPstype());
    }

    /**
     * 添加常用备注
     *
     * @param content   内容
     * @param dstbtorid 用户私有ID
     * @param pstype    类别
     */
    private void requestAddRemark(String content, String dstbtorid, String pstype) {
        // Only the success branch calls dismissProgress; the other paths hand the indicator over
        // to showError or showFailure.
        showLoading("");

        RemarkService.getInstance().addCommonRemark(getContext(), content, dstbtorid, pstype, "", new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyDataArray<CommonRemark> response = new Gson().fromJson(result,
                        new TypeToken<CurrencyDataArray<CommonRemark>>() {
                        }.getType());
                if ("".equals(response.getCode())) {
                    dismissProgress();
                    ToastUtils.show(getContext(), "");
                    // The server returns the full list after the add, and it replaces the
                    // adapter's data.
                    remarkAdapter.updateData(response.getData());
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

    private void requestDeleteRemark(String id, String dstbtorid, String pstype) {
        showLoading("");

        RemarkService.getInstance().deleteCommonRemark(getContext(), id, dstbtorid, pstype, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyDataArray<CommonRemark> response = new Gson().fromJson(result,
                        new TypeToken<CurrencyDataArray<CommonRemark>>() {
                        }.getType());
                if ("".equals(response.getCode())) {
                    dismissProgress();
                    ToastUtils.show(getContext(), "");
                    // The response carries the remaining list, which replaces the adapter's
                    // contents.
                    remarkAdapter.updateData(response.getData());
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
}
