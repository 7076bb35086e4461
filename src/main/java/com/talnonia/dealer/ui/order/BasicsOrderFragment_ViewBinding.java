/*
 * Binds the order form's views from an inflated layout into a fragment's fields and wires their
 * events back to the fragment. The constructor looks up each required view, which fails at once if
 * a view is missing or has the wrong type. Eleven clickable views all send clicks to the
 * fragment's single onViewClicked, and a text watcher on the product number field forwards every
 * edit to the fragment's afterTextChanged. The private fields keep each view that got a listener
 * so that unbind, which may run only once, can detach the listeners and null out the fragment's
 * fields.
 */
package com.talnonia.dealer.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;

public class BasicsOrderFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and callbacks; unbind sets it to null, and that null is how a
   * second unbind call is detected.
   */
  private BasicsOrderFragment target;

  /**
   * Each of these holds a view that got a listener, so unbind can still reach it after the
   * fragment's own field has been cleared.
   */
  private View productTvView;
  private View productIvView;
  private View brandTvView;
  private View brandIvView;
  private View standardTvView;
  private View standardIvView;
  private View modelTvView;
  private View modelIvView;
  private View serviceTvView;
  private View serviceIvView;
  private View productNumberView;
  /**
   * Kept because removeTextChangedListener must be given the same watcher instance that was added.
   */
  private TextWatcher productNumberWatcher;
  private View machineCodeChooseView;

  @UiThread
  public BasicsOrderFragment_ViewBinding(final BasicsOrderFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout has no such id, and castView
    // checks the type. The same lookup, assign, remember and listen steps repeat for all ten label
    // and icon views, and every one calls the same onViewClicked, which must tell them apart by
    // the view's id.
    view = Utils.findRequiredView(source, R.id.product_tv, "field 'mProductTv' and method 'onViewClicked'");
    target.mProductTv = Utils.castView(view, R.id.product_tv, "field 'mProductTv'", TextView.class);
    productTvView = view;
    // The debouncing listener suppresses a second tap that arrives before the previous click has
    // been reset, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_iv, "field 'mProductIv' and method 'onViewClicked'");
    target.mProductIv = Utils.castView(view, R.id.product_iv, "field 'mProductIv'", ImageView.class);
    productIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_tv, "field 'mBrandTv' and method 'onViewClicked'");
    target.mBrandTv = Utils.castView(view, R.id.brand_tv, "field 'mBrandTv'", TextView.class);
    brandTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_iv, "field 'mBrandIv' and method 'onViewClicked'");
    target.mBrandIv = Utils.castView(view, R.id.brand_iv, "field 'mBrandIv'", ImageView.class);
    brandIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.standard_tv, "field 'mStandardTv' and method 'onViewClicked'");
    target.mStandardTv = Utils.castView(view, R.id.standard_tv, "field 'mStandardTv'", TextView.class);
    standardTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.standard_iv, "field 'mStandardIv' and method 'onViewClicked'");
    target.mStandardIv = Utils.castView(view, R.id.standard_iv, "field 'mStandardIv'", ImageView.class);
    standardIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.model_tv, "field 'mModelTv' and method 'onViewClicked'");
    target.mModelTv = Utils.castView(view, R.id.model_tv, "field 'mModelTv'", TextView.class);
    modelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.model_iv, "field 'mModelIv' and method 'onViewClicked'");
    target.mModelIv = Utils.castView(view, R.id.model_iv, "field 'mModelIv'", ImageView.class);
    modelIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_tv, "field 'mServiceTv' and method 'onViewClicked'");
    target.mServiceTv = Utils.castView(view, R.id.service_tv, "field 'mServiceTv'", TextView.class);
    serviceTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_iv, "field 'mServiceIv' and method 'onViewClicked'");
    target.mServiceIv = Utils.castView(view, R.id.service_iv, "field 'mServiceIv'", ImageView.class);
    serviceIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_number_et, "field 'mProductNumberEt' and method 'afterTextChanged'");
    target.mProductNumberEt = Utils.castView(view, R.id.product_number_et, "field 'mProductNumberEt'", EditText.class);
    productNumberView = view;
    // The edit is forwarded from onTextChanged rather than from this watcher's own
    // afterTextChanged, so the fragment hears each change as it is applied.
    productNumberWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // castParam converts the CharSequence to Editable, naming the source and target method and
        // parameter index in the error raised if it is not one.
        target.afterTextChanged(Utils.castParam(s, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(productNumberWatcher);
    // These three views are looked up and type-checked in one call and get no listeners.
    target.mMachineCodeEt = Utils.findRequiredViewAsType(source, R.id.machine_code_et, "field 'mMachineCodeEt'", EditText.class);
    target.mModelContainer = Utils.findRequiredViewAsType(source, R.id.model_container, "field 'mModelContainer'", LinearLayout.class);
    target.mStandardModelContainer = Utils.findRequiredViewAsType(source, R.id.standard_model_container, "field 'mStandardModelContainer'", LinearLayout.class);
    // This view gets a listener but no fragment field, so machineCodeChooseView is the only
    // reference unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.machine_code_choose_tv, "method 'onViewClicked'");
    machineCodeChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BasicsOrderFragment target = this.target;
    // Because target is nulled before anything else is cleared, a second unbind stops here instead
    // of dereferencing views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets a released view tree be collected while the fragment
    // itself stays alive.
    target.mProductTv = null;
    target.mProductIv = null;
    target.mBrandTv = null;
    target.mBrandIv = null;
    target.mStandardTv = null;
    target.mStandardIv = null;
    target.mModelTv = null;
    target.mModelIv = null;
    target.mServiceTv = null;
    target.mServiceIv = null;
    target.mProductNumberEt = null;
    target.mMachineCodeEt = null;
    target.mModelContainer = null;
    target.mStandardModelContainer = null;

    // Each anonymous listener captures target, so detaching it stops the views from keeping the
    // fragment reachable.
    productTvView.setOnClickListener(null);
    productTvView = null;
    productIvView.setOnClickListener(null);
    productIvView = null;
    brandTvView.setOnClickListener(null);
    brandTvView = null;
    brandIvView.setOnClickListener(null);
    brandIvView = null;
    standardTvView.setOnClickListener(null);
    standardTvView = null;
    standardIvView.setOnClickListener(null);
    standardIvView = null;
    modelTvView.setOnClickListener(null);
    modelTvView = null;
    modelIvView.setOnClickListener(null);
    modelIvView = null;
    serviceTvView.setOnClickListener(null);
    serviceTvView = null;
    serviceIvView.setOnClickListener(null);
    serviceIvView = null;
    ((TextView) productNumberView).removeTextChangedListener(productNumberWatcher);
    productNumberWatcher = null;
    productNumberView = null;
    machineCodeChooseView.setOnClickListener(null);
    machineCodeChooseView = null;
  }
}
