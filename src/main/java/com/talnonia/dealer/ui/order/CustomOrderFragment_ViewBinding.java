/*
 * Connects CustomOrderFragment to its inflated layout. The constructor fills five view fields by
 * required id lookup, sends taps on the search text view to onViewClicked(), and sends edits of
 * the quantity field to afterTextChanged. unbind clears the fragment's view fields and then
 * removes both listeners through the views held here. A second call to unbind throws.
 */
package com.talnonia.dealer.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;

public class CustomOrderFragment_ViewBinding implements Unbinder {
    private CustomOrderFragment fragment;
    /**
     * These views are held here so that unbind can detach their listeners after the fragment's own
     * references are nulled.
     */
    private View searchTvView;
    private View numberEtView;
    private TextWatcher numberTextWatcher;

    @UiThread
    public CustomOrderFragment_ViewBinding(CustomOrderFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mCustomSearchEt = Utils.findRequiredViewAsType(source, R.id.custom_search_et, "field 'mCustomSearchEt'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.custom_search_tv, "field 'mCustomSearchTv' and method 'onViewClicked'");
        fragment.mCustomSearchTv = Utils.castView(view, R.id.custom_search_tv, "field 'mCustomSearchTv'", TextView.class);
        searchTvView = view;
        // The handler takes no view argument because this layout binds only one click target. The
        // debouncing listener drops rapid repeat taps before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onViewClicked();
            }
        });
        fragment.mCustomRv = Utils.findRequiredViewAsType(source, R.id.custom_rv, "field 'mCustomRv'", RecyclerView.class);
        fragment.mCustomEmptyTv = Utils.findRequiredViewAsType(source, R.id.custom_empty_tv, "field 'mCustomEmptyTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.custom_number_et, "field 'mCustomNumberEt' and method 'afterTextChanged'");
        fragment.mCustomNumberEt = Utils.castView(view, R.id.custom_number_et, "field 'mCustomNumberEt'", EditText.class);
        numberEtView = view;
        // Forwarding happens in onTextChanged, so the fragment sees each edit as it happens. The
        // CharSequence is cast to Editable to fit the fragment's method, and the other two
        // callbacks stay empty.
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
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomOrderFragment target = fragment;
        // A second call fails here, before any view field that was already set to null could be
        // dereferenced.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;

        target.mCustomSearchEt = null;
        target.mCustomSearchTv = null;
        target.mCustomRv = null;
        target.mCustomEmptyTv = null;
        target.mCustomNumberEt = null;

        // Both listeners are removed from the saved views so the detached layout no longer calls
        // into the fragment.
        searchTvView.setOnClickListener(null);
        searchTvView = null;
        ((TextView) numberEtView).removeTextChangedListener(numberTextWatcher);
        numberTextWatcher = null;
        numberEtView = null;
    }
}
