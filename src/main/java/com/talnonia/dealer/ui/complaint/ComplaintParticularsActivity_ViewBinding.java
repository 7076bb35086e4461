/*
 * Connects ComplaintParticularsActivity's annotated fields to views found in a source view and
 * routes clicks on four views to onViewClicked. The constructor looks up each view by id, failing
 * if one is missing or of the wrong type, and keeps the clickable views so unbind can detach their
 * listeners. unbind clears every field on the target and on itself, and a second call throws.
 */
package com.talnonia.dealer.ui.complaint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;
import com.talnonia.dealer.view.MyListView;

public class ComplaintParticularsActivity_ViewBinding implements Unbinder {
    private ComplaintParticularsActivity target;

    /**
     * These four references are kept only so unbind can remove the listeners set in the
     * constructor.
     */
    private View orderInfoView;
    private View picView;
    private View btnView;
    private View tvRightView;

    @UiThread
    public ComplaintParticularsActivity_ViewBinding(ComplaintParticularsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another class; the
        // string names the field in that error message.
        target.mInfoSv = Utils.findRequiredViewAsType(source, R.id.info_sv, "field 'mInfoSv'", ScrollView.class);
        target.mOrderNumberTv = Utils.findRequiredViewAsType(source, R.id.order_number_tv, "field 'mOrderNumberTv'", TextView.class);
        // The description names both the field and the method, because this one view feeds the
        // field and the click binding.
        View viewOrderInfoTv = Utils.findRequiredView(source, R.id.order_info_tv, "field 'mOrderInfoTv' and method 'onViewClicked'");
        target.mOrderInfoTv = Utils.castView(viewOrderInfoTv, R.id.order_info_tv, "field 'mOrderInfoTv'", TextView.class);
        orderInfoView = viewOrderInfoTv;
        // DebouncingOnClickListener ignores clicks that follow an accepted one until it re-enables
        // itself on a later main-thread pass, so a double tap does not start two screens.
        viewOrderInfoTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTsfTv = Utils.findRequiredViewAsType(source, R.id.tsf_tv, "field 'mTsfTv'", TextView.class);
        target.mComplaintObTv = Utils.findRequiredViewAsType(source, R.id.complaint_ob_tv, "field 'mComplaintObTv'", TextView.class);
        target.mBeComplaintTv = Utils.findRequiredViewAsType(source, R.id.be_complaint_tv, "field 'mBeComplaintTv'", TextView.class);
        target.mComplaintStatusTv = Utils.findRequiredViewAsType(source, R.id.complaint_status_tv, "field 'mComplaintStatusTv'", TextView.class);
        target.mProblemTv = Utils.findRequiredViewAsType(source, R.id.problem_tv, "field 'mProblemTv'", TextView.class);
        target.mDescribeTv = Utils.findRequiredViewAsType(source, R.id.describe_tv, "field 'mDescribeTv'", TextView.class);
        View viewPicTv = Utils.findRequiredView(source, R.id.pic_tv, "field 'mPicTv' and method 'onViewClicked'");
        target.mPicTv = Utils.castView(viewPicTv, R.id.pic_tv, "field 'mPicTv'", TextView.class);
        picView = viewPicTv;
        viewPicTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mPicLl = Utils.findRequiredViewAsType(source, R.id.pic_ll, "field 'mPicLl'", LinearLayout.class);
        target.mProgressLv = Utils.findRequiredViewAsType(source, R.id.progress_lv, "field 'mProgressLv'", MyListView.class);
        target.mMsgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'mMsgTv'", TextView.class);
        View viewBtnTv = Utils.findRequiredView(source, R.id.btn_tv, "field 'mBtnTv' and method 'onViewClicked'");
        target.mBtnTv = Utils.castView(viewBtnTv, R.id.btn_tv, "field 'mBtnTv'", TextView.class);
        btnView = viewBtnTv;
        viewBtnTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // tvRight has no field on the target, so it is only looked up and given a listener; the
        // lookup requires that view to lie inside source.
        View viewTvRight = Utils.findRequiredView(source, R.id.tvRight, "method 'onViewClicked'");
        tvRightView = viewTvRight;
        viewTvRight.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ComplaintParticularsActivity target = this.target;
        // A null target means unbind already ran; the exception stops a second clearing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a repeated call is detected even if a later step throws.
        this.target = null;

        target.mInfoSv = null;
        target.mOrderNumberTv = null;
        target.mOrderInfoTv = null;
        target.mTsfTv = null;
        target.mComplaintObTv = null;
        target.mBeComplaintTv = null;
        target.mComplaintStatusTv = null;
        target.mProblemTv = null;
        target.mDescribeTv = null;
        target.mPicTv = null;
        target.mPicLl = null;
        target.mProgressLv = null;
        target.mMsgTv = null;
        target.mBtnTv = null;

        // Removing the listeners drops their captured references to the target before the view
        // fields are cleared.
        orderInfoView.setOnClickListener(null);
        orderInfoView = null;
        picView.setOnClickListener(null);
        picView = null;
        btnView.setOnClickListener(null);
        btnView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
    }
}
