/*
 * Connects ConcreteOrderFragment to its inflated layout. The constructor looks up eight required
 * views by id, stores them in the fragment's fields, and attaches listeners that send clicks and
 * quantity edits back to the fragment; unbind reverses all of it. The three clickable views share
 * one handler, onViewClicked(View), so the fragment tells them apart by the view passed in. Views
 * that carry listeners are also kept in this object's own fields, because unbind nulls the
 * fragment's references before it detaches those listeners. Construction must finish before any
 * bound fragment field is read, and unbind can succeed only once.
 */
package com.talnonia.dealer.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;

public class ConcreteOrderFragment_ViewBinding implements Unbinder {
    private ConcreteOrderFragment fragment;
    /**
     * These views are kept apart from the fragment's fields so that unbind can still reach them to
     * remove their listeners after the fragment's references have been cleared.
     */
    private View searchTvView;
    private View numberEtView;
    private TextWatcher numberTextWatcher;
    private View serviceTvView;
    private View serviceIvView;

    @UiThread
    public ConcreteOrderFragment_ViewBinding(ConcreteOrderFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mConcreteSearchEt = Utils.findRequiredViewAsType(source, R.id.concrete_search_et, "field 'mConcreteSearchEt'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.concrete_search_tv, "field 'mConcreteSearchTv' and method 'onViewClicked'");
        fragment.mConcreteSearchTv = Utils.castView(view, R.id.concrete_search_tv, "field 'mConcreteSearchTv'", TextView.class);
        searchTvView = view;
        // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before calling
        // doClick, so a double tap does not reach the fragment twice in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onViewClicked(view);
            }
        });
        fragment.mConcreteRv = Utils.findRequiredViewAsType(source, R.id.concrete_rv, "field 'mConcreteRv'", RecyclerView.class);
        fragment.mConcreteEmptyTv = Utils.findRequiredViewAsType(source, R.id.concrete_empty_tv, "field 'mConcreteEmptyTv'", TextView.class);
        fragment.mConcreteGoodsTv = Utils.findRequiredViewAsType(source, R.id.concrete_goods_tv, "field 'mConcreteGoodsTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.concrete_number_et, "field 'mConcreteNumberEt' and method 'afterTextChanged'");
        fragment.mConcreteNumberEt = Utils.castView(view, R.id.concrete_number_et, "field 'mConcreteNumberEt'", EditText.class);
        numberEtView = view;
        // The watcher forwards from onTextChanged, not afterTextChanged, so the fragment's
        // afterTextChanged runs as each edit is applied. The text is cast to Editable to match the
        // fragment's signature, and the other two callbacks stay empty.
        numberTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                fragment.afterTextChanged(Utils.castParam(p1, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
            }

            @Override
            public void afterTextChanged(Editable p1) {
            }

            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }
        };
        ((TextView) view).addTextChangedListener(numberTextWatcher);
        view = Utils.findRequiredView(source, R.id.concrete_service_tv, "field 'mConcreteServiceTv' and method 'onViewClicked'");
        fragment.mConcreteServiceTv = Utils.castView(view, R.id.concrete_service_tv, "field 'mConcreteServiceTv'", TextView.class);
        serviceTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.concrete_service_iv, "field 'mConcreteServiceIv' and method 'onViewClicked'");
        fragment.mConcreteServiceIv = Utils.castView(view, R.id.concrete_service_iv, "field 'mConcreteServiceIv'", ImageView.class);
        serviceIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConcreteOrderFragment target = fragment;
        // A null fragment means unbind already ran, so a second call fails here before the code
        // below can dereference view fields that were already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;

        target.mConcreteSearchEt = null;
        target.mConcreteSearchTv = null;
        target.mConcreteRv = null;
        target.mConcreteEmptyTv = null;
        target.mConcreteGoodsTv = null;
        target.mConcreteNumberEt = null;
        target.mConcreteServiceTv = null;
        target.mConcreteServiceIv = null;

        // Removing the listeners from the saved views stops the detached views from calling back
        // into the fragment after its fields are gone.
        searchTvView.setOnClickListener(null);
        searchTvView = null;
        ((TextView) numberEtView).removeTextChangedListener(numberTextWatcher);
        numberTextWatcher = null;
        numberEtView = null;
        serviceTvView.setOnClickListener(null);
        serviceTvView = null;
        serviceIvView.setOnClickListener(null);
        serviceIvView = null;
    }
}
