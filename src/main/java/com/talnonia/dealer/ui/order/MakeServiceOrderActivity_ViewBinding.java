/*
 * Connects MakeServiceOrderActivity to its inflated layout through ButterKnife's Unbinder
 * contract. The constructor looks up each required view in source, casts it into the matching
 * field of target, and attaches debounced click, focus, checked-change, touch and item-click
 * listeners that forward to the activity's handler methods. Every view that receives a listener is
 * also kept in a field of this object, because unbind needs it to detach that listener after the
 * activity's fields are cleared. The constructor runs on the UI thread against a fully inflated
 * layout. unbind can succeed only once; a second call throws IllegalStateException.
 */
package com.talnonia.dealer.ui.order;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnonia.dealer.R;
import com.talnonia.dealer.view.MyGridView;

public class MakeServiceOrderActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private MakeServiceOrderActivity target;

  /**
   * Each View field below holds a view that got a listener, so unbind can detach it later; views
   * that are only assigned into target get no field here.
   */
  private View demandDateView;

  private View serviceAddressView;

  private View chooseLocationView;

  private View pickGoodsView;

  private View pickGoodsAddressView;

  private View baseTypeView;

  private View customTypeView;

  private View specificTypeView;

  private View searchPriceView;

  private View voiceView;

  private View playVoiceView;

  /**
   * Kept as a plain View, so unbind has to cast it back to AdapterView before it can clear the
   * item-click listener.
   */
  private View productPicView;

  private View orderCommitView;

  private View priceExplainView;

  private View baseChangeView;

  private View materialChangeView;

  private View specialChangeView;

  private View chooseRemarkView;

  /**
   * The lint suppression covers the touch listener on voiceTv, which handles raw MotionEvents
   * instead of going through performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MakeServiceOrderActivity_ViewBinding(MakeServiceOrderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the id is absent from source or the view
    // has another type; the quoted text names the field in that error.
    target.mUserNameEt = Utils.findRequiredViewAsType(source, R.id.userNameEt, "field 'mUserNameEt'", EditText.class);
    target.mUserPhoneEt = Utils.findRequiredViewAsType(source, R.id.userPhoneEt, "field 'mUserPhoneEt'", EditText.class);
    // Views that need a listener are looked up once as a plain View, cast separately for the
    // target field, and then reused for both the listener and the field kept for unbind.
    view = Utils.findRequiredView(source, R.id.DemandDateTv, "field 'mDemandDateTv' and method 'onViewClicked'");
    target.mDemandDateTv = Utils.castView(view, R.id.DemandDateTv, "field 'mDemandDateTv'", TextView.class);
    demandDateView = view;
    // The debouncing listener ignores a click that arrives before its posted re-enable has run, so
    // a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every debounced click in this constructor goes to the same onViewClicked, so the
        // activity has to tell the sources apart by v's id.
        target.onViewClicked(v);
      }
    });
    target.mDemandDateLayout = Utils.findRequiredViewAsType(source, R.id.DemandDateLayout, "field 'mDemandDateLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.serviceAddressEt, "field 'mServiceAddressEt' and method 'onFocusChange'");
    target.mServiceAddressEt = Utils.castView(view, R.id.serviceAddressEt, "field 'mServiceAddressEt'", EditText.class);
    serviceAddressView = view;
    // Focus listeners fire on both gaining and losing focus; hasFocus is passed through so
    // onFocusChange can tell them apart.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.chooseLocationTv, "field 'mChooseLocationTv' and method 'onViewClicked'");
    target.mChooseLocationTv = Utils.castView(view, R.id.chooseLocationTv, "field 'mChooseLocationTv'", TextView.class);
    chooseLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pickGoodsCb, "field 'mPickGoodsCb'");
    target.mPickGoodsCb = Utils.castView(view, R.id.pickGoodsCb, "field 'mPickGoodsCb'", CheckBox.class);
    pickGoodsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // This fires on uncheck as well as check, and onCheckChanged gets the new state in
        // isChecked.
        target.onCheckChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pickGoodsAddressEt, "field 'mPickGoodsAddressEt' and method 'goodsEtFocusChange'");
    target.mPickGoodsAddressEt = Utils.castView(view, R.id.pickGoodsAddressEt, "field 'mPickGoodsAddressEt'", EditText.class);
    pickGoodsAddressView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.goodsEtFocusChange(v, hasFocus);
      }
    });
    // Field mBaseTypeRg is cast to RadioButton here, the same type as the two buttons below, and
    // all three forward to onRadioCheck.
    view = Utils.findRequiredView(source, R.id.baseTypeRb, "field 'mBaseTypeRg'");
    target.mBaseTypeRg = Utils.castView(view, R.id.baseTypeRb, "field 'mBaseTypeRg'", RadioButton.class);
    baseTypeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // A checked-change listener fires when a button becomes unchecked too, so onRadioCheck can
        // be called with isChecked false as well as true.
        target.onRadioCheck(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.customTypeRb, "field 'mCustomTypeRb'");
    target.mCustomTypeRb = Utils.castView(view, R.id.customTypeRb, "field 'mCustomTypeRb'", RadioButton.class);
    customTypeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onRadioCheck(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.specificTypeRb, "field 'mSpecificTypeRb'");
    target.mSpecificTypeRb = Utils.castView(view, R.id.specificTypeRb, "field 'mSpecificTypeRb'", RadioButton.class);
    specificTypeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onRadioCheck(button, isChecked);
      }
    });
    // placeTypeRg, makeTypeFl and the other views assigned only with findRequiredViewAsType get no
    // listener and no field of their own for unbind.
    target.mPlaceTypeRg = Utils.findRequiredViewAsType(source, R.id.placeTypeRg, "field 'mPlaceTypeRg'", RadioGroup.class);
    target.mMakeTypeFl = Utils.findRequiredViewAsType(source, R.id.makeTypeFl, "field 'mMakeTypeFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.searchPriceCriterion, "field 'mSearchPriceCriterion' and method 'onViewClicked'");
    target.mSearchPriceCriterion = Utils.castView(view, R.id.searchPriceCriterion, "field 'mSearchPriceCriterion'", TextView.class);
    searchPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCostUnitPriceTv = Utils.findRequiredViewAsType(source, R.id.costUnitPriceTv, "field 'mCostUnitPriceTv'", TextView.class);
    target.mCostPriceEt = Utils.findRequiredViewAsType(source, R.id.costPriceEt, "field 'mCostPriceEt'", EditText.class);
    target.mOrderRemarkEt = Utils.findRequiredViewAsType(source, R.id.orderRemarkEt, "field 'mOrderRemarkEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.voiceTv, "field 'mVoiceTv' and method 'onTouch'");
    target.mVoiceTv = Utils.castView(view, R.id.voiceTv, "field 'mVoiceTv'", TextView.class);
    voiceView = view;
    // The touch listener receives every MotionEvent, such as down, move and up, for voiceTv, and
    // it is the only binding in this constructor that handles raw touches.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The boolean from target.onTouch goes back to the framework unchanged; true consumes the
        // event so that the view's own touch handling does not see it.
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.PlayVoiceTv, "field 'mPlayVoiceTv' and method 'onViewClicked'");
    target.mPlayVoiceTv = Utils.castView(view, R.id.PlayVoiceTv, "field 'mPlayVoiceTv'", TextView.class);
    playVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ProductPicGv, "field 'mProductPicGv' and method 'onItemClick'");
    target.mProductPicGv = Utils.castView(view, R.id.ProductPicGv, "field 'mProductPicGv'", MyGridView.class);
    productPicView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position and id are forwarded unchanged, so onItemClick has to map them onto the grid
        // adapter's data itself.
        target.onItemClick(parent, v, position, id);
      }
    });
    view = Utils.findRequiredView(source, R.id.orderCommitTv, "field 'mOrderCommitTv' and method 'onViewClicked'");
    target.mOrderCommitTv = Utils.castView(view, R.id.orderCommitTv, "field 'mOrderCommitTv'", TextView.class);
    orderCommitView = view;
    // The commit button is debounced like the other clicks, so rapid taps trigger onViewClicked
    // for it only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecordIv = Utils.findRequiredViewAsType(source, R.id.recordIv, "field 'mRecordIv'", ImageView.class);
    target.mRecordLayout = Utils.findRequiredViewAsType(source, R.id.RecordLayout, "field 'mRecordLayout'", RelativeLayout.class);
    target.mFaultDescribeEt = Utils.findRequiredViewAsType(source, R.id.FaultDescribeEt, "field 'mFaultDescribeEt'", EditText.class);
    target.mFaultDescribeLayout = Utils.findRequiredViewAsType(source, R.id.faultDescribeLayout, "field 'mFaultDescribeLayout'", LinearLayout.class);
    target.mPickGoodsAddressLayout = Utils.findRequiredViewAsType(source, R.id.pickGoodsAddressLayout, "field 'mPickGoodsAddressLayout'", LinearLayout.class);
    target.mMachinePriceEt = Utils.findRequiredViewAsType(source, R.id.machinePriceEt, "field 'mMachinePriceEt'", EditText.class);
    target.mMachinePriceContainer = Utils.findRequiredViewAsType(source, R.id.machinePriceContainer, "field 'mMachinePriceContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.priceExplainTv, "field 'mPriceExplainTv' and method 'onViewClicked'");
    target.mPriceExplainTv = Utils.castView(view, R.id.priceExplainTv, "field 'mPriceExplainTv'", TextView.class);
    priceExplainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The spinner gets no listener here; any selection handling for it has to be set up by the
    // activity.
    target.mPriceTypeSpinner = Utils.findRequiredViewAsType(source, R.id.priceTypeSpinner, "field 'mPriceTypeSpinner'", Spinner.class);
    target.mBaseAccountTv = Utils.findRequiredViewAsType(source, R.id.baseAccountTv, "field 'mBaseAccountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.baseChangeTv, "field 'mBaseChangeTv' and method 'onViewClicked'");
    target.mBaseChangeTv = Utils.castView(view, R.id.baseChangeTv, "field 'mBaseChangeTv'", TextView.class);
    baseChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mMaterialAccountTv = Utils.findRequiredViewAsType(source, R.id.materialAccountTv, "field 'mMaterialAccountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.materialChangeTv, "field 'mMaterialChangeTv' and method 'onViewClicked'");
    target.mMaterialChangeTv = Utils.castView(view, R.id.materialChangeTv, "field 'mMaterialChangeTv'", TextView.class);
    materialChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSpecialAccountTv = Utils.findRequiredViewAsType(source, R.id.specialAccountTv, "field 'mSpecialAccountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.specialChangeTv, "field 'mSpecialChangeTv' and method 'onViewClicked'");
    target.mSpecialChangeTv = Utils.castView(view, R.id.specialChangeTv, "field 'mSpecialChangeTv'", TextView.class);
    specialChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mWorkOrderNumEt = Utils.findRequiredViewAsType(source, R.id.workOrderNumEt, "field 'mWorkOrderNumEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.chooseRemarkTv, "field 'mChooseRemarkTv' and method 'onViewClicked'");
    target.mChooseRemarkTv = Utils.castView(view, R.id.chooseRemarkTv, "field 'mChooseRemarkTv'", TextView.class);
    chooseRemarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version, or the listeners
   * and references below stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local first because the field is set to null just below, before
    // the activity's fields are cleared through the local.
    MakeServiceOrderActivity target = this.target;
    // Both a second unbind and an unbind after a failed construction reach this check, since
    // target is null in both cases.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting the field to null before clearing anything else makes any later unbind call fail at
    // the check above.
    this.target = null;

    // Every view field the constructor assigned is reset to null, so the activity stops referring
    // to views from this layout.
    target.mUserNameEt = null;
    target.mUserPhoneEt = null;
    target.mDemandDateTv = null;
    target.mDemandDateLayout = null;
    target.mServiceAddressEt = null;
    target.mChooseLocationTv = null;
    target.mPickGoodsCb = null;
    target.mPickGoodsAddressEt = null;
    target.mBaseTypeRg = null;
    target.mCustomTypeRb = null;
    target.mSpecificTypeRb = null;
    target.mPlaceTypeRg = null;
    target.mMakeTypeFl = null;
    target.mSearchPriceCriterion = null;
    target.mCostUnitPriceTv = null;
    target.mCostPriceEt = null;
    target.mOrderRemarkEt = null;
    target.mVoiceTv = null;
    target.mPlayVoiceTv = null;
    target.mProductPicGv = null;
    target.mOrderCommitTv = null;
    target.mRecordIv = null;
    target.mRecordLayout = null;
    target.mFaultDescribeEt = null;
    target.mFaultDescribeLayout = null;
    target.mPickGoodsAddressLayout = null;
    target.mMachinePriceEt = null;
    target.mMachinePriceContainer = null;
    target.mPriceExplainTv = null;
    target.mPriceTypeSpinner = null;
    target.mBaseAccountTv = null;
    target.mBaseChangeTv = null;
    target.mMaterialAccountTv = null;
    target.mMaterialChangeTv = null;
    target.mSpecialAccountTv = null;
    target.mSpecialChangeTv = null;
    target.mWorkOrderNumEt = null;
    target.mChooseRemarkTv = null;

    // Each listener holds a reference to target, so it is removed before its view field is
    // cleared; the checked-change and item-click listeners need the same casts as in the
    // constructor.
    demandDateView.setOnClickListener(null);
    demandDateView = null;
    serviceAddressView.setOnFocusChangeListener(null);
    serviceAddressView = null;
    chooseLocationView.setOnClickListener(null);
    chooseLocationView = null;
    ((CompoundButton) pickGoodsView).setOnCheckedChangeListener(null);
    pickGoodsView = null;
    pickGoodsAddressView.setOnFocusChangeListener(null);
    pickGoodsAddressView = null;
    ((CompoundButton) baseTypeView).setOnCheckedChangeListener(null);
    baseTypeView = null;
    ((CompoundButton) customTypeView).setOnCheckedChangeListener(null);
    customTypeView = null;
    ((CompoundButton) specificTypeView).setOnCheckedChangeListener(null);
    specificTypeView = null;
    searchPriceView.setOnClickListener(null);
    searchPriceView = null;
    // The touch listener is removed with setOnTouchListener(null), matching how it was attached,
    // not through the click-listener call used for the other views.
    voiceView.setOnTouchListener(null);
    voiceView = null;
    playVoiceView.setOnClickListener(null);
    playVoiceView = null;
    ((AdapterView<?>) productPicView).setOnItemClickListener(null);
    productPicView = null;
    orderCommitView.setOnClickListener(null);
    orderCommitView = null;
    priceExplainView.setOnClickListener(null);
    priceExplainView = null;
    baseChangeView.setOnClickListener(null);
    baseChangeView = null;
    materialChangeView.setOnClickListener(null);
    materialChangeView = null;
    specialChangeView.setOnClickListener(null);
    specialChangeView = null;
    chooseRemarkView.setOnClickListener(null);
    chooseRemarkView = null;
  }
}
