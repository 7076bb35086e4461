/*
 * Lets the user pick a place on an AMap map. The map asks this class for the device location
 * through activate(). A successful fix, or the geocoded "area" extra, or a "lat"/"lng" pair, moves
 * the camera. Each camera stop starts a nearby POI search that refills the list. Tapping a list
 * entry returns that POI to the caller as an activity result. The search box opens
 * LocationSearchActivity, which may finish this screen through the static instance3.
 */
package com.talnonia.dealer.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.NearPlaceAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.utils.NetworkUtils;
import com.talnonia.dealer.utils.ScreenUtils;
import com.talnonia.dealer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点
 */

public class LocationAddressActivity extends BaseActivity implements
        View.OnClickListener, AMapLocationListener,
        AMap.OnCameraChangeListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener {

    private MapView map;
    private GeocodeSearch geocoderSearch;
    private TextView etsearch;
    private NearPlaceAdapter adapter;
    private ListView lvPoi;
    private View vTop;

    /**
     * Set by activate() and cleared by deactivate(). onLocationChanged ignores device fixes while
     * it is null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate() and destroyed and nulled in deactivate(), so each activation
     * after a stop builds a fresh single-shot client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private double latitude=0.0, longitude=0.0;
    /**
     * cityCode is passed as the city of every nearby POI search, so searches made before a
     * successful fix use its initial value.
     */
    private String address,cityCode="",city="";
    private AMap aMap;
    private Marker centerMarker = null;
    /**
     * Static handle that LocationSearchActivity uses to finish this screen once it has routed a
     * picked place elsewhere.
     */
    public static com.talnonia.dealer.ui.login.LocationAddressActivity instance3;
    private boolean isTop = true;
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_location);
        instance3 = this;
        setGestureEnabled(false);

        vTop = findViewById(R.id.vTop);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vTop.getLayoutParams();
        int statusbarHeight = ScreenUtils.getStatusBarHeight(context);
        // Sizes the spacer view to the status bar height so the layout below starts under it.
        params.height = statusbarHeight;
        vTop.setLayoutParams(params);

        // The "isShow" extra, defaulting to true when absent.
        isTop = getIntent().getBooleanExtra("isShow", true);

        map = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate before initMap() calls getMap(); the other lifecycle
        // methods forward to it in the same way.
        map.onCreate(savedInstanceState);// 此方法必须重写

        initMap();

    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        map.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops and destroys the location client before the map is torn down.
        deactivate();
        map.onDestroy();
        // Cleared only when it still points to this instance, so a newer instance that has already
        // replaced it keeps its handle.
        if (instance3 == this) {
            instance3 = null;
        }
        super.onDestroy();
    }

    private void initListeners() {
        ((ImageView)findViewById(R.id.ivBack)).setOnClickListener(this);
        etsearch = (TextView) findViewById(R.id.etsearch);
        etsearch.setOnClickListener(this);

        // Starts with no items; onPoiSearched and onRegeocodeSearched later replace the contents.
        adapter = new NearPlaceAdapter(LocationAddressActivity.this, null);
        lvPoi = (ListView) this.findViewById(R.id.lvPoi);
        lvPoi.setAdapter(adapter);
        lvPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiItem item = (PoiItem) adapter.getItem(position);
                if (isTop) {
                    selectPoi(item);
                }else {
                    selectPoi(item);

                }
            }
        });

    }

    /**
     * Packs the POI's province, city, district, snippet, title and coordinates under fixed keys,
     * returns them with RESULT_OK and closes the screen.
     */
    private void selectPoi(PoiItem item) {
        LatLonPoint latLonPoint = item.getLatLonPoint();
        Double latitude = latLonPoint.getLatitude(); //获取纬度

        Double longitude = latLonPoint.getLongitude(); //获取经度

        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("PROVINCE", item.getProvinceName());//获取省份
        b.putString("CITY", item.getCityName());//获取城市
        b.putString("AD", item.getAdName());// 区
        b.putString("ADD", item.getSnippet());// 街道
        b.putString("TITLE", item.getTitle());

        b.putDouble("LAT", latitude);
        b.putDouble("LNG", longitude);
        intent.putExtras(b);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private void initMap() {
        // The guard makes setupMap(), and with it the listener and marker setup, run at most once.
        if (aMap == null) {
            aMap = map.getMap();
            setupMap();
        }
    }


    private void setupMap() {
        // Registers this class as the map's location source, so the map drives activate() and
        // deactivate() while my-location is enabled.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        aMap.setOnCameraChangeListener(this);
        addCenterMarker();

        initListeners();
    }

    private void addCenterMarker() {

        centerMarker = aMap.addMarker(new MarkerOptions()
                .visible(true).icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_location)));


        // The marker is pinned to screen pixels rather than to a LatLng. For example, with a 1080
        // px width, a 72 px status bar and 50 dp = 150 px, x = 540 and y = (72 + 150) + (1080 -
        // 150 - 72) / 4 = 222 + 214 = 436, using integer division.
        int x = ScreenUtils.getScreenWidth(LocationAddressActivity.this) / 2;

        int y = (ScreenUtils.getStatusBarHeight(context) + ScreenUtils.dp2px(context, 50.0f))
                + (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 50.0f)
                - ScreenUtils.getStatusBarHeight(context)) / 4;

        centerMarker.setPositionByPixels(x,y);

        centerMarker.showInfoWindow();
    }

    /**
     * 定位
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Caller-supplied coordinates take priority over the device fix.
        if (getIntent() != null) {
            double lat = getIntent().getDoubleExtra("lat", 0d);
            double lng = getIntent().getDoubleExtra("lng", 0d);
            // Both values must be non-zero. For example, lat 39.9 with lng 0 gives a product of 0,
            // so the code falls through to the device fix.
            if (lat*lng != 0) {
                LatLng curLatlng = new LatLng(lat, lng);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curLatlng, 15f));
                // Returns before the device-fix handling, so no fields are stored and no marker is
                // added.
                return;
            }
        }
        // ErrorCode 0 marks a successful fix.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null&& amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                Marker addMarker = aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.ic_round_check)));
                addMarker.showInfoWindow();
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                address = amapLocation.getAddress();
                cityCode = amapLocation.getCityCode();
                city = amapLocation.getCity();
                LatLng curLatlng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
                addMarker.setPosition(curLatlng);
                // The resulting camera stop fires onCameraChangeFinish, which starts the nearby
                // POI search.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(curLatlng, 15f));
                // The client is single-shot, so it is stopped and released after the first good
                // fix.
                deactivate();
            } else if (rightText != null) {
                // On a failed fix, any click listener on rightText is removed. This screen sets up
                // no title bar, so rightText is usually null and nothing happens.
                rightText.setOnClickListener(null);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // On first activation the client is configured and either geocodes the "area" extra or
        // starts locating. On later activations with a live client, only startLocation() runs.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为单次定位
            mLocationOption.setOnceLocation(true);
            // Single-shot mode that returns the most recent fix instead of waiting for a cached
            // one.
            mLocationOption.setOnceLocationLatest(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            String area = getIntent().getStringExtra("area");
            // 传入了地区名时先将其转换为经纬度，否则直接定位
            if(!StringUtils.isEmpty((CharSequence) area)){
                // In this branch startLocation() is not called. The camera moves only once
                // onGeocodeSearched succeeds.
                geocodeAddress(area);
            }else{
                mlocationClient.startLocation();
            }
        }else {
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Nulling the client makes the next activate() rebuild it and re-run the "area" geocoding
        // branch.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.etsearch:
                // Without a network the search screen is not opened and a failure message is shown
                // instead.
                if(!NetworkUtils.isNetworkAvailable(LocationAddressActivity.this)){
                    showFailure("网络不通");
                    return;
                }
                Intent intent = new Intent(this, LocationSearchActivity.class);
                // Forwards ActivityType and TYPE (default -1); LocationSearchActivity uses them to
                // choose where the picked place goes.
                intent.putExtra("ActivityType", getIntent().getStringExtra("ActivityType"));
                intent.putExtra("TYPE", getIntent().getIntExtra("TYPE",-1));
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 滑动停下回调
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The camera target at rest becomes the center of the nearby search.
        double v = cameraPosition.target.latitude;
        double v1 = cameraPosition.target.longitude;
        searchNearbyPois(new LatLonPoint(v,v1));
    }

    /**
     * 获取地理位置信息
     */
    public void searchNearbyPois(LatLonPoint lp) {
        // The keyword is empty, so results are limited by the "|"-separated category list, with
        // cityCode as the city.
        PoiSearch.Query query = new PoiSearch.Query("", "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿" +
                "服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施",cityCode);
        // Requests only the first page of up to 50 items; no further pages are requested.
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        PoiSearch poiSearch = new PoiSearch(this, query);
        // Restricts the search to a 2000 m radius around the given point.
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000));// 设置搜索区域2公里
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 地名转换经纬度
     */
    public void geocodeAddress(String area) {
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Uses searchCity, which starts empty and is set by earlier successful geocodes.
        GeocodeQuery query = new GeocodeQuery(area, searchCity);
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    /**
     * 解析周边地理位置
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // A null result leaves the list unchanged.
        if (regeocodeResult == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();

        List<PoiItem> items = regeocodeAddress.getPois();

        // Replaces the whole list with the reverse-geocode result's POIs.
        adapter.replaceItems(items);
    }

    /**
     * 地理转换经纬度
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only a success code with a non-empty address list moves the camera; anything else is
        // ignored silently.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                List<GeocodeAddress> address = result.getGeocodeAddressList();
                GeocodeAddress geocodeAddress = address.get(0);
                // The first match's city is remembered for later geocodeAddress calls.
                searchCity = geocodeAddress.getCity();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(geocodeAddress.getLatLonPoint().getLatitude(),
                                geocodeAddress.getLatLonPoint().getLongitude()), 15));
           }
        }
    }

    /**
     * POI搜索成功
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // A null result keeps the current list; rCode is not checked.
        if (poiResult == null) {
            return;
        }
        ArrayList<PoiItem> pois = poiResult.getPois();
        adapter.replaceItems(pois);
        // Scrolls back to the top because the list content was replaced.
        lvPoi.setSelection(0);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    private String searchCity = "";
}
