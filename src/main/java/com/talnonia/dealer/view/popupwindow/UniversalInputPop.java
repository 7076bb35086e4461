/*
 * Reusable text prompt: the caller supplies a title and a hint, the popup requests the keyboard on
 * its own about 300 ms after construction, and submit passes the typed text to a PopClickListener
 * before closing. Cancel and submit both hide the keyboard first. The listener is optional and set
 * after construction through setPopClickListener.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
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

public class UniversalInputPop extends PopupWindow implements Handler.Callback, View.OnClickListener {
    private Context context;
    private Handler mHandler = new Handler(this);
    private LayoutInflater inflater;
    private View view;
    private TextView mTitleTxt, mCancelBtn, mSureBtn;
    private EditText mInputEt;
    private String titleStr;//pop标题
    private String hintStr;//输入框提示文字
    /**
     * Delay in milliseconds before handleMessage requests the keyboard; WHAT is the only message
     * code sent.
     */
    private static final long TIME = 300;
    private static final int WHAT = 100;
    private PopClickListener mListener;

    public UniversalInputPop(Context context, String titleStr, String hintStr) {
        this.context = context;
        this.titleStr = titleStr;
        this.hintStr = hintStr;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_universal_input, null);
        setContentView(view);
        setProperty();
        initView();
        initData();
    }

    public void setPopClickListener(PopClickListener listener) {
        mListener = listener;
    }

    private void initView() {
        mTitleTxt = view.findViewById(R.id.universal_input_title);
        mInputEt = view.findViewById(R.id.universal_input_et);
        mCancelBtn = view.findViewById(R.id.tvCancel);
        mSureBtn = view.findViewById(R.id.tvCall);

        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        // Queued from the constructor, so the delay counts from construction, not from when the
        // popup is shown.
        mHandler.sendEmptyMessageDelayed(WHAT, TIME);
    }

    private void initData() {
        // An empty or null title or hint leaves whatever text the layout defines.
        if (!StringUtils.isEmpty(titleStr)) {
            mTitleTxt.setText(titleStr);
        }
        if (!StringUtils.isEmpty(hintStr)) {
            mInputEt.setHint(hintStr);
        }
    }

    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setAnimationStyle(R.style.PopWindowAnimStyle);//设置动画
        // ADJUST_RESIZE resizes the window when the keyboard opens, so the input row can stay
        // above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCall:
                InputMethodManager imme = (InputMethodManager) mInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imme.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
                if (mListener != null) {
                    // The text is passed untrimmed and may be empty; no validation happens here.
                    mListener.submitClick(mInputEt.getText().toString());
                }
                // Submit dismisses even when no listener is set, in which case the typed text is
                // dropped.
                dismiss();
                break;
            case R.id.tvCancel:
                InputMethodManager imm = (InputMethodManager) mInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
                dismiss();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        //自动弹出输入框
        InputMethodManager imm = (InputMethodManager) mInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputEt, 0);
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }


    public interface PopClickListener {
        void submitClick(String text);
    }
}
