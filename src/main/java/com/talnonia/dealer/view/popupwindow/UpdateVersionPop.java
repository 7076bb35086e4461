/*
 * Full-screen update notice with a single button that reports to a SureOnClickListener. No method
 * here dismisses the popup, so closing it is left to the listener or the caller. The listener is
 * fixed at construction.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;

public class UpdateVersionPop extends PopupWindow implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private TextView mSureBtn;
    private SureOnClickListener listener;
    private View view;

    public UpdateVersionPop(Context context, SureOnClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_update_version, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setAnimationStyle(R.style.PopWindowAnimStyle);//设置动画
        // The following setSoftInputMode call replaces this value, so ADJUST_RESIZE is the mode in
        // effect.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        //设置软件盘的弹出方式
        setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initView() {
        mSureBtn = view.findViewById(R.id.pop_update_btn);
        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the button's id reaches the listener; clicks from any other view are ignored.
        if (v.getId() == R.id.pop_update_btn) {
            if (listener != null) {
                listener.sureClick();
            }
        }
    }


    public interface SureOnClickListener {
        void sureClick();
    }
}
