/*
 * Wires OrderChatActivity's views. The constructor looks up the RecyclerView, EditText and send
 * TextView in source by id and assigns them to the activity's fields. It also gives the send view
 * a DebouncingOnClickListener that calls onViewClicked. unbind reverses this by clearing the
 * fields and the listener, and it works only once.
 */
package com.talnonia.dealer.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;

public class OrderChatActivity_ViewBinding implements Unbinder {
  private OrderChatActivity target;

  private View sendView;

  @UiThread
  public OrderChatActivity_ViewBinding(final OrderChatActivity target, View source) {
    this.target = target;

    // The findRequired lookups throw, naming the field, when the id is absent from source.
    target.mChatRv = Utils.findRequiredViewAsType(source, R.id.chat_rv, "field 'mChatRv'", RecyclerView.class);
    target.mChatEt = Utils.findRequiredViewAsType(source, R.id.chat_et, "field 'mChatEt'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.chat_send_tv, "field 'mChatSendTv' and method 'onViewClicked'");
    target.mChatSendTv = Utils.castView(view, R.id.chat_send_tv, "field 'mChatSendTv'", TextView.class);
    // Kept so unbind can remove the click listener later.
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderChatActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatRv = null;
    target.mChatEt = null;
    target.mChatSendTv = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
