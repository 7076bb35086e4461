/*
 * Shows the message centre screen by inflating activity_message and setting up a simple title bar
 * through BaseActivity's initTitleBarSimple; its click handler does nothing.
 */
package com.talnonia.dealer.ui.main;

import android.os.Bundle;
import android.view.View;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;

public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
    }

    private void initViews() {
        initTitleBarSimple("消息中心", null, true, false);
    }

    @Override
    public void OnClick(View view) {

    }
}
