package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for SVProgressHUD (com.bigkoo:svprogresshud, not served by any registry this project
 * reaches): a box with a spinner or an icon and a text, added over the activity's content.
 * Messages (info, error, success) go away by themselves after {@link #MESSAGE_MILLIS}; the progress
 * box stays until dismissed.
 */
public class SVProgressHUD {

    /** How the screen behind the box is covered. */
    public enum SVProgressHUDMaskType {
        /** Nothing covers the screen; it stays usable. */
        None,
        /** The screen is dimmed and does not take touches. */
        Gradient,
        /** As Gradient, and a touch on the dimmed area dismisses the box. */
        GradientCancel
    }

    /** How long an info, error or success message stays. */
    public static final long MESSAGE_MILLIS = 1500;

    private static final SVProgressHUDMaskType DEFAULT_MASK = SVProgressHUDMaskType.Gradient;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout mask;
    private final ProgressBar spinner;
    private final ImageView icon;
    private final TextView text;
    private final Runnable dismissTask = this::dismiss;

    public SVProgressHUD(Context context) {
        activity = (Activity) context;
        float dp = context.getResources().getDisplayMetrics().density;
        mask = new FrameLayout(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(220, 0, 0, 0));
        background.setCornerRadius(8 * dp);
        box.setBackground(background);
        spinner = new ProgressBar(context);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        box.addView(spinner);
        box.addView(icon);
        box.addView(text);
        mask.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the progress box with a status text until dismissed. */
    public void showWithStatus(String status) {
        show(status, 0, DEFAULT_MASK);
    }

    /** Shows an info message. */
    public void showInfoWithStatus(String message, SVProgressHUDMaskType maskType) {
        show(message, android.R.drawable.ic_dialog_info, maskType);
    }

    /** Shows an error message. */
    public void showErrorWithStatus(String message) {
        showErrorWithStatus(message, DEFAULT_MASK);
    }

    /** Shows an error message. */
    public void showErrorWithStatus(String message, SVProgressHUDMaskType maskType) {
        show(message, android.R.drawable.ic_dialog_alert, maskType);
    }

    /** Shows a success message. */
    public void showSuccessWithStatus(String message) {
        show(message, android.R.drawable.checkbox_on_background, DEFAULT_MASK);
    }

    /** Whether the box is on screen. */
    public boolean isShowing() {
        return mask.getParent() != null;
    }

    /** Dismisses the box at once. */
    public void dismissImmediately() {
        dismiss();
    }

    /** Dismisses the box. */
    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (mask.getParent() != null) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
    }

    /** iconRes 0 shows the spinner (progress, stays); otherwise the icon and a timed dismiss. */
    private void show(String message, int iconRes, SVProgressHUDMaskType maskType) {
        dismiss();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        spinner.setVisibility(iconRes == 0 ? View.VISIBLE : View.GONE);
        icon.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        text.setText(message);
        text.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        boolean covers = maskType != SVProgressHUDMaskType.None;
        mask.setBackgroundColor(covers ? Color.argb(100, 0, 0, 0) : Color.TRANSPARENT);
        mask.setClickable(covers);
        mask.setOnClickListener(maskType == SVProgressHUDMaskType.GradientCancel ? v -> dismiss() : null);
        content.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (iconRes != 0) {
            handler.postDelayed(dismissTask, MESSAGE_MILLIS);
        }
    }
}
