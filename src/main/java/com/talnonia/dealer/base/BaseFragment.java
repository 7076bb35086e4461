/*
 * Base for fragments that mirrors BaseActivity. onCreate takes the host activity as context, sets
 * the translucent status flag on its window, creates a HUD and keeps the fragment manager.
 * initTitleBar finds the title bar views inside a view it is given, so it runs once the fragment's
 * view exists. Clicks pass the same fast-click guard and keyboard hiding before reaching the
 * subclass's OnClick, and onPause dismisses any HUD.
 */
package com.talnonia.dealer.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.ScreenUtils;
import com.talnonia.dealer.utils.SpHelper;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public Context context;

    /* top bar */
    public View titleBar;
    // 返回键
    public ImageView backButton;
    // 右边的图标按钮
    public ImageView rightImage;
    // Title的文字
    public TextView titleText;
    // 右边的文字
    public TextView rightText;

    private SVProgressHUD progressHud = null;
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity is non-null here and the host
        // activity serves as context for the HUD and resources.
        context = getActivity();
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        progressHud = new SVProgressHUD(context);
        // The manager this fragment was added through, not its child manager.
        fragmentManager = getFragmentManager();
    }

    /**
     * 处理点击事件
     */
    public abstract void OnClick(View v);


    /**
     * get the current user
     */
    public User getUser() {
        Gson gson = new Gson();
        return gson.fromJson(SpHelper.getInstance().getString("TAG_MEMBER"), User.class);
    }


    /*
    * Initialize Top BAR
    * */
    public void initTitleBar(View needTop, String titleStr, String rightStr, boolean is_back, boolean is_morebtn) {
        // needTop must contain the title bar ids, normally the fragment's inflated root view.
        titleBar = needTop.findViewById(R.id.vTitle);
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            // Same status-bar-height spacer as in BaseActivity; it is hidden below API 19.
            params.height = ScreenUtils.getStatusBarHeight(context);
            titleBar.setLayoutParams(params);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        titleText = (TextView) needTop.findViewById(R.id.tvTitle);
        rightText = (TextView) needTop.findViewById(R.id.tvRight);
        backButton = (ImageView) needTop.findViewById(R.id.ivBack);
        rightImage = (ImageView) needTop.findViewById(R.id.ivRight);

        if (titleStr != null) {
            titleText.setText(titleStr);
        }
        if (rightStr != null) {
            rightText.setText(rightStr);
        }

        // Unlike the activity version, no click listener is set on backButton here, so callers
        // wire it themselves.
        if (is_back) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        if (is_morebtn) {
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
        }
    }


    /**
     * Each show method dismisses the current HUD first; null or empty messages fall back to a
     * string resource, except in showSuccess, which shows an empty text instead.
     */
    public void showLoading(String message) {
        dismissProgress();
        if (TextUtils.isEmpty(message)) {
            progressHud.showWithStatus(context.getString(R.string.toast_loding));
        } else {
            progressHud.showWithStatus(message);
        }
    }

    public void showError(String message) {
        dismissProgress();
        if (TextUtils.isEmpty(message)) {
            progressHud.showInfoWithStatus(context.getString(R.string.toast_unknow_error), SVProgressHUD.SVProgressHUDMaskType.Gradient);
        } else {
            progressHud.showInfoWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Gradient);
        }
    }

    public void showSuccess(String message) {
        // Any exception from dismissing or showing the HUD is printed and swallowed.
        try {
            dismissProgress();
            if (TextUtils.isEmpty(message)) {
                progressHud.showInfoWithStatus("", SVProgressHUD.SVProgressHUDMaskType.None);
            } else {
                progressHud.showInfoWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.None);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    public void showFailure(String message) {
        try {
            dismissProgress();
            if (TextUtils.isEmpty(message)) {
                progressHud.showErrorWithStatus(context.getString(R.string.toast_unknow_error), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
            } else {
                progressHud.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The null check covers calls made before onCreate created the HUD.
     */
    public void dismissProgress() {
        try {
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The HUD is dismissed so it does not stay over the next screen.
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        // Same guard as BaseActivity: a fast repeat click never reaches OnClick.
        if (ClickGuard.isFastClick()) {
            return;
        }
        hideKeyboard();
        OnClick(v);
    }

    /**
     * 隐藏输入框
     */
    public void hideKeyboard() {
        // Needs the fragment attached, since getActivity supplies both the input service and the
        // focused view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }
}
