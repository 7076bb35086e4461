/*
 * Binds SuperviseListActivity's list and sponsor text view to its fields, sending list item clicks
 * to onItemClick and debounced taps on the sponsor view to onViewClicked. Both views are kept so
 * unbind() can detach their listeners after clearing the fields, and a second unbind() call
 * throws.
 */
package com.talnonia.dealer.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;
import com.talnonia.dealer.view.CustomListView;

public class SuperviseListActivity_ViewBinding implements Unbinder {
    private SuperviseListActivity target;

    @UiThread
    public SuperviseListActivity_ViewBinding(SuperviseListActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.supervise_lv, "field 'mSuperviseLv' and method 'onItemClick'");
        target.mSuperviseLv = Utils.castView(view, R.id.supervise_lv, "field 'mSuperviseLv'", CustomListView.class);
        // Kept for unbind(), because the activity's mSuperviseLv is nulled there before the
        // listener is removed.
        listView = view;
        ((AdapterView)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(parent, itemView, position, id);
            }
        });
        view = Utils.findRequiredView(source, R.id.sponsor_supervise_tv, "field 'mSponsorSuperviseTv' and method 'onViewClicked'");
        target.mSponsorSuperviseTv = Utils.castView(view, R.id.sponsor_supervise_tv, "field 'mSponsorSuperviseTv'", TextView.class);
        sponsorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onViewClicked takes no argument, so the tapped view is not passed on.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SuperviseListActivity target = this.target;
        // A null target means unbind() has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSuperviseLv = null;
        target.mSponsorSuperviseTv = null;

        ((AdapterView)listView).setOnItemClickListener(null);
        listView = null;
        sponsorView.setOnClickListener(null);
        sponsorView = null;
    }

    private View listView;
    private View sponsorView;
}
