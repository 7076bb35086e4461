/*
 * Builds a full-screen, focusable popup from pop_version_info, fills its text from
 * version_info_text with the version number, and routes both buttons to onClick. Showing the popup
 * is left to the caller.
 */
package com.talnonia.dealer.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;

/**
 * Full-screen optional-update prompt naming the new version. Either button closes it and reports
 * whether the user agreed to update.
 */
public class VersionInfoPop extends PopupWindow implements View.OnClickListener {
    private AgreeOnClickListener listener;

    public VersionInfoPop(Activity activity, String versionNumber, AgreeOnClickListener listener) {
        super(activity);
        this.listener = listener;
        View view = BaseApplication.getLayoutInflater().inflate(R.layout.pop_version_info, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The background has alpha 0, so nothing is drawn behind the layout.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopWindowAnimStyle);
        TextView versionTv = view.findViewById(R.id.version_info_tv);
        versionTv.setText(activity.getString(R.string.version_info_text, versionNumber));
        view.findViewById(R.id.version_cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.version_update_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the popup is gone before the listener reacts.
        dismiss();
        if (listener != null) {
            // Only the update button counts as agreement; the cancel button passes false.
            listener.agree(v.getId() == R.id.version_update_btn);
        }
    }

    public interface AgreeOnClickListener {
        void agree(boolean agree);
    }
}
