/*
 * General two-button prompt covering the screen. The four constructors all end in the six-argument
 * one, which fills defaults 取消 and 确定 for the left and right buttons and a null title. initView
 * hides the title row or either button when its text is empty, and each visible button reports a
 * boolean to ClickResultListener and then dismisses: true for the right button, false for the
 * left.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.utils.StringUtils;

public class CustomPopUpWindow extends PopupWindow {
    Context context;
    LayoutInflater inflater;
    View view;
    View vCancel;
    /**
     * Public so callers can restyle the buttons and message after construction.
     */
    public TextView tvCancel,tvCall;
    public TextView tvTipInfo;
    String TipInfo;
    ClickResultListener  listener;
    private TextView tvTipTitle;
    private LinearLayout llTipTitle;
    private String title;
    private String leftBtnTxt;
    private String rightBtnTxt;

    public CustomPopUpWindow(Context context, String tipInfo, ClickResultListener listener) {
        // Message only, with default button texts and no title.
        this(context, tipInfo, "取消", "确定", listener);
    }

    public CustomPopUpWindow(Context context, String title, String tipInfo, ClickResultListener listener) {
        this(context, title, tipInfo, "取消", "确定", listener);
    }

    public CustomPopUpWindow(Context context, String tipInfo, String leftBtnTxt, String rightBtnTxt, ClickResultListener listener) {
        // Null title, which hides the title row.
        this(context, null, tipInfo, leftBtnTxt, rightBtnTxt, listener);
    }

    public CustomPopUpWindow(Context context, String title, String tipInfo, String leftBtnTxt, String rightBtnTxt, ClickResultListener listener) {
        // Context is passed to the PopupWindow base constructor here, unlike the other
        // constructors' chains that skip it.
        super(context);
        this.context = context;
        this.title = title;
        this.TipInfo = tipInfo;
        this.leftBtnTxt = leftBtnTxt;
        this.rightBtnTxt = rightBtnTxt;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view=inflater.inflate(R.layout.popup_common, null);//整个弹出窗体内容
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Transparent drawable so the layout's background shows through.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initView() {
        vCancel= view.findViewById(R.id.vCancel);
        tvCall= view.findViewById(R.id.tvCall);
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button is the confirming one and reports true.
                listener.ClickResult(true);
                dismiss();
            }
        });
        llTipTitle= view.findViewById(R.id.llTipTitle);
        tvTipTitle=view.findViewById(R.id.tvTipTitle);
        tvCancel= view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button reports false.
                listener.ClickResult(false);
                dismiss();
            }
        });
        tvTipInfo= view.findViewById(R.id.tvTipInfo);
        tvTipInfo.setText(TipInfo);
        // An empty title removes the whole title row, not just its text.
        if (StringUtils.isEmpty(title)) {
            llTipTitle.setVisibility(View.GONE);
        }else {
            llTipTitle.setVisibility(View.VISIBLE);
            tvTipTitle.setText(title);
        }

        // Passing empty text for one button removes it, giving a single-button prompt.
        if (StringUtils.isEmpty(leftBtnTxt)) {
            tvCancel.setVisibility(View.GONE);
        }else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(leftBtnTxt);
        }

        if (StringUtils.isEmpty(rightBtnTxt)) {
            tvCall.setVisibility(View.GONE);
        }else {
            tvCall.setVisibility(View.VISIBLE);
            tvCall.setText(rightBtnTxt);
        }
    }

    public interface ClickResultListener {
        void ClickResult(boolean isSure);
    }
}
