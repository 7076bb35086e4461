/*
 * Shows a full-width, content-height popup where the user types one line of text, optionally
 * prefilled, and passes it to a PopClickListener. The constructor sets the inflated view as
 * content, applies window settings, binds the widgets and then copies the title and initial text
 * in. Binding also posts a delayed message whose handler asks the input method to show the
 * keyboard. The confirm button checks the text before calling back and closing, while cancel only
 * hides the keyboard and closes.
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
import com.talnonia.dealer.utils.ToastUtils;

/**
 * 描述：弹出输入地址
 */
public class InputPop extends PopupWindow implements Handler.Callback, View.OnClickListener {

    private TextView mInputTitle, mCancelBtn, mSureBtn;
    private EditText mInputEt;

    private String title;
    private String inputContent;
    private PopClickListener mListener;

    private Context context;

    /**
     * Message code posted for the delayed keyboard request; handleMessage does not check it, so
     * any message on mHandler triggers the keyboard request.
     */
    private static final int WHAT = 100;
    /**
     * Delay in milliseconds before the keyboard request, counted from construction rather than
     * from when the caller shows the popup.
     */
    private static final long TIME = 300;
    private Handler mHandler = new Handler(this);

    /**
     * Field initializers run before the constructor body, so view is already inflated when the
     * constructor passes it to setContentView.
     */
    private LayoutInflater inflater = BaseApplication.getLayoutInflater();
    private View view = inflater.inflate(R.layout.pop_input, null);

    public InputPop(Context context, String title, String inputContent, PopClickListener listener) {
        this.context = context;
        this.title = title;
        this.inputContent = inputContent;
        mListener = listener;

        setContentView(view);
        setProperty();
        initView();
        // initData must come after initView because it writes into mInputEt and mInputTitle, which
        // are null until initView looks them up.
        initData();
    }

    private void initView() {
        mInputTitle = view.findViewById(R.id.input_title);
        mInputEt = view.findViewById(R.id.input_et);
        mCancelBtn = view.findViewById(R.id.tvCancel);
        mSureBtn = view.findViewById(R.id.tvCall);
        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        // 延迟弹出软键盘
        mHandler.sendEmptyMessageDelayed(WHAT,TIME);
    }

    private void initData() {
        if (!StringUtils.isEmpty(inputContent)) {
            mInputEt.setText(inputContent);
            // Puts the cursor after the prefilled text, e.g. a 12-character value puts it at index
            // 12 so typing appends.
            mInputEt.setSelection(inputContent.length());
        }
        // An empty or null title leaves the title view with the text the layout gives it.
        if (!StringUtils.isEmpty(title)) {
            mInputTitle.setText(title);
        }
    }

    private void setProperty(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        ColorDrawable drawable = new ColorDrawable(0);
        setBackgroundDrawable(drawable);
        setAnimationStyle(R.style.PopWindowAnimStyle);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        InputMethodManager imm = (InputMethodManager)mInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputEt, 0);
        // Returning false lets the Handler go on to its own handleMessage after the keyboard
        // request.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The keyboard is hidden first, using the EditText's window token, so it does not stay
            // up after the popup closes.
            case R.id.tvCall:
                InputMethodManager imm = (InputMethodManager)mInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
                if (mListener != null) {
                    String submitContent = mInputEt.getText().toString();// 获取输入内容
                    if (!StringUtils.isEmpty(submitContent)) {
                        mListener.submitClick(submitContent);
                    } else {
                        ToastUtils.show(context, "请输入地址");
                        return;
                    }
                }
                dismiss();
                break;
            case R.id.tvCancel:
                InputMethodManager imm1 = (InputMethodManager)mInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface PopClickListener{
        void submitClick(String content);
    }

}
