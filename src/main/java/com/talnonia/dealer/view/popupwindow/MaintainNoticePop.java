/*
 * Shows a full-screen notice with a title, a time text and an HTML body rendered in a
 * ScrollWebView. The constructor stores the three strings, inflates the layout and applies size, a
 * transparent background and the animation. initView then writes the strings into the views,
 * wrapping the body in a page template before loading it. Unlike the other popups here,
 * setProperty does not make this window focusable or outside-touchable.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.view.ScrollWebView;

/**
 * 描述：系统维护弹出框
 */
public class MaintainNoticePop extends PopupWindow implements View.OnClickListener {

    private LayoutInflater inflater;
    private View view;
    private TextView mTitle;
    private TextView mData;
    private ScrollWebView mContentWv;
    private Context context;
    private String title;
    private String time;
    private String content;

    public MaintainNoticePop(Context context, String title, String time, String content) {
        this.context = context;
        this.title = title;
        this.time = time;
        this.content = content;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_maintain_notice, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A zero color is fully transparent, so only the layout's own backgrounds show.
        ColorDrawable drawable = new ColorDrawable(0);
        setBackgroundDrawable(drawable);
        setAnimationStyle(R.style.PopWindowAnimStyle);
    }

    private void initView() {
        mTitle = view.findViewById(R.id.maintain_title);
        mData = view.findViewById(R.id.maintain_date);
        mContentWv = view.findViewById(R.id.maintain_content_wv);

        mTitle.setText(title);
        mData.setText(time);
        setWebView(content);
    }

    private void setWebView(String data) {
        // The template makes body paragraphs and the .main div full width, and sets images to 80%
        // width with 10% side margins. data is inserted as raw markup between the inner div tags,
        // so it is read as HTML; a null string is concatenated as the text null.
        String s1 = "<!DOCTYPE html>\n"
                + "<html>\n"
                + "<head>\n"
                + "\t\t<meta charset=\"utf-8\">\n"
                + "<style>\n"
                + "\t\tbody p{width:100% !important; float:none !important; }\n"
                + "\t\t.main{width: 100% !important;}\n"
                + "\t\tdiv img{margin:8px 10% !important;width: 80% !important}\n"
                + "\t</style>\n"
                + "</head>\n"
                + "<body>\n"
                + "\t<div id=\"box\" class=\"main\">\n"
                + "\t\t<div style=\"display: block;\">\n"
                + data
                + "</div></div></body><html>";
        // With a null base URL the page loads as about:blank, so relative links or image paths
        // inside data have nothing to resolve against.
        mContentWv.loadDataWithBaseURL(null, s1, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
