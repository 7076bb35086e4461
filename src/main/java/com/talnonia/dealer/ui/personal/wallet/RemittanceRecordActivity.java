/*
 * Displays the remittance-record layout only. Its OnClick override is empty, so this screen
 * handles no clicks itself.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.os.Bundle;
import android.view.View;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;

public class RemittanceRecordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remittance_record);
    }

    @Override
    public void OnClick(View v){

    }
}
