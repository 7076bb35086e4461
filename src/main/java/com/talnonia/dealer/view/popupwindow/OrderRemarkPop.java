/*
 * Shows a full-screen list of preset order remarks and returns the text of the tapped one through
 * OnItemClickListener. The constructor inflates the layout and sets size, focus and a transparent
 * background. initView then binds the close button and fills the ListView from the given
 * CommonRemark list through RemarkAdapter. Tapping a row sends the remark text and closes the
 * popup, and the close button only closes it.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.RemarkAdapter;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.CommonRemark;
import com.talnonia.dealer.utils.ClickGuard;

import java.util.List;

/**
 * 描述：订单备注
 */
public class OrderRemarkPop extends PopupWindow implements View.OnClickListener {

    private TextView mCloseTv;
    private ListView mRemarkList;
    private Context context;

    private List<CommonRemark> data;

    private OnItemClickListener mListener;
    private RemarkAdapter mAdapter;

    public OrderRemarkPop(Context context, List<CommonRemark> data, OnItemClickListener listener) {
        this.context = context;
        this.data = data;
        mListener = listener;

        View view = BaseApplication.getLayoutInflater().inflate(R.layout.pop_order_remark, null);
        setContentView(view);
        setProperty();
        initView(view);
    }

    private void setProperty(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        ColorDrawable drawable = new ColorDrawable(0);
        setBackgroundDrawable(drawable);
    }

    private void initView(View view) {
        mCloseTv = view.findViewById(R.id.pop_remark_close);
        mRemarkList = view.findViewById(R.id.pop_remark_list);

        mCloseTv.setOnClickListener(this);
        // The adapter is built once, at construction, from the caller's list and the
        // item_order_remark row layout.
        mAdapter = new RemarkAdapter(context, data, R.layout.item_order_remark);
        mRemarkList.setAdapter(mAdapter);
        mRemarkList.setOnItemClickListener((parent, view1, position, id)-> {
            if (mListener != null) {
                // The row's item is read back from the adapter by position and cast to
                // CommonRemark, and only its getRemarktext value reaches the listener. Without a
                // listener, tapping a row neither reports anything nor closes the popup.
                mListener.onItemClick(((CommonRemark) mAdapter.getItem(position)).getRemarktext());
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // When ClickGuard.isFastClick reports true the click is dropped, so the close button may
        // need another tap.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.pop_remark_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(String remark);
    }
}
