/*
 * Shows a full-screen search box that passes the entered text to a PopClickListener. Only the
 * EditText is kept as a field. The cancel and submit buttons are locals in initView and send their
 * clicks to onClick, which hides the keyboard and then either closes the popup or checks and
 * submits the text. The layout is inflated from the caller's context instead of through
 * BaseApplication.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talnonia.dealer.R;
import com.talnonia.dealer.utils.StringUtils;

/**
 * 描述：订单搜索
 */
public class OrderSearchPop extends PopupWindow implements View.OnClickListener {

    private EditText mSearchEt;
    private Context context;
    private View view;
    private PopClickListener mListener;

    public OrderSearchPop(Context context, PopClickListener listener) {
        view = LayoutInflater.from(context).inflate(R.layout.pop_order_search, null);
        this.context = context;
        mListener = listener;
        setContentView(view);
        setProperty();
        initView();
    }

    private void initView() {
        mSearchEt = view.findViewById(R.id.pop_order_search_et);
        TextView mCancelBtn = view.findViewById(R.id.pop_search_cancel_btn);
        TextView mSubmitBtn = view.findViewById(R.id.pop_search_submit_btn);
        mCancelBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    private void setProperty(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        ColorDrawable drawable = new ColorDrawable(0);
        setBackgroundDrawable(drawable);
        setAnimationStyle(R.style.PopWindowAnimStyle);
        // STATE_UNCHANGED keeps the keyboard as it was; no code here asks for it to be shown.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    @Override
    public void onClick(View view) {
        // getSystemService can return null, so each hide is guarded. The token comes from the
        // clicked button, which lives in the popup window.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            case R.id.pop_search_cancel_btn:// 取消
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                dismiss();
                break;
            case R.id.pop_search_submit_btn:
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Without a listener, submit only hides the keyboard and the popup stays open.
                if (mListener != null) {
                    // The text is read through StringUtils.getTrimmedText. Example: an empty entry
                    // shows a toast and leaves the popup open, while "138" is passed to
                    // submitClick and the popup closes.
                    String submitContent = StringUtils.getTrimmedText(mSearchEt);
                    if (StringUtils.isEmpty(submitContent)) {
                        Toast.makeText(context, "请输入用户名或用户电话!", Toast.LENGTH_SHORT).show();
                    } else {
                        mListener.submitClick(submitContent);
                        dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface PopClickListener{
        void submitClick(String content);
    }
}
