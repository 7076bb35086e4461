/*
 * Connects two text views of CardRechargeActivity to its layout and sends clicks on both to the
 * activity's onViewClicked through debouncing listeners. The constructor finds each view by id,
 * casts it to TextView, stores it on the target and keeps its own reference so unbind can detach
 * the listener later. unbind clears the target's fields and both listeners, and it may run once: a
 * second call throws.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;

public class CardRechargeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so null means the bindings are already released.
   */
  private CardRechargeActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View viewSubmitTv;

  private View viewRecordTv;

  @UiThread
  public CardRechargeActivity_ViewBinding(final CardRechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so a renamed
    // id shows up when the screen opens rather than on first use.
    view = Utils.findRequiredView(source, R.id.submit_tv, "field 'mSubmitTv' and method 'onViewClicked'");
    target.mSubmitTv = Utils.castView(view, R.id.submit_tv, "field 'mSubmitTv'", TextView.class);
    viewSubmitTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_tv, "field 'mRecordTv' and method 'onViewClicked'");
    target.mRecordTv = Utils.castView(view, R.id.record_tv, "field 'mRecordTv'", TextView.class);
    viewRecordTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardRechargeActivity target = this.target;
    // Checking and nulling target first makes a repeated unbind fail at once instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubmitTv = null;
    target.mRecordTv = null;

    viewSubmitTv.setOnClickListener(null);
    viewSubmitTv = null;
    viewRecordTv.setOnClickListener(null);
    viewRecordTv = null;
  }
}
