/*
 * Sets up a screen whose two ButterKnife-bound views open RemittanceInfoActivity for submit and
 * RemittanceRecordActivity for the record list.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;

/**
 * 充值页面
 */

public class CardRechargeActivity extends BaseActivity {

    @BindView(R.id.record_tv)
    TextView mRecordTv;
    @BindView(R.id.submit_tv)
    TextView mSubmitTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharge);
        // ButterKnife.bind must follow setContentView so the annotated views and onViewClicked can
        // attach.
        ButterKnife.bind(this);
        initTitleBarSimple("银行汇款", null, true, false);
    }

    /**
     * Left empty; taps on this screen arrive through the ButterKnife handler onViewClicked.
     */
    @Override
    public void OnClick(View view) {

    }


    /**
     * Any other view id does nothing.
     */
    @OnClick({R.id.submit_tv, R.id.record_tv})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.submit_tv) {
            startActivity(new Intent(this, RemittanceInfoActivity.class));
        } else if (view.getId() == R.id.record_tv) {
            startActivity(new Intent(this, RemittanceRecordActivity.class));
        }
    }
}
