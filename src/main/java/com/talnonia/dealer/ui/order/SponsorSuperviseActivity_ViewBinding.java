/*
 * Binds the views of SponsorSuperviseActivity's layout to its annotated fields and routes their
 * events to its handler methods; ButterKnife.bind(activity) finds this class by its name. The
 * constructor finds each view in source, casts it, stores it on the target and installs a listener
 * that forwards to onRadioCheck, onItemClick or onViewClicked. Views that carry listeners are also
 * kept here so unbind can detach them later. unbind clears the target's fields and those
 * listeners, and may run only once.
 */
package com.talnonia.dealer.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;
import com.talnonia.dealer.view.MyGridView;

public class SponsorSuperviseActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses the null value to detect a second call.
     */
    private SponsorSuperviseActivity target;

    /**
     * These six views are kept only so unbind can remove their listeners; the radio group and the
     * remark field get no listener, so they have no entry here.
     */
    private View orderProRbView;
    private View materialProRbView;
    private View feeProRbView;
    private View otherProRbView;
    private View problemGvView;
    private View superviseCommitTvView;

    @UiThread
    public SponsorSuperviseActivity_ViewBinding(SponsorSuperviseActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and castView throws if the view
        // is not of the named type; the string is the description used in those error messages.
        view = Utils.findRequiredView(source, R.id.order_pro_rb, "field 'mOrderProRb'");
        target.mOrderProRb = Utils.castView(view, R.id.order_pro_rb, "field 'mOrderProRb'", RadioButton.class);
        orderProRbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onRadioCheck(button, checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.material_pro_rb, "field 'mMaterialProRb'");
        target.mMaterialProRb = Utils.castView(view, R.id.material_pro_rb, "field 'mMaterialProRb'", RadioButton.class);
        materialProRbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onRadioCheck(button, checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.fee_pro_rb, "field 'mFeeProRb'");
        target.mFeeProRb = Utils.castView(view, R.id.fee_pro_rb, "field 'mFeeProRb'", RadioButton.class);
        feeProRbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onRadioCheck(button, checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.other_pro_rb, "field 'mOtherProRb'");
        target.mOtherProRb = Utils.castView(view, R.id.other_pro_rb, "field 'mOtherProRb'", RadioButton.class);
        otherProRbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onRadioCheck(button, checked);
            }
        });
        // Bound without any listener, so neither view has to be kept for unbind.
        target.mProblemRg = Utils.findRequiredViewAsType(source, R.id.problem_rg, "field 'mProblemRg'", RadioGroup.class);
        target.mRemarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'mRemarkEt'", EditText.class);
        // One view serves both as the field and as the source of onItemClick, which is why the
        // description names both.
        view = Utils.findRequiredView(source, R.id.problem_gv, "field 'mProblemGv' and method 'onItemClick'");
        target.mProblemGv = Utils.castView(view, R.id.problem_gv, "field 'mProblemGv'", MyGridView.class);
        problemGvView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(parent, itemView, position, id);
            }
        });
        view = Utils.findRequiredView(source, R.id.supervise_commit_tv, "field 'mSuperviseCommitTv' and method 'onViewClicked'");
        target.mSuperviseCommitTv = Utils.castView(view, R.id.supervise_commit_tv, "field 'mSuperviseCommitTv'", TextView.class);
        superviseCommitTvView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // posted back, so a double tap on submit calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SponsorSuperviseActivity target = this.target;
        // A second unbind throws here instead of going on to use the already-cleared view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the target's fields drops the activity's references to the views; the listener
        // views below are then detached and cleared as well.
        target.mOrderProRb = null;
        target.mMaterialProRb = null;
        target.mFeeProRb = null;
        target.mOtherProRb = null;
        target.mProblemRg = null;
        target.mRemarkEt = null;
        target.mProblemGv = null;
        target.mSuperviseCommitTv = null;

        ((CompoundButton) orderProRbView).setOnCheckedChangeListener(null);
        orderProRbView = null;
        ((CompoundButton) materialProRbView).setOnCheckedChangeListener(null);
        materialProRbView = null;
        ((CompoundButton) feeProRbView).setOnCheckedChangeListener(null);
        feeProRbView = null;
        ((CompoundButton) otherProRbView).setOnCheckedChangeListener(null);
        otherProRbView = null;
        ((AdapterView<?>) problemGvView).setOnItemClickListener(null);
        problemGvView = null;
        superviseCommitTvView.setOnClickListener(null);
        superviseCommitTvView = null;
    }
}
