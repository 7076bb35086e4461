/*
 * Binds DealerInfoActivity's annotated fields and its click method to views found under the given
 * source view, and clears them again. The jump label is also kept in its own field so that unbind
 * can remove its click listener. Clicks reach onViewClicked through ButterKnife's debouncing
 * listener.
 */
package com.talnonia.dealer.ui.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;

public class DealerInfoActivity_ViewBinding implements Unbinder {
  private DealerInfoActivity target;

  private View viewDealerJumpTv;

  @UiThread
  public DealerInfoActivity_ViewBinding(final DealerInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, using the given description, when the layout has no view with this
    // id; the description names both the field and the method bound to it.
    view = Utils.findRequiredView(source, R.id.dealerJumpTv, "field 'mDealerJumpTv' and method 'onViewClicked'");
    target.mDealerJumpTv = Utils.castView(view, R.id.dealerJumpTv, "field 'mDealerJumpTv'", TextView.class);
    viewDealerJumpTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mDealerHeadImg = Utils.findRequiredViewAsType(source, R.id.dealerHeadImg, "field 'mDealerHeadImg'", SimpleDraweeView.class);
    target.mDealerNameTv = Utils.findRequiredViewAsType(source, R.id.dealerNameTv, "field 'mDealerNameTv'", TextView.class);
    target.mDealerCompanyTv = Utils.findRequiredViewAsType(source, R.id.dealerCompanyTv, "field 'mDealerCompanyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DealerInfoActivity target = this.target;
    // unbind may run only once: target is nulled before the fields are cleared, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDealerJumpTv = null;
    target.mDealerHeadImg = null;
    target.mDealerNameTv = null;
    target.mDealerCompanyTv = null;

    viewDealerJumpTv.setOnClickListener(null);
    viewDealerJumpTv = null;
  }
}
