/*
 * Connects CommonRemarkActivity's tab bar and pager fields to views found by id under the given
 * root view, and clears them again on unbind.
 */
package com.talnonia.dealer.ui.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;

public class CommonRemarkActivity_ViewBinding implements Unbinder {
    private CommonRemarkActivity target;

    @UiThread
    public CommonRemarkActivity_ViewBinding(CommonRemarkActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is absent or the
        // view has another type.
        target.mTittleTl = Utils.findRequiredViewAsType(source, R.id.tittle_tl, "field 'mTittleTl'", TabLayout.class);
        target.mContainerVp = Utils.findRequiredViewAsType(source, R.id.container_vp, "field 'mContainerVp'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonRemarkActivity target = this.target;
        // The target is cleared before the fields, so a second unbind call hits this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTittleTl = null;
        target.mContainerVp = null;
    }
}
