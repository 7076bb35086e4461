/*
 * Binds Facilitator records (company name, contact name, mobile) into rows of a BaseItemAdapter
 * list. Tapping the mobile number opens a CustomPopUpWindow that asks whether to call it, and a
 * positive answer opens the system dialer with that number. An optional checkedList, supplied
 * through setCheckedList and indexed by row position, picks the selected or unselected icon for
 * each row.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.Facilitator;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;

import java.util.ArrayList;
import java.util.List;

public class FacilitatorAdapter extends BaseItemAdapter {

    private Context context;
    /**
     * Parallel to the item list: entry i says whether row i is ticked. It stays null until
     * setCheckedList runs, and while it is null no icon is set.
     */
    private List<Boolean> checkedList;

    /**
     * @param context       上下文
     * @param items         列表项
     * @param itemLayoutRes 布局
     */
    public FacilitatorAdapter(Context context, List items, int itemLayoutRes) {
        super(context, items, itemLayoutRes);
        this.context = context;
    }

    @Override
    protected void bindData(ItemViewHolder viewHolder, Object item, int position) {
        bindFacilitator(viewHolder, (Facilitator) item, position);
    }

    /**
     * 选择
     */
    public void setCheckedList(List<Boolean> tickedAddress) {
        if (tickedAddress != null) {
            // The passed list is stored as is, so changes the caller later makes to it show up on
            // the next bind.
            this.checkedList = tickedAddress;
        } else {
            this.checkedList = new ArrayList<>();
        }
    }

    /**
     * 绑定数据
     */
    protected void bindFacilitator(ItemViewHolder holder, Facilitator facilitator, int position) {
        // 按钮对象
        ImageView flagIv = (ImageView) holder.findChildView(R.id.item_facilitator_cb);
        TextView nameTv = (TextView) holder.findChildView(R.id.item_facilitator_name);
        TextView linkmanTv = (TextView) holder.findChildView(R.id.item_facilitator_linkman);
        TextView mobileTv = (TextView) holder.findChildView(R.id.item_facilitator_mobile);
        nameTv.setText(facilitator.getFacilitatorname());
        linkmanTv.setText(facilitator.getName());
        final String mobile = facilitator.getMobile();
        mobileTv.setText(mobile);
        mobileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomPopUpWindow typeWindows = new CustomPopUpWindow(context, "立即拨打：" + mobile,
                        new CustomPopUpWindow.ClickResultListener() {

                            @Override
                            public void ClickResult(boolean result) {
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // call is not placed automatically.
                                if (result) {
                                    //系统拨号
                                    context.startActivity(new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + mobile)));
                                }
                            }
                        });
                typeWindows.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            }
        });

        // 判断是否显示按钮选中样式
        if (checkedList != null && checkedList.size() > 0) {
            // A non-empty list must have an entry for every bound position, because get(position)
            // is called directly; an empty or null list leaves the icon untouched.
            if (checkedList.get(position)) {
                flagIv.setImageResource(R.mipmap.icon_select_true);
            } else {
                flagIv.setImageResource(R.mipmap.icon_select_false);
            }
        }
    }
}
