/*
 * Shows a list of chat messages in a RecyclerView, each row inflated from one layout that holds
 * both a sent bubble and a received bubble. The message type string chooses text or image.
 * Comparing the sender id with the current user's id chooses the side. setBubbleLayout then hides
 * the other side and the unused content views, and bindHolder fills in the visible ones. New
 * messages are appended to the end of the list, and the RecyclerView is notified of each
 * insertion.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;
import com.talnonia.dealer.model.MessageInfo;
import com.talnonia.dealer.utils.ImageLoader;
import com.talnonia.dealer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {


    /**
     * Never null after construction: a null argument is replaced by an empty list, otherwise the
     * caller's list itself is kept and appended to.
     */
    private List<MessageInfo> messages;
    private Context context;
    /**
     * Compared with each message's sender id to decide whether a row is drawn as sent or received;
     * it must be non-null, since bindHolder calls equals on it.
     */
    private String currentUserId;

    public ChatAdapter(Context context, List<MessageInfo> messages, String currentUserId) {
        this.context = context;
        this.currentUserId = currentUserId;
        if (messages != null) {
            this.messages = messages;
        } else {
            this.messages = new ArrayList<>();
        }
    }

    /**
     * Appends a batch at the end. With more than one message the whole list is refreshed. With
     * exactly one, the start index is getItemCount() minus the batch size, e.g. 5 items after
     * adding 1 gives position 4. An empty batch reports a range of length zero.
     */
    public void addMessages(List<MessageInfo> messages) {
        if (messages != null) {
            this.messages.addAll(messages);
            if (messages.size() > 1) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(getItemCount() - messages.size(), messages.size());
            }
        }
    }

    /**
     * The new message is always last, so its index is the new count minus one.
     */
    public void addMessage(MessageInfo messageInfo) {
        if (messageInfo != null) {
            this.messages.add(messageInfo);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public MessageInfo getMessage(int position) {
        return this.messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty type maps to 0 (text); any other value is parsed as an integer, so a
        // non-numeric string throws NumberFormatException. Types other than 0 and 1 reach the
        // default branch and get no bubble setup.
        String mssageType = getMessage(position).getMessagetype();
        return StringUtils.isEmpty(mssageType) ? 0 : Integer.valueOf(mssageType);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @NonNull
    public ViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every view type; viewType is not used because the row already holds
        // both bubbles and setBubbleLayout switches between them on bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_chat, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(@NonNull ViewHolder holder, int position) {

        int type = getItemViewType(position);

        String headImgUrl = getMessage(position).getMessagepersonimg();

        switch (type) {
            case 0:

                // A message whose sender id equals currentUserId is drawn on the send side, any
                // other on the receive side, which also fills in the sender's name label.
                if (currentUserId.equals(getMessage(position).getMessagepersonid())) { //发送文字
                    setBubbleLayout(holder, 0);
                    loadHeadImage(holder.sendChatHeadImg, headImgUrl);
                    holder.sendChatContent.setText(getMessage(position).getMessageword());

                } else { //接受文字

                    setBubbleLayout(holder, 2);
                    loadHeadImage(holder.receiveChatHeadImg, headImgUrl);
                    holder.receiveChatContent.setText(getMessage(position).getMessageword());
                    // The label joins the two sender fields with a dash, e.g. "A" and "B" give
                    // "A-B".
                    String userName = getMessage(position).getMessagepersontname() + "-" + getMessage(position).getMessageperson();
                    holder.receiveChatUserName.setText(userName);

                }
                break;
            case 1:

                // The image field holds comma-separated URLs; only the first is loaded and the
                // number of pieces is shown, e.g. "u1,u2,u3" loads u1 and shows 3. An empty string
                // still splits into one piece, so the length check matters only for a string of
                // commas alone.
                String[] imgs = getMessage(position).getMessageimg().split(",");


                if (currentUserId.equals(getMessage(position).getMessagepersonid())) { //发送图片
                    setBubbleLayout(holder, 1);
                    loadHeadImage(holder.sendChatHeadImg, headImgUrl);
                    if (imgs.length > 0) {
                        ImageLoader.loadImage(holder.sendChatImg, imgs[0]);
                    }
                    holder.sendChatImgNumber.setText(imgs.length + "");

                } else { //接受图片
                    setBubbleLayout(holder, 3);
                    loadHeadImage(holder.receiveChatHeadImg, headImgUrl);
                    if (imgs.length > 0) {
                        ImageLoader.loadImage(holder.receiveChatImg, imgs[0]);
                    }
                    holder.receiveChatImgNumber.setText(imgs.length + "");
                    String userName = getMessage(position).getMessagepersontname() + "-" + getMessage(position).getMessageperson();
                    holder.receiveChatUserName.setText(userName);
                }
                break;
            default:
        }


        holder.sendChatTime.setText(getMessage(position).getCreatedate());


    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Every visibility in the chosen bubble is set explicitly because rows are recycled and would
     * otherwise keep the state of the message shown before. Cases 0 and 1 show the send side with
     * text or image; cases 2 and 3 show the receive side with text or image.
     */
    private void setBubbleLayout(ViewHolder holder, int actionType) {
        switch (actionType) {
            case 0://发送文本消息
                holder.receiveContainer.setVisibility(View.GONE);
                holder.mSendContainer.setVisibility(View.VISIBLE);
                holder.sendChatImg.setVisibility(View.GONE);
                holder.sendChatImgNumber.setVisibility(View.GONE);
                holder.sendChatContent.setVisibility(View.VISIBLE);
                break;
            case 1://发送图片消息
                holder.receiveContainer.setVisibility(View.GONE);
                holder.mSendContainer.setVisibility(View.VISIBLE);
                holder.sendChatImg.setVisibility(View.VISIBLE);
                holder.sendChatImgNumber.setVisibility(View.VISIBLE);
                holder.sendChatContent.setVisibility(View.GONE);
                break;
            case 2://接收文本消息
                holder.receiveContainer.setVisibility(View.VISIBLE);
                holder.mSendContainer.setVisibility(View.GONE);
                holder.receiveChatImg.setVisibility(View.GONE);
                holder.receiveChatImgNumber.setVisibility(View.GONE);
                holder.receiveChatContent.setVisibility(View.VISIBLE);
                break;
            case 3://接收图片消息
                holder.receiveContainer.setVisibility(View.VISIBLE);
                holder.mSendContainer.setVisibility(View.GONE);
                holder.receiveChatImg.setVisibility(View.VISIBLE);
                holder.receiveChatImgNumber.setVisibility(View.VISIBLE);
                holder.receiveChatContent.setVisibility(View.GONE);
                break;
            default:
        }
    }


    /**
     * A null or empty URL gets the bundled placeholder avatar instead of a network load.
     */
    private void loadHeadImage(SimpleDraweeView simpleDraweeView, String url) {
        if (!StringUtils.isEmpty(url)) {
            com.talnonia.dealer.utils.ImageLoader.loadImage(simpleDraweeView, url);
        } else {
            com.talnonia.dealer.utils.ImageLoader.loadResImage(simpleDraweeView, R.mipmap.ic_userheadimg);
        }
    }


    /**
     * ButterKnife.bind fills these fields in the constructor, so every listed id must exist in the
     * item layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.receive_chat_head_img)
        SimpleDraweeView receiveChatHeadImg;

        @BindView(R.id.receive_chat_user_name)
        TextView receiveChatUserName;

        @BindView(R.id.receive_chat_img)
        SimpleDraweeView receiveChatImg;

        @BindView(R.id.receive_chat_img_number)
        TextView receiveChatImgNumber;

        @BindView(R.id.receive_chat_content)
        TextView receiveChatContent;

        @BindView(R.id.receive_chat_time)
        TextView receiveChatTime;

        @BindView(R.id.receive_container)
        RelativeLayout receiveContainer;

        @BindView(R.id.send_chat_head_img)
        SimpleDraweeView sendChatHeadImg;

        @BindView(R.id.send_chat_img)
        SimpleDraweeView sendChatImg;

        @BindView(R.id.send_chat_img_number)
        TextView sendChatImgNumber;

        @BindView(R.id.send_chat_content)
        TextView sendChatContent;

        @BindView(R.id.send_chat_time)
        TextView sendChatTime;

        @BindView(R.id.send_container)
        RelativeLayout mSendContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
