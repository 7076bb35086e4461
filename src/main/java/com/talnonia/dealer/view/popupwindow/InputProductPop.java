/*
 * Shows a full-screen popup with one text field whose hint is built from productType, and reports
 * either the entered text or a skip to an InputProductBtnClickListener. The popup is the field's
 * TextWatcher, so the commit button's background follows whether the field is empty. It is also
 * the click listener for both buttons. Each click first hides the keyboard, and the window closes
 * only on a successful commit or a skip while a listener is present.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 描述：输入产品名称
 */

public class InputProductPop extends PopupWindow implements TextWatcher, View.OnClickListener {

    private TextView mCommitTv, mSkipTv;
    private EditText mInputEt;

    private InputProductBtnClickListener listener;

    private Context context;

    private final View view;
    private String productType;

    public InputProductPop(Context context, String productType, InputProductBtnClickListener listener) {
        this.context = context;
        this.productType = productType;
        this.listener = listener;
        view = BaseApplication.getLayoutInflater().inflate(R.layout.pop_input_product_info, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void initView() {
        mInputEt = view.findViewById(R.id.input_product_info_et);
        mCommitTv = view.findViewById(R.id.product_commit_tv);
        mSkipTv = view.findViewById(R.id.product_skip_tv);
        mCommitTv.setOnClickListener(this);
        mSkipTv.setOnClickListener(this);
        mInputEt.addTextChangedListener(this);
        // productType fills the %1$s slot; a null productType is formatted as the text null.
        mInputEt.setHint(String.format("请输入【其它】的%1$s名称", productType));
    }

    private void setProperty(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        ColorDrawable drawable = new ColorDrawable(0);
        setBackgroundDrawable(drawable);
        setAnimationStyle(R.style.PopWindowAnimStyle);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding happens before the switch, so it runs for every click, including ids the switch
        // ignores.
        imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
        switch (view.getId()) {
            case R.id.product_commit_tv:
                // The text comes from StringUtils.getTrimmedText; when StringUtils.isEmpty reports
                // it empty the method returns with the popup still open and no message shown.
                String inputStr = StringUtils.getTrimmedText(mInputEt);
                if (StringUtils.isEmpty(inputStr)) {
                    return;
                }
                if (listener != null) {
                    listener.onBtnClick(true, inputStr);
                    // Dismissal sits inside the listener check, so without a listener the popup
                    // stays open after both commit and skip.
                    dismiss();
                }
                break;
            case R.id.product_skip_tv:
                if (listener != null) {
                    // Skip reports false with null content, so a listener must not use content
                    // when isCommit is false.
                    listener.onBtnClick(false, null);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after each edit and only changes how the commit button looks; the empty check in
        // onClick still decides whether commit goes ahead. Example: deleting the last character
        // switches the button back to shape_grey_btn.
        if (StringUtils.isEmpty(editable.toString())) {
            mCommitTv.setBackgroundResource(R.drawable.shape_grey_btn);
        } else {
            mCommitTv.setBackgroundResource(R.drawable.selector_function_btn);
        }
    }

    public interface InputProductBtnClickListener{
        void onBtnClick(boolean isCommit, String content);
    }
}
