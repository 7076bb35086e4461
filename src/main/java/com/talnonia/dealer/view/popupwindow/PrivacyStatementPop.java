/*
 * Shows the privacy consent popup: a line of text built from spans, two of which open the privacy
 * policy and service agreement screens, plus agree and exit buttons. Both buttons report the
 * choice to BtnOnClickListener, and only agreeing also closes the popup. Span clicks are matched
 * by the text of the tapped span.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.ui.login.ServiceAgreementActivity;
import com.talnonia.dealer.ui.personal.PrivacyContentActivity;
import com.talnonia.dealer.view.SpanTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私政策
 */

public class PrivacyStatementPop extends PopupWindow implements View.OnClickListener {

    private BtnOnClickListener listener;
    private TextView mPrivacyExitTv, mPrivacyAgreementTv;
    private SpanTextView mPrivacyContentTv;
    private LayoutInflater inflater;
    private View view;
    private Context context;

    public interface BtnOnClickListener {
        void btnClick(boolean isAgree);
    }

    /**
     * The listener may be null, in which case neither button does anything.
     */
    public PrivacyStatementPop(Context context, BtnOnClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_privacy_statement, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void initView() {
        mPrivacyContentTv = view.findViewById(R.id.privacy_content_tv);
        mPrivacyExitTv = view.findViewById(R.id.privacy_exit_tv);
        mPrivacyAgreementTv = view.findViewById(R.id.privacy_agreement_tv);
        mPrivacyExitTv.setOnClickListener(this);
        mPrivacyAgreementTv.setOnClickListener(this);
        // Each click rebuilds the span list and compares the content at position with the two link
        // texts. The list order here must therefore match the list given to setText, and link
        // texts changed in createSpanTexts must also be changed in these checks.
        mPrivacyContentTv.setText(createSpanTexts(), new SpanTextView.SpanClickListener() {
            @Override
            public void OnClickListener(int position) {
                if ("《隐私政策》".equals((createSpanTexts().get(position)).getContent())) {
                    context.startActivity(new Intent(context, PrivacyContentActivity.class));
                } else if ("《服务协议》".equals((createSpanTexts().get(position)).getContent())) {
                    context.startActivity(new Intent(context, ServiceAgreementActivity.class));
                }
            }
        });
    }

    /**
     * No focusable or outside-touch flags are set here, so within this class only the agree button
     * dismisses the popup.
     */
    private void setProperty() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopWindowAnimStyle);
    }

    /**
     * Agree reports true and closes the popup. Exit reports false and leaves the popup open, so
     * what happens next is up to the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_agreement_tv:
                if (listener != null) {
                    listener.btnClick(true);
                    dismiss();
                }
                break;
            case R.id.privacy_exit_tv:
                if (listener != null) {
                    listener.btnClick(false);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Order is text, link, text, link, text, so positions 1 and 3 are the clickable spans checked
     * in initView.
     */
    private List<SpanTextView.BaseSpanModel> createSpanTexts() {
        List<SpanTextView.BaseSpanModel> spans = new ArrayList<>();
        SpanTextView.TextSpanModel textSpan0 = new SpanTextView.TextSpanModel();
        textSpan0.setContent("    你可阅读");
        spans.add(textSpan0);
        SpanTextView.ClickSpanModel clickSpan1 = new SpanTextView.ClickSpanModel();
        clickSpan1.setContent("《隐私政策》");
        spans.add(clickSpan1);
        SpanTextView.TextSpanModel textSpan2 = new SpanTextView.TextSpanModel();
        textSpan2.setContent("和");
        spans.add(textSpan2);
        SpanTextView.ClickSpanModel clickSpan3 = new SpanTextView.ClickSpanModel();
        clickSpan3.setContent("《服务协议》");
        spans.add(clickSpan3);
        SpanTextView.TextSpanModel textSpan4 = new SpanTextView.TextSpanModel();
        textSpan4.setContent("了解详细信息。如你同意，请点击“同意”开始接受我们的服务");
        spans.add(textSpan4);
        return spans;
    }
}
