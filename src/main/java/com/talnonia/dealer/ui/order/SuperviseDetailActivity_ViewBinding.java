/*
 * Binds the supervise detail screen's views to fields of SuperviseDetailActivity and wires three
 * of them to its handlers: item clicks on the image grid go to onItemClick, and taps on the delete
 * and record text views both go to onViewClicked with the tapped view. The constructor finds each
 * view by id and fails if one is missing. It keeps the three views that carry listeners in private
 * fields. unbind() may run once after construction; it nulls the activity's fields and detaches
 * those listeners.
 */
package com.talnonia.dealer.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;
import com.talnonia.dealer.view.MyGridView;

public class SuperviseDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind(); null afterwards marks the bindings as cleared, which a second unbind()
     * call detects.
     */
    private SuperviseDetailActivity target;

    @UiThread
    public SuperviseDetailActivity_ViewBinding(SuperviseDetailActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener, so the view is found once
        // and then cast.
        View view;
        target.mSponsorTv = Utils.findRequiredViewAsType(source, R.id.sponsor_tv, "field 'mSponsorTv'", TextView.class);
        target.mStateTv = Utils.findRequiredViewAsType(source, R.id.supervise_state_tv, "field 'mStateTv'", TextView.class);
        target.mSuperviseTime = Utils.findRequiredViewAsType(source, R.id.supervise_time, "field 'mSuperviseTime'", TextView.class);
        target.mCompleteTime = Utils.findRequiredViewAsType(source, R.id.supervise_complete_time, "field 'mCompleteTime'", TextView.class);
        target.mRemarkTv = Utils.findRequiredViewAsType(source, R.id.supervise_remark_tv, "field 'mRemarkTv'", TextView.class);
        target.mResultTv = Utils.findRequiredViewAsType(source, R.id.supervise_result_tv, "field 'mResultTv'", TextView.class);
        // The description names both the field and the handler, so the error for a missing view
        // says what needed it.
        view = Utils.findRequiredView(source, R.id.supervise_img_gv, "field 'mImgGv' and method 'onItemClick'");
        target.mImgGv = Utils.castView(view, R.id.supervise_img_gv, "field 'mImgGv'", MyGridView.class);
        // Kept so unbind() can remove the item listener after the activity's own field has been
        // nulled.
        imgGvView = view;
        ((AdapterView)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(parent, itemView, position, id);
            }
        });
        target.mImgLayout = Utils.findRequiredViewAsType(source, R.id.supervise_img_layout, "field 'mImgLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.supervise_del_tv, "field 'mDelTv' and method 'onViewClicked'");
        target.mDelTv = Utils.castView(view, R.id.supervise_del_tv, "field 'mDelTv'", TextView.class);
        delTvView = view;
        // Debounced, so a rapid second tap is dropped rather than calling onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.supervise_record_tv, "field 'mRecordTv' and method 'onViewClicked'");
        target.mRecordTv = Utils.castView(view, R.id.supervise_record_tv, "field 'mRecordTv'", TextView.class);
        recordTvView = view;
        // Same handler as the delete view; onViewClicked receives v, so it can tell the two views
        // apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mContainerSv = Utils.findRequiredViewAsType(source, R.id.supervise_container_sv, "field 'mContainerSv'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SuperviseDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so a repeat call fails the check above instead of touching fields that are
        // already nulled.
        this.target = null;

        target.mSponsorTv = null;
        target.mStateTv = null;
        target.mSuperviseTime = null;
        target.mCompleteTime = null;
        target.mRemarkTv = null;
        target.mResultTv = null;
        target.mImgGv = null;
        target.mImgLayout = null;
        target.mDelTv = null;
        target.mRecordTv = null;
        target.mContainerSv = null;

        ((AdapterView)imgGvView).setOnItemClickListener(null);
        imgGvView = null;
        delTvView.setOnClickListener(null);
        delTvView = null;
        recordTvView.setOnClickListener(null);
        recordTvView = null;
    }

    /**
     * Set in the constructor and read only by unbind().
     */
    private View imgGvView;
    private View delTvView;
    private View recordTvView;
}
