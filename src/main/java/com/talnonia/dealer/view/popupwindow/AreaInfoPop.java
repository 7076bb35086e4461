/*
 * Full-screen popup that shows a grid of AreaInfo records for one level of an address pick, chosen
 * by the title string (省, 市 or 区/县), and reports the tapped entry through AreaItemClickListener.
 * The constructor stores every argument before inflating, because initView reads title, isCheck,
 * isCanBack and data. The search button filters data by the name field that belongs to the current
 * level and hands the matches to the adapter; an empty query restores the full list. The optional
 * back link passes the current title to AreaBackClickListener so the caller can step up a level.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.AreaInfoAdapter;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.AreaInfo;
import com.talnonia.dealer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaInfoPop extends PopupWindow implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView mAreaGv;
    private AreaInfoAdapter mAdapter;
    private View mCancelView;
    private TextView mBackTv;
    private TextView mTitleTv;
    private ImageView mSearchIv;
    private TextView mNoticeTv;
    private EditText mSearchEt;
    /**
     * Passed unchanged to the adapter.
     */
    private boolean isCheck = false;
    /**
     * Requests the back link, which initView still hides on the province level.
     */
    private boolean isCanBack = false;
    /**
     * Level key: search and item clicks act only when it is exactly 省, 市 or 区/县; it is also shown
     * in the heading and in the no-match notice.
     */
    private String title;
    private Context context;
    private AreaItemClickListener listener;
    /**
     * Full list, kept so an empty search can restore it; filtering builds a new list and does not
     * change this one.
     */
    private List<AreaInfo> data;
    private AreaBackClickListener mBackClickListener;

    public AreaInfoPop(Context context, String title, List<AreaInfo> data, AreaItemClickListener listener) {
        // Short form with no check state, no back link and no back listener.
        this(context, title, false, false, data, listener, null);
    }

    public AreaInfoPop(Context context, String title, boolean isCheck, boolean isCanBack, List<AreaInfo> data, AreaItemClickListener listener, AreaBackClickListener mBackClickListener) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.isCheck = isCheck;
        this.isCanBack = isCanBack;
        this.mBackClickListener = mBackClickListener;
        this.data = data;
        // Inflated without a parent, so the MATCH_PARENT size comes from setProperty rather than
        // from the layout root's params.
        View view = BaseApplication.getLayoutInflater().inflate(R.layout.pop_area_info, null);
        setContentView(view);
        setProperty();
        initView(view);
    }

    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable lets outside touches and the back key dismiss the window; it is
        // fully transparent so the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PayMenuAnimStyle);
    }

    private void initView(View view) {
        mCancelView = view.findViewById(R.id.pop_area_cancel);
        mBackTv = view.findViewById(R.id.area_back_tv);
        mTitleTv = view.findViewById(R.id.area_title);
        mAreaGv = view.findViewById(R.id.area_info_gv);
        mSearchEt = view.findViewById(R.id.area_search_et);
        mSearchIv = view.findViewById(R.id.area_search_btn);
        mNoticeTv = view.findViewById(R.id.area_info_notice_tv);
        // The province level is the top, so no back link appears there even when isCanBack is
        // true.
        if (isCanBack && !"省".equals(title)) {
            mBackTv.setVisibility(View.VISIBLE);
        } else {
            mBackTv.setVisibility(View.GONE);
        }
        mCancelView.setOnClickListener(this);
        mAreaGv.setOnItemClickListener(this);
        mSearchIv.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        mTitleTv.setText(String.format("请选择%1$s", title));
        mAdapter = new AreaInfoAdapter(context, data, title, isCheck, R.layout.item_choose_product_info);
        mAreaGv.setAdapter(mAdapter);
        // The notice view replaces the grid whenever the adapter is empty, for example after a
        // search with no match.
        mAreaGv.setEmptyView(mNoticeTv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_back_tv:
                // Without a back listener the tap does nothing and the popup stays open.
                if (mBackClickListener != null) {
                    mBackClickListener.onBackClick(title);
                    dismiss();
                }
                break;
            case R.id.area_search_btn:
                // 先隐藏键盘
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The keyboard is closed first so the filtered grid is not covered.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                String searchStr = StringUtils.getTrimmedText(mSearchEt);
                if (StringUtils.isEmpty(searchStr)) {
                    // An empty or blank query shows the whole list again.
                    mAdapter.updateData(data);
                    return;
                }
                List<AreaInfo> array = new ArrayList<>();
                // Matching is a plain substring test on the current level's name, e.g. query 江 on
                // the 市 level keeps every city whose name contains it; a title outside the three
                // cases leaves the result empty.
                switch (title) {
                    case "省":
                        for (AreaInfo areaInfo : data) {
                            if (areaInfo.getProvice().contains(searchStr)) {
                                array.add(areaInfo);
                            }
                        }
                        break;
                    case "市":
                        for (AreaInfo areaInfo : data) {
                            if (areaInfo.getCity().contains(searchStr)) {
                                array.add(areaInfo);
                            }
                        }
                        break;
                    case "区/县":
                        for (AreaInfo areaInfo : data) {
                            if (areaInfo.getArea().contains(searchStr)) {
                                array.add(areaInfo);
                            }
                        }
                        break;
                }
                // The notice text is only replaced when nothing matched, and the empty view shows
                // it only while the list is empty.
                if (array.size() <= 0) {
                    mNoticeTv.setText(String.format("未找到对应的%1$s", title));
                }
                mAdapter.updateData(array);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The item is read from the adapter rather than data, so the position refers to the
            // filtered list on screen.
            AreaInfo areaInfo = (AreaInfo) mAdapter.getItem(position);
            switch (title) {
                case "省":
                    // Province picks report an empty level; city and district picks report the
                    // record's levelname.
                    listener.onAreaItemClick(areaInfo.getProviceId(), areaInfo.getProvice(), "");
                    break;
                case "市":
                    listener.onAreaItemClick(areaInfo.getCityId(), areaInfo.getCity(), areaInfo.getLevelname());
                    break;
                case "区/县":
                    listener.onAreaItemClick(areaInfo.getAreaId(), areaInfo.getArea(), areaInfo.getLevelname());
                    break;
            }
            // Dismissal happens only when a listener was given.
            dismiss();
        }
    }

    /**
     * 区域点击后数据回调
     */
    public interface AreaItemClickListener {
        void onAreaItemClick(String id, String areaName, String level);
    }

    /**
     * 回退按钮点击后的回调
     */
    public interface AreaBackClickListener {
        void onBackClick(String areaName);
    }
}
