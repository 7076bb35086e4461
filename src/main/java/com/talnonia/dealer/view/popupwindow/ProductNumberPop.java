/*
 * Shows a quantity picker for one product: the title shows the given name, minus and plus step the
 * number in the edit field, and submit hands the current text to a PopClickListener. productNum is
 * the shared state. The buttons write into the EditText, and afterTextChanged copies every edit
 * back into productNum, so the plus path depends on that watcher to record its result. A handler
 * message queued 300 ms after construction opens the soft keyboard and turns the content area
 * white. Minus stops at 1, and a "0" that appears after a minus press is reset to "1".
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;

public class ProductNumberPop extends PopupWindow implements Handler.Callback, TextWatcher, View.OnClickListener {

    /**
     * Delay in milliseconds before handleMessage opens the keyboard; WHAT is the only message code
     * this class sends.
     */
    private static final long TIME = 300;
    private static final int WHAT = 100;
    private Context context;
    private Handler mHandler = new Handler(this);
    private LayoutInflater inflater;
    private View view;
    private RelativeLayout mContent;
    private TextView mTitle, mAddBtn, mReduceBtn, mSubmitBtn, mCancelBtn;
    private EditText mNumEt;
    private String productNum = "1";//用于显示Et放当前数量，同时显示Pop初始数量
    private PopClickListener mListener;
    private String productName;
    /**
     * Set by every minus press and cleared when afterTextChanged corrects a "0" or when plus starts
     * from an empty field. While it is false, a typed "0" is left as it is.
     */
    private boolean reduceClick;

    public ProductNumberPop(Context context, String name) {
        this.context = context;
        productName = name;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_product_number, null);
        setContentView(view);
        setProperty();
        initView();
        initData();
    }

    public void setPopClickListener(PopClickListener listener) {
        mListener = listener;
    }

    private void initView() {
        mTitle = view.findViewById(R.id.pop_product_title);
        mContent = view.findViewById(R.id.pop_product_number_content);
        mReduceBtn = view.findViewById(R.id.pop_product_reduce_btn);
        mNumEt = view.findViewById(R.id.pop_product_num_et);
        mAddBtn = view.findViewById(R.id.pop_product_add_btn);
        mCancelBtn = view.findViewById(R.id.tvCancel);
        mSubmitBtn = view.findViewById(R.id.tvCall);

        mReduceBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mNumEt.addTextChangedListener(this);
        // The message is queued from the constructor, so the 300 ms count starts when the popup is
        // built, not when it is shown.
        mHandler.sendEmptyMessageDelayed(WHAT, TIME);
        //设置光标在最后
        mNumEt.setSelection(mNumEt.getText().length());
    }

    private void initData() {
        mTitle.setText(productName);
    }

    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A color with zero alpha gives a fully transparent window background.
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setAnimationStyle(R.style.PopWindowAnimStyle);//设置动画
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_product_reduce_btn:
                reduceClick = true;
                // A cleared field counts as 1 before stepping down, so minus on an empty field
                // shows 1 and then the minimum toast.
                if (StringUtils.isEmpty(productNum)) {
                    productNum = "1";
                    mNumEt.setText(productNum);
                }
                // Example: "3" becomes "2", while "1" stays "1", shows the minimum toast, and the
                // same text is written back.
                if (Integer.valueOf(productNum) <= 1) {
                    ToastUtils.show(context, "数量已达到最小");
                    mNumEt.setText(productNum);
                } else {
                    productNum = "" + (Integer.valueOf(productNum) - 1);
                    mNumEt.setText(productNum);
                }
                mNumEt.setSelection(mNumEt.getText().length());
                break;
            case R.id.pop_product_add_btn:
                // For an empty field, "0" is written first, and reduceClick is cleared so the
                // watcher keeps that 0; the step below then yields 1.
                if (StringUtils.isEmpty(productNum)) {
                    reduceClick = false;
                    productNum = "0";
                    mNumEt.setText(productNum);
                }
                // productNum is not set here; setText fires afterTextChanged, which stores the new
                // value, e.g. "3" becomes "4".
                int num = Integer.valueOf(productNum) + 1;
                mNumEt.setText(String.valueOf(num));
                mNumEt.setSelection(mNumEt.getText().length());
                break;
            case R.id.tvCall:
                InputMethodManager imme = (InputMethodManager) mNumEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Submit hides the keyboard and reports productNum but does not dismiss; closing
                // is left to the listener.
                imme.hideSoftInputFromWindow(mNumEt.getWindowToken(), 0);
                if (mListener != null) {
                    mListener.submitClick(productNum);
                }
                break;
            case R.id.tvCancel:
                InputMethodManager imm = (InputMethodManager) mNumEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mNumEt.getWindowToken(), 0);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        //自动弹出输入框
        InputMethodManager imm = (InputMethodManager) mNumEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mNumEt, 0);
        // The white background is applied only at the same moment the keyboard is requested.
        mContent.setBackgroundColor(0xffffffff);
        // Returning false lets the Handler fall through to its own handleMessage as well.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //判断用户输入的数据
        productNum = s.toString();
        if (productNum.equals("0") && reduceClick) {
            reduceClick = false;
            ToastUtils.show(context, "数量至少为1");
            // This setText re-enters afterTextChanged, which stores "1"; because the flag is
            // already false, the check is not hit again.
            mNumEt.setText("1");
        }
    }

    public interface PopClickListener {
        void submitClick(String num);
    }
}
