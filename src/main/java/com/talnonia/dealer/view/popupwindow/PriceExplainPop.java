/*
 * Shows a full-screen, focusable fee-explanation popup with a transparent background, inflated
 * through the application-wide LayoutInflater and closed by tapping cancel_view.
 */
package com.talnonia.dealer.view.popupwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;

/**
 * 费用说明弹窗
 */

public class PriceExplainPop extends PopupWindow {

    /**
     * Field initializers run before the constructor body, so view already exists when
     * setContentView is called.
     */
    private LayoutInflater inflater = BaseApplication.getLayoutInflater();
    private final View view = inflater.inflate(R.layout.pop_price_explain, null);

    public PriceExplainPop() {
        setContentView(view);
        setProperty();
        initView();
    }

    private void initView() {
        view.findViewById(R.id.cancel_view).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    private void setProperty(){
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopWindowAnimStyle);
    }

}
