/*
 * Lists supervision records with time, description and operator. An image link is shown only when
 * the record has image data, and a tap on it reports the row position to an optional listener.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.SuperviseRecord;
import com.talnonia.dealer.utils.StringUtils;

import java.util.List;

public class SuperviseRecordAdapter extends BaseItemAdapter<SuperviseRecord> {

    /**
     * While null, taps on the image link do nothing.
     */
    private OnRecordImageClickListener listener;

    public interface OnRecordImageClickListener {
        void onImageClick(int position);
    }

    public SuperviseRecordAdapter(Context context, List<SuperviseRecord> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setListener(OnRecordImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(ItemViewHolder holder, SuperviseRecord item, int position) {

        bindRecord(holder, item, position);
    }

    protected void bindRecord(ItemViewHolder holder, SuperviseRecord item, int position) {

        TextView timeTv = (TextView) holder.findChildView(R.id.record_time_tv);
        TextView devTv = (TextView) holder.findChildView(R.id.supervise_dev);
        TextView nameTv = (TextView) holder.findChildView(R.id.supervise_name);
        TextView imgTv = (TextView) holder.findChildView(R.id.record_img_tv);

        timeTv.setText("记录时间：" + item.getCreatetime());
        devTv.setText(item.getSuperviseinfo());
        nameTv.setText("操作人：" + item.getVerifier());

        // The link is removed from layout when the record has no image string, so only records
        // with images show it.
        if (StringUtils.isEmpty((CharSequence) item.getSuperviseimgs())) {
            imgTv.setVisibility(View.GONE);
        } else
            imgTv.setVisibility(View.VISIBLE);

        // The lambda captures this bind's position and replaces the listener from any earlier bind
        // of this view.
        imgTv.setOnClickListener(v -> {
            if (listener != null)
                listener.onImageClick(position);
        });
    }
}
