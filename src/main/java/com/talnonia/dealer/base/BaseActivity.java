/*
 * Shared base for the app's screens. On creation, each activity records itself as the context and
 * static instance, makes its window translucent under the status bar, turns swipe-to-close off by
 * default and registers with AppManager. Clicks arrive through onClick, which drops rapid repeats,
 * hides the keyboard and then hands off to the subclass's OnClick. Title bar helpers fill views
 * from the content layout, and the HUD helpers share one SVProgressHUD. A touch-down outside the
 * focused EditText clears its focus and hides the keyboard.
 */
package com.talnonia.dealer.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.utils.AppManager;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.ScreenUtils;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Implements View.OnClickListener so subclasses can pass this to setOnClickListener. They
 * implement OnClick (capital O) rather than overriding onClick, which keeps the guard and keyboard
 * hiding in front of their handling.
 */
public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {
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
    // 右边的Sub文字
    public TextView rightSubText;

    /**
     * Reassigned in every onCreate, so it refers to the most recently created activity, not
     * necessarily the one in front.
     */
    public static BaseActivity instance;
    /**
     * Created in onCreate and null before it, which dismissProgress checks for.
     */
    private SVProgressHUD progressHud = null;
    public SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        instance = this;

        // 去除Activity的背景图
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // ColorDrawable(0) is a fully transparent colour, and the decor view's own background is
        // removed as well.
        getWindow().getDecorView().setBackgroundDrawable(null);
        // Must be assigned before setGestureEnabled below, because that method dereferences it.
        swipeBackLayout = getSwipeBackLayout();
        // 只能左边开始滑动删除
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        // FLAG_TRANSLUCENT_STATUS exists from API 19. Content then draws under the status bar,
        // which is why initTitleBar sizes vTitle to the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        progressHud = new SVProgressHUD(context);
        // Swipe-back is off by default. A subclass calls setGestureEnabled(true) after
        // super.onCreate to allow it.
        setGestureEnabled(false);
        AppManager.getInstance().addActivity(this);
    }

    /**
     * get the current user
     */
    public User getUser() {
        // If the stored string is null or empty, Gson returns null, so callers must handle a
        // missing user.
        Gson gson = new Gson();
        return gson.fromJson(SpHelper.getInstance().getString("TAG_MEMBER"), User.class);
    }

    /**
     * font size fixed
     */
    @Override
    public Resources getResources() {
        // Applying a fresh default Configuration on every call keeps fontScale at 1.0, so text
        // ignores the system font size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    /**
     * Set whether the activity can be closed by swiping
     *
     * @param enabled true to start sliding close，false otherwise
     */
    public void setGestureEnabled(boolean enabled) {
        // Only valid after onCreate, since swipeBackLayout is assigned there.
        swipeBackLayout.setEnableGesture(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 处理点击事件
     */
    public abstract void OnClick(View v);

    /**
     * 隐藏输入框
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused there is no window token to use, so the call does nothing.
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /*
        Show keyboard
     */
    public void showKeyboard(EditText ed) {
        ed.setFocusable(true);
        ed.setFocusableInTouchMode(true);
        // The field is made focusable in touch mode and focused before the IME is asked, because
        // showSoftInput targets this field.
        ed.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .showSoftInput(ed, 0);
    }


    /**
     * For fields not yet laid out, such as right after setContentView, where a single
     * showSoftInput call may have no effect.
     */
    public void showKeyboardWhenLaidOut(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // keep asking for the keyboard on each layout pass until it is actually shown
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
                Log.e("BaseActivity", "onGlobalLayout: =-=-=-=-=" + isKeyboardVisible());
                if (isKeyboardVisible()) {
                    // Removing the listener ends the retries. If the keyboard never appears, the
                    // listener stays attached and keeps requesting it on every layout pass.
                    editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    // the visible frame ends above the decor view's bottom while the soft keyboard is up
    private boolean isKeyboardVisible() {
        Rect r = new Rect();

        View rootView = getWindow().getDecorView();

        // Example: decor height 2000 and a stable bottom inset of 100. With the keyboard up the
        // frame bottom is 1200, giving 2000 - 1200 - 100 = 700 > 0. With it down the bottom is
        // 1900, giving 0, so the result is false.
        int heightDiff = rootView.getHeight();

        rootView.getWindowVisibleDisplayFrame(r);

        heightDiff -= r.bottom;
        // getRootWindowInsets needs API 23 and is null while the view is detached. Without this
        // subtraction, a navigation bar alone would read as a keyboard.
        if (Build.VERSION.SDK_INT >= 23 && rootView.getRootWindowInsets() != null) {
            heightDiff -= rootView.getRootWindowInsets().getStableInsetBottom();
        }
        return heightDiff > 0;
    }

    /**
     * back
     */
    public void back(View v) {
        // Takes a View so a layout can name it as an android:onClick handler; it simply finishes
        // the activity.
        finish();
    }

    /*
    * Initialize Top BAR
    * */
    public void initTitleBar(String titleStr, String rightStr, String rightSubStr, boolean is_back, boolean is_morebtn) {
        // The views are looked up in the activity's content, so this must run after
        // setContentView. Otherwise findViewById returns null and the calls below throw.
        titleBar = findViewById(R.id.vTitle);
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            // vTitle serves as a spacer exactly the height of the status bar, filling the strip
            // the translucent status bar covers. Below API 19 there is no translucency, so it is
            // hidden.
            params.height = ScreenUtils.getStatusBarHeight(context);
            titleBar.setLayoutParams(params);
        } else {
            titleBar.setVisibility(View.GONE);
        }


        titleText = (TextView) findViewById(R.id.tvTitle);
        rightText = (TextView) findViewById(R.id.tvRight);
        backButton = (ImageView) findViewById(R.id.ivBack);
        rightImage = (ImageView) findViewById(R.id.ivRight);
        rightSubText = (TextView) findViewById(R.id.tvRightS);


        // A null title or right string leaves the layout's text as it is. The sub-text is only set
        // when StringUtils reports it non-empty.
        if (titleStr != null) {
            titleText.setText(titleStr);
        }
        if (rightStr != null) {
            rightText.setText(rightStr);
        }
        if (!StringUtils.isEmpty(rightSubStr)) {
            rightSubText.setText(rightSubStr);
        }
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

        // The back button always finishes the activity, whatever is_back is; is_back only controls
        // visibility.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initTitleBarSimple(String titleStr, String rightStr, boolean is_back, boolean is_morebtn) {
        // Same as initTitleBar without a right sub-text.
        initTitleBar(titleStr, rightStr, null, is_back, is_morebtn);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A click reported as too fast by ClickGuard is dropped before keyboard hiding and
        // OnClick.
        if (ClickGuard.isFastClick()) {
            return;
        }

        hideKeyboard();
        OnClick(v);
    }

    /**
     * Each show method first dismisses any visible HUD, so only one is on screen. A null or empty
     * message falls back to a string resource.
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
            // Info style with a Gradient mask, while showFailure uses GradientCancel.
            progressHud.showInfoWithStatus(context.getString(R.string.toast_unknow_error), SVProgressHUD.SVProgressHUDMaskType.Gradient);
        } else {
            progressHud.showInfoWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Gradient);
        }

    }

    public void showSuccess(String message) {
        dismissProgress();
        if (TextUtils.isEmpty(message)) {
            progressHud.showSuccessWithStatus(context.getString(R.string.toast_upload_success));
        } else {
            progressHud.showSuccessWithStatus(message);
        }

    }

    public void showFailure(String message) {
        dismissProgress();
        if (TextUtils.isEmpty(message)) {
            progressHud.showErrorWithStatus(context.getString(R.string.toast_unknow_error), SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        } else {
            progressHud.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the HUD and keyboard when leaving the screen; an exception from either is
        // printed rather than rethrown.
        try {
            dismissProgress();
            hideKeyboard();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    public void dismissProgress() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    public Boolean hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Returns what hideSoftInputFromWindow reports, true only when the keyboard was
            // actually hidden. Without an InputMethodManager it returns false.
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    // clears the focus of an EditText when the touch lands outside of it
    public boolean clearFocusIfTouchedOutside(View obj, MotionEvent ev) {
        if (obj != null && obj instanceof EditText) {
            int[] mTmpInt = new int[]{0, 0};
            // Window coordinates, which match ev's coordinates as delivered to the activity's
            // dispatchTouchEvent.
            obj.getLocationInWindow(mTmpInt);

            int left = mTmpInt[0];
            int top = mTmpInt[1];

            int bottom = top + obj.getHeight();
            int right = left + obj.getWidth();

            // Bounds are strict. Example: a field at (100, 400) of size 600x120 gives right 700
            // and bottom 520, so a touch at (50, 450), or exactly on x = 100, counts as outside
            // and clears focus.
            if (!(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom)) {
                obj.clearFocus();
                return true;
            }
        }

        return false;
    }

    /**
     * Click on the screen blank area, the keyboard will automatically hide
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is inspected; move and up events always pass through.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                View obj = this.getCurrentFocus();
                if (clearFocusIfTouchedOutside(obj, ev)) {
                    // The down event is consumed only when the keyboard actually closed, so that
                    // tap reaches no view beneath. Focus is cleared in either case.
                    if (hideSoftInput(this, obj)) {
                        return true;
                    }
                }

                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }


}
