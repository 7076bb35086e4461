/*
 * Shows a single notice identified by the "id" intent extra. onCreate finds the views first,
 * because the network callback writes into them. It then asks NoticeService for the notice and
 * parses the JSON reply with Gson into a CurrencyResponse of NoticeDetail. A code of "1" fills the
 * title, time and status texts and wraps the notice's HTML body in a styled page for the
 * ScrollWebView; any other code shows the server's message.
 */
package com.talnonia.dealer.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.NoticeDetail;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.NoticeService;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.ScrollWebView;

public class NoticeDetailActivity extends BaseActivity {

    private TextView titleView;
    private ScrollWebView contentWebView;
    private TextView timeView;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        initViews();
        // Must run after initViews, since the success path writes to the view fields set there.
        loadNoticeFromIntent();
    }

    private void initViews() {
        initTitleBarSimple("消息详情", null, true, false);
        titleView = (TextView) findViewById(R.id.notice_content_title);
        contentWebView = (ScrollWebView) findViewById(R.id.notice_content_wv);
        timeView = (TextView) findViewById(R.id.notice_content_time);
        statusView = (TextView) findViewById(R.id.notice_content_status);
    }

    private void loadNoticeFromIntent() {
        // With no "id" extra, or an empty one, no request is sent and the screen keeps its empty
        // layout.
        String msgid = getIntent().getStringExtra("id");
        if (!StringUtils.isEmpty(msgid)) {
            fetchNotice(msgid);
        }
    }

    private void fetchNotice(String id) {
        showLoading("");
        NoticeService.getInstance().getNoticeDetail(this, id, new HttpCallback() {
            @Override
            public void onSuccess(String rs) {
                // The anonymous TypeToken subclass keeps the generic argument NoticeDetail at
                // runtime, so Gson builds the data object as a NoticeDetail.
                CurrencyResponse<NoticeDetail> response = new Gson().fromJson(rs, new TypeToken<CurrencyResponse<NoticeDetail>>() {
                }.getType());
                // The server signals success with the string code "1"; comparing from the literal
                // side also handles a null code by taking the error branch.
                if ("1".equals(response.getCode())) {
                    NoticeDetailActivity.this.showDetail(response.getData());
                    dismissProgress();
                } else {
                    NoticeDetailActivity.this.showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                NoticeDetailActivity.this.showFailure("网络请求失败");

            }
        });
    }

    /**
     * Fills the three text views straight from the parsed notice, then hands its HTML body to
     * showContent.
     */
    private void showDetail(NoticeDetail retData) {
        titleView.setText(retData.getTitle());
        timeView.setText(retData.getModifytime());
        statusView.setText(retData.getStatusStr());
        showContent(retData.getContent());
    }

    private void showContent(String html) {
        // The CSS overrides fixed widths in the server HTML: paragraphs and the main box take the
        // full width, and each image inside a div is 80% wide with 10% side margins, so it sits
        // centred.
        String head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t\t<meta charset=\"utf-8\">\n" +
                "<style>\n" +
                "\t\tbody p{width:100% !important; float:none !important; }\n" +
                "\t\t.main{width: 100% !important;}\n" +
                "\t\tdiv img{margin:8px 10% !important;width: 80% !important}\n" +
                "\t</style>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div id=\"box\" class=\"main\">\n" +
                "\t\t<div style=\"display: block;\">\n";
        String end = "</div></div></body><html>";
        // The notice body is inserted between the two halves, inside the two nested divs that the
        // style rules target.
        html = head + html + end;
        // A null base URL and history URL are passed, and the markup is declared as UTF-8 HTML so
        // the Chinese text decodes correctly.
        contentWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

    }

    /**
     * No view in this screen registers this activity as its click listener, so the handler has
     * nothing to dispatch.
     */
    @Override
    public void OnClick(View v) {

    }
}
