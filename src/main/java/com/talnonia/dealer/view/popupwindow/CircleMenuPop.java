/*
 * Wrap-content popup that hosts a MenuView: it inflates the menu layout with the caller's context,
 * hands the caller's click listener straight to the menu, and gives it five titles, only the last
 * of them with text. Clicks are handled entirely by that listener.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talnonia.dealer.R;
import com.talnonia.dealer.view.MenuView;

public class CircleMenuPop extends PopupWindow {

    private static final String TAG = CircleMenuPop.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private View view;

    private MenuView mMenuView;

    private MenuView.MenuOnClickListener listener;

    public CircleMenuPop(Context context, MenuView.MenuOnClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        view = inflater.inflate(R.layout.pop_circle_menu, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent background together with outside touch lets a tap beside the menu close it.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setFocusable(true);
        setAnimationStyle(R.style.CircleMenuAnimStyle);
        setOutsideTouchable(true);
    }

    private void initView() {
        mMenuView = view.findViewById(R.id.menu);
        mMenuView.setMenuClickListener(listener);
        // Titles are positional; the first four slots get empty text.
        mMenuView.setTitles(new String[]{"", "", "", "", "订单留言"});
    }
}
