/*
 * Binds AMapActivity's views to its fields and handlers from a source view, and undoes that
 * binding in unbind. The constructor looks up each required view by id and casts it. It keeps the
 * three interactive views so their listeners can be detached later. It forwards taps on the change
 * and search views, and list item clicks, to the activity. unbind may run only once: it drops the
 * target, nulls the activity's view fields, then clears the listeners.
 */
package com.talnonia.dealer.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.talnonia.dealer.R;

public class AMapActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null in unbind, which is how a second unbind is detected.
   */
  private AMapActivity target;

  /**
   * Kept apart from the activity's fields because unbind nulls those fields before it detaches
   * this view's listener.
   */
  private View changeView;

  private View searchAddressView;

  private View addressListView;

  @UiThread
  public AMapActivity_ViewBinding(AMapActivity target, View source) {
    this.target = target;

    target.mLocationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'mLocationTv'", TextView.class);
    View view;
    // The same looked-up view becomes both the mChangeTv field and the click source; a missing id
    // fails with the quoted description.
    view = Utils.findRequiredView(source, R.id.change_tv, "field 'mChangeTv' and method 'onMChangeTvClicked'");
    target.mChangeTv = Utils.castView(view, R.id.change_tv, "field 'mChangeTv'", TextView.class);
    changeView = view;
    // Debounced, so quick repeated taps reach onMChangeTvClicked once rather than several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMChangeTvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_address_et, "field 'mSearchAddressEt' and method 'onMSearchAddressEtClicked'");
    target.mSearchAddressEt = Utils.castView(view, R.id.search_address_et, "field 'mSearchAddressEt'", EditText.class);
    searchAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMSearchAddressEtClicked();
      }
    });
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    // ListView is an AdapterView, so item clicks pass to the activity's onItemClick with parent,
    // row view, position and id unchanged.
    view = Utils.findRequiredView(source, R.id.address_list, "field 'mAddressList' and method 'onItemClick'");
    target.mAddressList = Utils.castView(view, R.id.address_list, "field 'mAddressList'", ListView.class);
    addressListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AMapActivity target = this.target;
    // A repeated unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationTv = null;
    target.mChangeTv = null;
    target.mSearchAddressEt = null;
    target.mMapView = null;
    target.mAddressList = null;

    changeView.setOnClickListener(null);
    changeView = null;
    searchAddressView.setOnClickListener(null);
    searchAddressView = null;
    ((AdapterView<?>) addressListView).setOnItemClickListener(null);
    addressListView = null;
  }
}
