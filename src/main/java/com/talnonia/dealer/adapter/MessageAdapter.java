/*
 * Feeds a ListView with messages in two layouts, a text row and an image row, chosen per item from
 * its message type. The list passed to the constructor is kept as the backing store: setMessages
 * replaces its contents, appendMessages adds to it, and each then asks the view to redraw. getView
 * picks a view holder by type and fills the avatar, sender, time and content. It shows the delete
 * control only on the current user's own messages and forwards taps to a MessageClickListener set
 * by the caller.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;
import com.talnonia.dealer.model.MessageInfo;
import com.talnonia.dealer.utils.ImageLoader;
import com.talnonia.dealer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null after construction, because a null argument becomes an empty list. The caller's
     * list object itself is stored, so changes made to it outside the adapter show up here.
     */
    private List<MessageInfo> messages;
    private LayoutInflater inflater;
    private MessageClickListener clickListener;
    /**
     * Compared with each message's sender id to decide whether the delete control shows. equals is
     * called on this value, so it must be non-null before any row is drawn.
     */
    private String currentUserId;

    public MessageAdapter(Context context, List<MessageInfo> messages,String currentUserId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (messages != null) {
            this.messages = messages;
        } else {
            this.messages = new ArrayList<>();
        }
        this.currentUserId=currentUserId;
    }

    public void setMessages(List<MessageInfo> messageList) {
        if (messageList != null) {
            // Copying first matters when the caller passes the adapter's own list: clearing before
            // copying would empty the source and leave the list blank.
            List<MessageInfo> copy = new ArrayList<>(messageList);
            messages.clear();
            messages.addAll(copy);
            notifyDataSetChanged();
        }
    }

    public void appendMessages(List<MessageInfo> messageList) {
        if (messageList != null) {
            messages.addAll(messageList);
            notifyDataSetChanged();
        }
    }

    public void setClickListener(MessageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns. ListView then recycles a row only into a
        // row of the same layout, so the tag cast in getView matches.
        return 2;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MessageInfo getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        MessageInfo messageInfo = getMessage(position);
        String type = messageInfo.getMessagetype();
        // An empty type maps to 0, the text layout; otherwise the string is parsed, so "1" gives
        // the image layout. A non-numeric type makes Integer.valueOf throw NumberFormatException.
        return StringUtils.isEmpty(type) ? 0 : Integer.valueOf(type);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type){
            case 0:
                TextMessageHolder textMessageHolder = null;
                // A new row stores its holder as the view tag. A recycled row already carries a
                // holder of the same type, so the child lookups are not repeated.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_text_message, parent, false);
                    textMessageHolder = new TextMessageHolder(convertView);
                    convertView.setTag(textMessageHolder);
                } else {
                    textMessageHolder = (TextMessageHolder) convertView.getTag();
                }

                String avatar = getMessage(position).getMessagepersonimg();
                // Falls back to the bundled head image when no avatar URL is given, so a recycled
                // row never keeps the previous sender's picture.
                if (!StringUtils.isEmpty(avatar)) {
                    ImageLoader.loadImage(textMessageHolder.avatarView, avatar);
                } else {
                    ImageLoader.loadResImage(textMessageHolder.avatarView, R.mipmap.ic_userheadimg);
                }
                // Joins the two sender fields with a dash, e.g. name "A" and person "B" give
                // "A-B".
                String name=getMessage(position).getMessagepersontname() + "-" + getMessage(position).getMessageperson();
                textMessageHolder.nameView.setText(name);
                textMessageHolder.contentView.setText(getMessage(position).getMessageword());
                textMessageHolder.timeView.setText(getMessage(position).getCreatedate());

                // Only the author of a message sees its delete control. The check runs on every
                // bind because a recycled row may have been set either way.
                if(currentUserId.equals(getMessage(position).getMessagepersonid())){
                    textMessageHolder.deleteView.setVisibility(View.VISIBLE);
                }else{
                    textMessageHolder.deleteView.setVisibility(View.GONE);
                }
                // Listeners are set again on each bind so a recycled view reports its current
                // position, not the one it was first built for.
                textMessageHolder.deleteView.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onMessageDelete(position);
                    }
                });
                break;
            case 1:
                ImageMessageHolder imageMessageHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_img_message, parent, false);
                    imageMessageHolder = new ImageMessageHolder(convertView);
                    convertView.setTag(imageMessageHolder);
                } else {
                    imageMessageHolder = (ImageMessageHolder) convertView.getTag();
                }
                String avatarUrl = getMessage(position).getMessagepersonimg();
                if (!StringUtils.isEmpty(avatarUrl)) {
                    ImageLoader.loadImage(imageMessageHolder.avatarView, avatarUrl);
                } else {
                    ImageLoader.loadResImage(imageMessageHolder.avatarView, R.mipmap.ic_userheadimg);
                }
                String imageName=getMessage(position).getMessagepersontname() + "-" + getMessage(position).getMessageperson();
                imageMessageHolder.nameView.setText(imageName);
                // getMessageimg is a comma-separated URL list and must not be null here. Only the
                // first URL is shown, and the count label shows how many there are, e.g.
                // "a.jpg,b.jpg,c.jpg" loads a.jpg and shows 3.
                String[] img= getMessage(position).getMessageimg().split(",");
                if(img.length>0){
                    ImageLoader.loadImage(imageMessageHolder.contentImage,img[0]);
                }
                imageMessageHolder.countView.setText(img.length+"");
                imageMessageHolder.timeView.setText(getMessage(position).getCreatedate());
                // Only a tap on the image reaches onMessageClick with this row's position; text
                // rows have no click callback.
                imageMessageHolder.contentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onMessageClick(position);
                        }
                    }
                });
                if(currentUserId.equals(getMessage(position).getMessagepersonid())){
                    imageMessageHolder.deleteView.setVisibility(View.VISIBLE);
                }else{
                    imageMessageHolder.deleteView.setVisibility(View.GONE);
                }
                imageMessageHolder.deleteView.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onMessageDelete(position);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Caches the image row's child views, found once per inflated row and reused through the view
     * tag.
     */
    public static class ImageMessageHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        SimpleDraweeView contentImage;
        TextView countView;
        TextView timeView;
        TextView deleteView;

        public ImageMessageHolder(View convertView) {
            avatarView =(SimpleDraweeView)convertView.findViewById(R.id.pic_message_user_head_img);
            nameView =(TextView)convertView.findViewById(R.id.pic_message_user_name);
            contentImage =(SimpleDraweeView) convertView.findViewById(R.id.pic_message_content);
            countView =(TextView)convertView.findViewById(R.id.pic_message_number);
            timeView =(TextView)convertView.findViewById(R.id.pic_message_time);
            deleteView =(TextView)convertView.findViewById(R.id.pic_message_delete);
        }
    }



    public static class TextMessageHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView deleteView;
        public TextMessageHolder(View convertView) {
            avatarView =(SimpleDraweeView)convertView.findViewById(R.id.txt_message_user_head_img);
            nameView =(TextView)convertView.findViewById(R.id.txt_message_user_name);
            contentView =(TextView)convertView.findViewById(R.id.txt_message_content);
            timeView =(TextView)convertView.findViewById(R.id.message_time);
            deleteView =(TextView)convertView.findViewById(R.id.message_delete);
        }
    }

    /**
     * Callbacks receive adapter positions, which the caller can resolve with getMessage. With no
     * listener set, taps do nothing.
     */
    public interface MessageClickListener {
        void onMessageClick(int position);

        void onMessageDelete(int position);
    }
}
