/*
 * Wires a chat row's views into the fields of ChatAdapter.ViewHolder and later clears them again.
 * The constructor looks up each of the thirteen receive-side and send-side views by id under the
 * given root and assigns it to the holder. unbind nulls every one of those fields and drops the
 * holder reference, so it must come after construction and may be called only once.
 */
package com.talnonia.dealer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;

public class ChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in here; unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  private ChatAdapter.ViewHolder target;

  @UiThread
  public ChatAdapter$ViewHolder_ViewBinding(ChatAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent under source or the view is not of
    // the stated class, so the row layout must contain all thirteen ids.
    target.receiveChatHeadImg = Utils.findRequiredViewAsType(source, R.id.receive_chat_head_img, "field 'receiveChatHeadImg'", SimpleDraweeView.class);
    target.receiveChatUserName = Utils.findRequiredViewAsType(source, R.id.receive_chat_user_name, "field 'receiveChatUserName'", TextView.class);
    target.receiveChatImg = Utils.findRequiredViewAsType(source, R.id.receive_chat_img, "field 'receiveChatImg'", SimpleDraweeView.class);
    target.receiveChatImgNumber = Utils.findRequiredViewAsType(source, R.id.receive_chat_img_number, "field 'receiveChatImgNumber'", TextView.class);
    target.receiveChatContent = Utils.findRequiredViewAsType(source, R.id.receive_chat_content, "field 'receiveChatContent'", TextView.class);
    target.receiveChatTime = Utils.findRequiredViewAsType(source, R.id.receive_chat_time, "field 'receiveChatTime'", TextView.class);
    target.receiveContainer = Utils.findRequiredViewAsType(source, R.id.receive_container, "field 'receiveContainer'", RelativeLayout.class);
    target.sendChatHeadImg = Utils.findRequiredViewAsType(source, R.id.send_chat_head_img, "field 'sendChatHeadImg'", SimpleDraweeView.class);
    target.sendChatImg = Utils.findRequiredViewAsType(source, R.id.send_chat_img, "field 'sendChatImg'", SimpleDraweeView.class);
    target.sendChatImgNumber = Utils.findRequiredViewAsType(source, R.id.send_chat_img_number, "field 'sendChatImgNumber'", TextView.class);
    target.sendChatContent = Utils.findRequiredViewAsType(source, R.id.send_chat_content, "field 'sendChatContent'", TextView.class);
    target.sendChatTime = Utils.findRequiredViewAsType(source, R.id.send_chat_time, "field 'sendChatTime'", TextView.class);
    target.mSendContainer = Utils.findRequiredViewAsType(source, R.id.send_container, "field 'mSendContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiveChatHeadImg = null;
    target.receiveChatUserName = null;
    target.receiveChatImg = null;
    target.receiveChatImgNumber = null;
    target.receiveChatContent = null;
    target.receiveChatTime = null;
    target.receiveContainer = null;
    target.sendChatHeadImg = null;
    target.sendChatImg = null;
    target.sendChatImgNumber = null;
    target.sendChatContent = null;
    target.sendChatTime = null;
    target.mSendContainer = null;
  }
}
