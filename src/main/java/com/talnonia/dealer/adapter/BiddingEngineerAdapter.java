/*
 * Binds engineer bids into rows with a portrait, a name, a price and a confirm button, and reports
 * confirm taps to an outside listener by row position. bindData casts each item to
 * BiddingEngineer, and renderEngineer picks the portrait source by the bid's type, falls back to a
 * bundled head image, and wires the button.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.BiddingEngineer;
import com.talnonia.dealer.utils.ImageLoader;
import com.talnonia.dealer.utils.StringUtils;

import java.util.List;

public class BiddingEngineerAdapter extends BaseItemAdapter {
    /**
     * Optional; while it is null, confirm taps do nothing.
     */
    private BiddingSureListener listener;

    public BiddingEngineerAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }

    public void setListener(BiddingSureListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {
        renderEngineer(holder, ((BiddingEngineer) item), position);
    }

    protected void renderEngineer(ItemViewHolder holder, BiddingEngineer item, final int position) {
        SimpleDraweeView img = (SimpleDraweeView) holder.findChildView(R.id.bidding_engineer_img);
        TextView engineerName = (TextView) holder.findChildView(R.id.bidding_engineer_name);
        TextView pricet = (TextView) holder.findChildView(R.id.bidding_price_txt);
        TextView sureBtn = (TextView) holder.findChildView(R.id.bidding_sure_btn);
        // Type "0" takes the portrait from getImgid, and any other type, null included, takes it
        // from getWorkerimgid; an empty id in either branch shows the default head image instead.
        if ("0".equals(item.getType())) {

            if (!StringUtils.isEmpty(item.getImgid())) {
                ImageLoader.loadImage(img, item.getImgid());
            } else {
                ImageLoader.loadResImage(img, R.mipmap.ic_userheadimg);
            }
            engineerName.setText(item.getName());
        } else {
            if (!StringUtils.isEmpty(item.getWorkerimgid())) {
                ImageLoader.loadImage(img, item.getWorkerimgid());
            } else {
                ImageLoader.loadResImage(img, R.mipmap.ic_userheadimg);
            }
            engineerName.setText(item.getName());
        }
        // The amount follows a fixed prefix, so a bid charge of 50 reads "¥:50".
        pricet.setText("¥:" + item.getBidcharge());


        // A fresh listener is set on every bind, so a recycled button reports the position of the
        // row it shows now.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onSure(position);
                }
            }
        });
    }

    public interface BiddingSureListener {
        void onSure(int pos);
    }

}
