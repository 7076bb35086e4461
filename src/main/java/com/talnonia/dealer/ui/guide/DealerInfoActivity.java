/*
 * Shows the signed-in user's company and bracketed name, then counts down on the jump label and
 * opens MainActivity when the count ends or the label is tapped. The countdown is a chain of
 * delayed messages with what 100 on one Handler that calls back into this activity. Each message
 * carries the remaining count in arg1 and queues the next. onDestroy empties the queue so no step
 * runs after the activity is gone.
 */
package com.talnonia.dealer.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.ClickGuard;

public class DealerInfoActivity extends BaseActivity implements Handler.Callback {
    @BindView(R.id.dealerJumpTv)
    TextView mDealerJumpTv;
    @BindView(R.id.dealerHeadImg)
    SimpleDraweeView mDealerHeadImg;
    @BindView(R.id.dealerNameTv)
    TextView mDealerNameTv;
    @BindView(R.id.dealerCompanyTv)
    TextView mDealerCompanyTv;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_info);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the user comes back to this screen, so the check keeps a second
        // chain from starting while one is still queued.
        if (!handler.hasMessages(100)) {
            sendCountdown(3);
        }
    }

    private void initViews() {
        User user = getUser();
        mDealerCompanyTv.setText(user.getDistributorname());
        mDealerNameTv.setText("【" + user.getName() + "】");
        // The handler is built here, so initViews must run before onResume or a click reaches it.
        handler = new Handler(this);
    }

    @OnClick(R.id.dealerJumpTv)
    public void onViewClicked() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // A tap jumps only while a step is pending, and removing it first stops handleMessage from
        // jumping a second time. A tap after the chain ends does nothing.
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
            jumpToMain();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                int i = msg.arg1;
                // Trace: onResume queues arg1 3 after one second, and the label then shows 3, 2
                // and 1 a second apart. The arg1 0 message arrives about four seconds after resume
                // and opens MainActivity.
                if (i > 0) {
                    mDealerJumpTv.setText(i + "跳过");
                    i--;
                    sendCountdown(i);
                } else {
                    jumpToMain();
                }
                break;
        }
        return false;
    }

    private void sendCountdown(int i) {
        Message message = Message.obtain();
        message.arg1 = i;
        message.what = 100;
        handler.sendMessageDelayed(message, 1000);
    }

    private void jumpToMain() {
        startActivity(new Intent(DealerInfoActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message, which ends the countdown chain.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void OnClick(View v) {

    }
}
