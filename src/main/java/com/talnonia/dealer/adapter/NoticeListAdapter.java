/*
 * Binds NoticeList items (title and modification time) and marks each one as read or unread. The
 * read state comes from the local greenDAO Notice table. On every bind the adapter queries for
 * rows matching the notice id and the current userId, and a first match with flag 1 means read.
 * The result is also written back to the item through setState, with 1 for read and 0 for unread.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.greendao.entity.Notice;
import com.talnonia.dealer.greendao.gen.NoticeDao;
import com.talnonia.dealer.model.NoticeList;
import com.talnonia.dealer.utils.DaoManager;

import java.util.List;

public class NoticeListAdapter extends BaseItemAdapter {

    private String userId;
    private NoticeDao noticeDao;
    private Context context;

    /**
     * @param context       上下文
     * @param items         列表项
     * @param itemLayoutRes 布局
     */
    public NoticeListAdapter(Context context, List items, int itemLayoutRes) {
        super(context, items, itemLayoutRes);
        this.context = context;
        // The DAO is fetched once here and reused by every bind.
        noticeDao = DaoManager.getInstance().getDaoSession().getNoticeDao();
    }

    /**
     * @param userId 用户ID
     */
    public void setUserId(String userId) {
        // Must be set before rows are bound, because every bind uses it in the query.
        this.userId = userId;
    }

    @Override
    protected void bindData(ItemViewHolder viewHolder, Object item, int position) {
        bindNotice(viewHolder, (NoticeList) item, position);
    }

    /**
     * 绑定数据
     */
    protected void bindNotice(ItemViewHolder holder, NoticeList notice, int position) {
        // 按钮对象
        TextView titleTv = (TextView) holder.findChildView(R.id.item_notice_title);
        TextView timeTv = (TextView) holder.findChildView(R.id.item_notice_time);
        TextView stateTv = (TextView) holder.findChildView(R.id.item_notice_state);

        titleTv.setText(notice.getTitle());
        timeTv.setText(notice.getModifytime());

        // 查询Notice Dao
        List<Notice> items = noticeDao.queryBuilder()
                .where(NoticeDao.Properties.NoticeId.eq(notice.getId()),
                        NoticeDao.Properties.UserId.eq(userId)).build().list();

        // Only the first matching record is checked; no record, or a flag other than 1, counts as
        // unread.
        if (items != null && items.size() > 0 && items.get(0).getFlag() == 1) {
            stateTv.setTextColor(ContextCompat.getColor(context, R.color.green_text));
            stateTv.setText("已读");
            notice.setState(1);
        } else {
            stateTv.setTextColor(ContextCompat.getColor(context, R.color.red_text));
            stateTv.setText("未读");
            notice.setState(0);
        }
    }
}
