/*
 * Shows each step of a complaint's handling as one text line: the creation time followed by the
 * process info. When the step has images attached, the line gets an icon drawable through
 * TextIconUtils so the row signals a picture.
 */
package com.talnonia.dealer.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.ComplaintProgress;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.TextIconUtils;

import java.util.List;

public class ComplaintProgressAdapter extends BaseItemAdapter {
    /**
     * An Activity, not just a Context, is held and passed to TextIconUtils.
     */
    private Activity activity;
    public ComplaintProgressAdapter(Activity activity, List<ComplaintProgress> items, int layoutId) {
        super(activity, items, layoutId);
        this.activity = activity;
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {
        renderProgress(holder, (ComplaintProgress) item, position);
    }

    protected void renderProgress(ItemViewHolder holder, ComplaintProgress item, int position) {
        TextView processTxt = (TextView) holder.findChildView(R.id.complaint_progress_tv);

        if(!StringUtils.isEmpty(item.getComplaintprocessimgs())){
               Drawable drawableRight = ContextCompat.getDrawable(activity,R.mipmap.icon_new_img);
               // Time and info are concatenated with no separator, so "10:00" and "received"
               // become "10:00received".
               TextIconUtils.setTextWithIcon(processTxt,activity,drawableRight,item.getCreatetime()+item.getComplaintprocessinfo());
        }else{
            processTxt.setText(item.getCreatetime()+item.getComplaintprocessinfo());
        }
    }
}
