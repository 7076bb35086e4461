/*
 * Binds SuperviseRecordActivity's remark field, photo grid, commit view and record list to its
 * fields. Grid item clicks go to onItemClick, and debounced taps on the commit view go to
 * onViewClicked. The grid and commit views are kept so unbind() can detach their listeners after
 * nulling the fields. unbind() may run only once, and a second call throws.
 */
package com.talnonia.dealer.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;

public class SuperviseRecordActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind().
     */
    private SuperviseRecordActivity target;

    @UiThread
    public SuperviseRecordActivity_ViewBinding(SuperviseRecordActivity target, View source) {
        this.target = target;

        View view;
        target.mRemarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'mRemarkEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.img_gv, "field 'mImgGv' and method 'onItemClick'");
        // Cast to a plain GridView to match the field's type.
        target.mImgGv = Utils.castView(view, R.id.img_gv, "field 'mImgGv'", GridView.class);
        imgGvView = view;
        ((AdapterView)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(parent, itemView, position, id);
            }
        });
        view = Utils.findRequiredView(source, R.id.commit_tv, "field 'mCommitTv' and method 'onViewClicked'");
        target.mCommitTv = Utils.castView(view, R.id.commit_tv, "field 'mCommitTv'", TextView.class);
        commitView = view;
        // Debounced here, while onViewClicked also checks ClickGuard before submitting.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.mRecordLv = Utils.findRequiredViewAsType(source, R.id.record_lv, "field 'mRecordLv'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SuperviseRecordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so a repeat call fails the check above.
        this.target = null;

        target.mRemarkEt = null;
        target.mImgGv = null;
        target.mCommitTv = null;
        target.mRecordLv = null;

        ((AdapterView)imgGvView).setOnItemClickListener(null);
        imgGvView = null;
        commitView.setOnClickListener(null);
        commitView = null;
    }

    private View imgGvView;
    private View commitView;
}
