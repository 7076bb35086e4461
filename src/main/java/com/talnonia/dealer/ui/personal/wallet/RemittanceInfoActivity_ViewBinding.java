/*
 * Wires RemittanceInfoActivity's ButterKnife fields and handlers. The constructor looks up each
 * required view by id, casts it to the field's type and stores it on the target. It routes submit
 * clicks through a DebouncingOnClickListener to onViewClicked and grid item taps to onItemClick.
 * unbind reverses this: it nulls the target's fields, removes both listeners and drops its own
 * references. A second call throws.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;
import com.talnonia.dealer.view.MyGridView;

public class RemittanceInfoActivity_ViewBinding implements Unbinder {
  private RemittanceInfoActivity target;

  private View submitView;

  private View gridView;

  @UiThread
  public RemittanceInfoActivity_ViewBinding(RemittanceInfoActivity target, View source) {
    this.target = target;

    // The description string is used in the exception thrown when the view is missing from the
    // layout.
    View view = Utils.findRequiredView(source, R.id.submit_tv, "field 'mSubmitTv' and method 'onViewClicked'");
    target.mSubmitTv = Utils.castView(view, R.id.submit_tv, "field 'mSubmitTv'", TextView.class);
    submitView = view;
    // The debouncing listener forwards to onViewClicked, which guards submit taps against rapid
    // repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mRechargeMoneyEt = Utils.findRequiredViewAsType(source, R.id.recharge_money_et, "field 'mRechargeMoneyEt'", EditText.class);
    target.mRechargeAccountTv = Utils.findRequiredViewAsType(source, R.id.recharge_accunt_tv, "field 'mRechargeAccountTv'", EditText.class);
    // The grid view is kept in gridView so unbind can remove its item listener.
    view = Utils.findRequiredView(source, R.id.remittance_gv, "field 'mRemittanceGv' and method 'onItemClick'");
    target.mRemittanceGv = Utils.castView(view, R.id.remittance_gv, "field 'mRemittanceGv'", MyGridView.class);
    gridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemittanceInfoActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubmitTv = null;
    target.mRechargeMoneyEt = null;
    target.mRechargeAccountTv = null;
    target.mRemittanceGv = null;

    // Removing listeners stops the views from keeping the activity reachable after unbinding.
    submitView.setOnClickListener(null);
    submitView = null;
    ((AdapterView<?>) gridView).setOnItemClickListener(null);
    gridView = null;
  }
}
