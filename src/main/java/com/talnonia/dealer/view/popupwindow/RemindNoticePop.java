/*
 * Full-screen notice popup that shows a title, a time text and an HTML body in a ScrollWebView.
 * All three values come from the constructor and are bound once in initView; no method here
 * changes them afterwards. The search button calls the BtnOnClickListener and then closes the
 * popup, and the close icon only dismisses.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.view.ScrollWebView;

public class RemindNoticePop extends PopupWindow implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private TextView mTitle, mDate, mSearchBtn;
    private ImageView mCloseBtn;
    private ScrollWebView mContentWv;
    private String title, time, content;
    private BtnOnClickListener listener;

    public RemindNoticePop(Context context, String title, String time, String content, BtnOnClickListener listener) {
        this.context = context;
        this.title = title;
        this.time = time;
        this.content = content;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_remind_notice, null);

        setContentView(view);
        setProperty();
        initView();
    }

    /**
     * Unlike most popups in this package, neither outside touch nor focus is enabled here.
     */
    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setAnimationStyle(R.style.PopWindowAnimStyle);//设置动画
    }

    private void initView() {
        mTitle = view.findViewById(R.id.remind_title);
        mDate = view.findViewById(R.id.remind_date);
        mContentWv = view.findViewById(R.id.remind_content_wv);
        mSearchBtn = view.findViewById(R.id.remind_search_btn);
        mCloseBtn = view.findViewById(R.id.remind_close_btn);

        mSearchBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        mTitle.setText(title);
        mDate.setText(time);
        setWebView(content);
    }

    private void setWebView(String htmlBody) {
        // Wraps the body in a page whose styles stretch paragraphs and .main to full width and
        // size images inside a div to 80% width with 10% side margins, so the content fits the
        // popup width.
        String data = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t\t" + "<meta charset=\"utf-8\">\n" +
                "<style>\n" +
                "\t\tbody p{width:100% !important; float:none !important; }\n" +
                "\t\t.main{width: 100% !important;}\n" +
                "\t\tdiv img{margin:8px 10% !important;width: 80% !important}\n" +
                "\t</style>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div id=\"box\" class=\"main\">\n" +
                "\t\t<div style=\"display: block;\">\n" + htmlBody +
                "</div></div>" +
                "</body><html>";
        // With a null base URL the page loads as about:blank, so relative paths in the body have
        // no base to resolve against.
        mContentWv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remind_search_btn:
                // With no listener, the search button does nothing, not even dismiss.
                if (listener != null) {
                    listener.btnClick();
                    dismiss();
                }
                break;
            case R.id.remind_close_btn:
                dismiss();
                break;
        }
    }

    public interface BtnOnClickListener {
        void btnClick();
    }
}
