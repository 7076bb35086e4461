/*
 * Remark editor: the EditText is prefilled with the current remark, and on confirm the trimmed
 * text goes back through the PopClickListener given at construction. Cancel and confirm both hide
 * the keyboard using the clicked view's window token before anything else happens.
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

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.utils.StringUtils;

public class UpdateRemarkPop extends PopupWindow implements View.OnClickListener {


    /*
     * 修改备注弹框
     * */

    private Context context;
    private LayoutInflater inflater;
    private View view;
    private TextView mCancelBtn, mSubmitBtn;
    private EditText mInputEt;
    private String remark;
    private PopClickListener mListener;

    public UpdateRemarkPop(Context context, String remark, PopClickListener listener) {
        this.context = context;
        this.remark = remark;
        this.mListener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_update_remark, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void initView() {
        mInputEt = view.findViewById(R.id.remark_input_et);
        mCancelBtn = view.findViewById(R.id.remark_cancel_btn);
        mSubmitBtn = view.findViewById(R.id.remark_sure_btn);

        mCancelBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        /*判断传过来的remark值*/
        if (!StringUtils.isEmpty(remark)) {
            // The cursor is placed after the prefilled text, so typing appends to the existing
            // remark.
            mInputEt.setText(remark);
            mInputEt.setSelection(remark.length());
        }
    }

    private void setProperty() {

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setAnimationStyle(R.style.PopWindowAnimStyle);//设置动画
        //设置软件盘的弹出方式
        setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_UNCHANGED);

    }

    @Override
    public void onClick(View v) {
        // Fetched once for both buttons; the null checks below skip hiding when the service is
        // unavailable.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        switch (v.getId()) {
            case R.id.remark_cancel_btn:
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                dismiss();
                break;
            case R.id.remark_sure_btn:
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (mListener != null) {
                    // clickResult is always true from this path, and cancel never calls the
                    // listener. The text is trimmed, so an all-space remark arrives empty. Without
                    // a listener, confirm only hides the keyboard and the popup stays open.
                    mListener.submitClick(true,mInputEt.getText().toString().trim());
                    dismiss();
                }
                break;

        }
    }

    public interface PopClickListener {
        void submitClick(boolean clickResult,String remark);
    }
}
