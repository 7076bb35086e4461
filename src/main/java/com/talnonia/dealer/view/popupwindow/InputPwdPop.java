/*
 * Shows a full-screen payment-password popup with cancel, confirm and an optional find-password
 * button, and reports actions to a PopClickListener. Both constructors lead into initPop, which
 * inflates the layout and stores the context, listener and visibility flag. It then applies the
 * window settings and binds the buttons. The popup itself handles all three clicks, and each one
 * hides the keyboard through the input method service before acting.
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

/**
 * 描述：输入支付密码
 */
public class InputPwdPop extends PopupWindow implements View.OnClickListener {

    private Context context;
    private EditText mInputEt;
    private TextView mSubmitBtn;
    private TextView mCancelBtn;
    private TextView mFindBtn;
    private LayoutInflater inflater;
    private PopClickListener mListener;
    private View view;
    private boolean findPwdIsVis;

    /**
     * Shows the find-password button by default.
     */
    public InputPwdPop(Context context,PopClickListener listener) {
        this(context, true, listener);
    }

    /**
     * @param findPwdIsVis 是否显示找回密码
     */
    public InputPwdPop(Context context, boolean findPwdIsVis, PopClickListener listener) {
        initPop(context,findPwdIsVis,listener);
    }

    private void initPop(Context context, boolean findPwdIsVis, PopClickListener listener) {
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_input_pay_pwd, null);
        this.context = context;
        mListener = listener;
        // Must be stored before initView runs, since initView reads it to choose the find button's
        // visibility.
        this.findPwdIsVis = findPwdIsVis;
        setContentView(view);
        setProperty();
        initView();
    }

    private void initView() {
        mInputEt = view.findViewById(R.id.pwd_input_et);
        mCancelBtn = view.findViewById(R.id.pwd_cancel_btn);
        mSubmitBtn = view.findViewById(R.id.pwd_sure_btn);
        mFindBtn = view.findViewById(R.id.pwd_search_pwd);

        mCancelBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mFindBtn.setOnClickListener(this);
        if (findPwdIsVis) {
            mFindBtn.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the button out of the layout instead of leaving an empty gap.
            mFindBtn.setVisibility(View.GONE);
        }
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
        // STATE_UNCHANGED leaves the keyboard as it was when the popup opens; no code in this
        // class requests it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    @Override
    public void onClick(View view) {
        // getSystemService can return null, hence the check before each hide. The token comes from
        // the clicked button, which sits in the popup's window.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            case R.id.pwd_cancel_btn:// 取消
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                dismiss();
                break;
            case R.id.pwd_sure_btn:// 提交
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (mListener != null) {
                    // The trimmed password is passed even when empty, always with isCanClick true;
                    // the popup closes only when a listener exists.
                    String payPwd = mInputEt.getText().toString().trim();// 获取输入内容
                    mListener.submitClick(true, payPwd);
                    dismiss();
                }
                break;
            case R.id.pwd_search_pwd:// 修改/找回支付密码
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (mListener != null) {
                    // The popup is not dismissed here, so it stays open while the listener handles
                    // the request.
                    mListener.findPwd();
                }
                break;
            default:
                break;
        }
    }

    public interface PopClickListener{
        void submitClick(boolean isCanClick, String pwd);
        void findPwd();
    }
}
