/*
 * Shows the select-order layout on a plain Activity, without BaseActivity's title bar or click
 * dispatch.
 */
package com.talnonia.dealer.ui.personal;

import android.app.Activity;
import android.os.Bundle;

import com.talnonia.dealer.R;

public class SelectOrderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_order);
	}
}
