/*
 * Shows each String item as a picture in an upload grid. A URL is loaded through ImageLoader, the
 * marker "default" clears the view to an empty slot, and a null or empty item leaves the view
 * unchanged.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.utils.ImageLoader;
import com.talnonia.dealer.utils.StringUtils;

import java.util.List;

public class PicUploadAdapter extends BaseItemAdapter{

    private static final String TAG = "ar";

    public PicUploadAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void bindData(ItemViewHolder itemViewHolder, Object data, int position) {
        // Items must be Strings; any other type fails the cast.
        bindPicture(itemViewHolder, (String)data, position);
    }


    protected void bindPicture(ItemViewHolder holder, String avatarUrl, int position) {
        SimpleDraweeView imageView = (SimpleDraweeView) holder.findChildView(R.id.item_upload_pic);
        // With no URL neither branch runs, so the drawee keeps the image it last had.
        if(!StringUtils.isEmpty(avatarUrl)){
            // "default" marks the placeholder slot, which shows no picture
            if(avatarUrl.equals("default")){
                imageView.setImageURI((Uri) null);
                return;
            }else{
                ImageLoader.loadImage(imageView,avatarUrl);
            }
        }
    }
}
