/*
 * Lets the user pick a service address on a map and returns the chosen place to the caller as a
 * result. The map starts either at the coordinates and area names passed in the Intent or at a
 * single fresh device location. Whenever the camera stops moving, places within 2000 metres of the
 * map centre are searched and listed, and tapping one finishes with its province, city, district,
 * address, title and coordinates. The change button chains three popups (province, city,
 * district), each loaded from the server. The final choice is geocoded to move the camera, which
 * in turn triggers a new nearby search.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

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
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.NearPlaceAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.AreaInfo;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.ui.login.LocationSearchActivity;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.ScreenUtils;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.popupwindow.AreaInfoPop;

import java.util.ArrayList;
import java.util.List;

public class AMapActivity extends BaseActivity implements AMapLocationListener, LocationSource {

    @BindView(R.id.map_view)
    MapView mMapView;
    @BindView(R.id.search_address_et)
    EditText mSearchAddressEt;
    @BindView(R.id.address_list)
    ListView mAddressList;
    @BindView(R.id.location_tv)
    TextView mLocationTv;
    @BindView(R.id.change_tv)
    TextView mChangeTv;
    /**
     * Set to the latest instance in onCreate and cleared in onDestroy if it is still this one.
     */
    public static AMapActivity instance6 = null;

    private NearPlaceAdapter addressAdapter;
    private AMap aMap;

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption locationOption = null;

    private GeocodeSearch geocodeSearch;

    /**
     * latitude, longitude and address hold the last successful device fix and are only written in
     * onLocationChanged.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String province;
    private String city;
    private String district;
    /**
     * The province id and name last passed to loadCities, kept so that going back from the
     * district popup can reload the same city list.
     */
    private String pendingProvince;
    private String pendingCity;
    /**
     * Allows the Intent's starting coordinates to be used only once. Later calls to activate go on
     * to a live location request.
     */
    private boolean locationApplied = true;
    /**
     * The map's callback for drawing the location dot. It is set in activate and fed in
     * onLocationChanged.
     */
    private OnLocationChangedListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap);
        ButterKnife.bind(this);
        instance6 = this;
        // The MapView must get onCreate with the saved state before getMap is used in initMap.
        mMapView.onCreate(savedInstanceState);

        // initViews must run before initMap, because the map's camera listener fills
        // addressAdapter, which initViews creates.
        initViews();
        initMap();
    }

    /**
     * MapView needs the activity lifecycle forwarded to it, as in EngineerInfoActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 销毁定位
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端
        if (locationClient != null) {
            // The client is stopped before it is destroyed and then nulled, so a later activate
            // call would build a new one.
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        mMapView.onDestroy();
        // The static reference is cleared only if it still points to this activity, so a newer
        // instance that has already replaced it stays registered.
        if (instance6 == this) {
            instance6 = null;
        }
    }

    @OnClick(R.id.change_tv)
    public void onMChangeTvClicked() {
        // Rapid repeat taps are ignored so that several province requests and popups do not stack
        // up.
        if(ClickGuard.isFastClick()) return;
        loadProvinces();
    }

    @OnClick(R.id.search_address_et)
    public void onMSearchAddressEtClicked() {
        if (ClickGuard.isFastClick()) return;
        Intent mapIntent = new Intent(this, LocationSearchActivity.class);
        // The search screen is told that this screen belongs to MakeServiceOrderActivity, and the
        // incoming TYPE is passed on, or -1 if there was none.
        mapIntent.putExtra("ActivityType", MakeServiceOrderActivity.class.getSimpleName());
        mapIntent.putExtra("TYPE", getIntent().getIntExtra("TYPE", -1));
        startActivity(mapIntent);
    }

    @OnItemClick(R.id.address_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used directly as the adapter index.
        PoiItem p = (PoiItem) addressAdapter.getItem(position);
        finishWithPoi(p);
    }

    private void initViews() {
        initTitleBarSimple("服务地址", null, true, false);
        // The search field cannot take focus, so tapping it only fires the click handler that
        // opens the search screen and never shows a keyboard here.
        mSearchAddressEt.setFocusable(false);
        mSearchAddressEt.setFocusableInTouchMode(false);
        addressAdapter = new NearPlaceAdapter(this, null);
        mAddressList.setAdapter(addressAdapter);
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            // Registering this activity as the location source makes the map call activate and
            // deactivate on it.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 显示默认定位按钮
            aMap.setMyLocationEnabled(true);// 启动显示定位蓝点
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // Every time the camera settles, the list is refilled with places around the
                    // new map centre. This also covers camera moves made by code, such as after a
                    // geocode or a fix.
                    double lat = cameraPosition.target.latitude;
                    double lng = cameraPosition.target.longitude;
                    LatLonPoint latLng = new LatLonPoint(lat, lng);
                    searchNearbyPois(latLng);

                }
            });
            // The centre pin is added once, when the map is first set up.
            addCenterMarker();
        }
    }

    private void addCenterMarker() {
        MarkerOptions options = new MarkerOptions();
        //可视化
        options.visible(true);
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location));
        // The pin is fixed to screen pixels, horizontally centred. Its y is a quarter of the
        // height below a 50dp bar and the status bar, minus 95dp, plus that bar height again. With
        // a 1920px screen at density 3 (50dp is 150px, 95dp is 285px) and a 72px status bar, that
        // gives (1920-150-72)/4 = 424, then 424-285+222 = 361px.
        Marker marker = aMap.addMarker(options);

        //设置mmarker的固定点
        marker.setPositionByPixels(ScreenUtils.getScreenWidth(this)/2, ((ScreenUtils.getScreenHeight(context)-ScreenUtils.dp2px(context,50)-ScreenUtils.getStatusBarHeight(context)))/4-ScreenUtils.dp2px(context, 95)+(ScreenUtils.dp2px(context,50)+ScreenUtils.getStatusBarHeight(context)));

        //显示infowindow
        marker.showInfoWindow();
    }

    /**
     * Packs the tapped place into the result Intent and closes, so the caller reads it in
     * onActivityResult.
     */
    private void finishWithPoi(PoiItem p) {

        LatLonPoint latLonPoint = p.getLatLonPoint();
        Double lat = latLonPoint.getLatitude();
        Double lng = latLonPoint.getLongitude();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // Result keys: PROVINCE, CITY, AD (district), ADD (the place's snippet), TITLE, LAT and
        // LNG.
        bundle.putString("PROVINCE", p.getProvinceName());
        bundle.putString("CITY", p.getCityName());
        bundle.putString("AD", p.getAdName());
        bundle.putString("ADD", p.getSnippet());
        bundle.putString("TITLE", p.getTitle());
        bundle.putDouble("LAT", lat);
        bundle.putDouble("LNG", lng);

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 根据详细地址获取搜索结果
     *
     * @param address 详细地址
     * @param cityName City   地址
     */
    public void geocodeAddress(String address, String cityName) {
        //创建地理编码对象
        geocodeSearch = new GeocodeSearch(this);
        // A new GeocodeSearch is created on each call, and its listener is attached in
        // geocodeGroup before the query is sent.
        geocodeGroup(address, cityName);
    }

    /**
     * 根据地址来搜索经纬度
     *
     * @param address  详细地址
     * @param cityName 城市
     */
    private void geocodeGroup(String address, String cityName) {
        // The listener must be set before getFromLocationNameAsyn, or the result callback would
        // not be received.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {


            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A null reverse-geocode result is ignored. Otherwise the nearby places it holds
                // replace the list.
                if (result == null) {
                    return;
                }

                //获得周围的兴趣点
                List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
                addressAdapter.replaceItems(poiItems);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Only a successful code with at least one match moves the map. The first match is
                // used, at zoom level 15.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);

                        //地图移动
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng
                                (address.getLatLonPoint().getLatitude(), address.getLatLonPoint
                                        ().getLongitude()), 15));

                    }
                }
            }
        });

        // The query pairs the joined province, city and district text with the province name
        // passed in as cityName.
        GeocodeQuery query = new GeocodeQuery(address, cityName);
        geocodeSearch.getFromLocationNameAsyn(query);
    }


    /**
     * 搜索返回附近地点
     */
    public void searchNearbyPois(LatLonPoint latLonPoint) {
        // Place categories joined by "|". An empty keyword together with these types searches by
        // category only.
        String searchType = "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
        String cityCode = "";
        PoiSearch.Query query = new PoiSearch.Query("", searchType, cityCode);
        //keyWord表示搜索字符串，
        //第二个参数表示POI搜索类型，
        //cityCode表示POI搜索区域，空字符串代表在全国范围内进行搜索
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        // Only the first page of up to 50 results is asked for, so places beyond those 50 are
        // never listed.
        query.setPageNum(0);//设置查询页码
        PoiSearch poiSearch = new PoiSearch(this, query);
        // Limits the search to a circle of 2000 metres around the given point.
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 2000));//设置周边搜索的中心点以及区域
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                if (poiResult == null) {
                    return;
                }

                // A non-null result replaces the whole list, and the list is scrolled back to the
                // top.
                ArrayList<PoiItem> poiItems = poiResult.getPois();
                addressAdapter.replaceItems(poiItems);
                mAddressList.setSelection(0);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });//设置数据返回的监听器
        poiSearch.searchPOIAsyn();//开始搜索
    }


    /**
     * Moves the first entry whose name at the given level equals text to index 0, changing the
     * passed list in place and returning it. If nothing matches, the order stays the same. The
     * loop breaks right after remove and add, so the iterator is never advanced after the list has
     * changed.
     */
    private List<AreaInfo> moveToFront(List<AreaInfo> items, AreaLevel level, String text) {
        AreaInfo info = new AreaInfo();
        switch (level) {
            case province:
                for (AreaInfo item : items) {
                    if (text.equals(item.getProvice())) {
                        info.setProvice(item.getProvice());
                        info.setProviceId(item.getProviceId());
                        items.remove(item);
                        items.add(0, item);
                        break;
                    }
                }
                break;
            case city:
                for (AreaInfo item : items) {
                    if (text.equals(item.getCity())) {
                        info.setCity(item.getCity());
                        info.setCityId(item.getCityId());
                        items.remove(item);
                        items.add(0, item);
                        break;
                    }
                }
                break;
            case area:
                for (AreaInfo item : items) {
                    if (text.equals(item.getArea())) {
                        info.setArea(item.getArea());
                        info.setAreaId(item.getAreaId());
                        items.remove(item);
                        items.add(0, item);
                        break;
                    }
                }
                break;
        }
        return items;
    }

    private void setLocationText(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
        // province and city must not be null, because endsWith is called on them. One trailing "省"
        // or "市" is dropped from the province and one "市" from the city, so "广东省" becomes "广东" and
        // "北京市" becomes "北京".
        if (this.province.endsWith("省") || this.province.endsWith("市")) {
            this.province = this.province.substring(0, this.province.length() - 1);
        }

        if (this.city.endsWith("市")) {
            this.city = this.city.substring(0, this.city.length() - 1);
        }
        // The stripped names are kept in the fields, which later act as the keys that move the
        // current area to the front of the popups.
        mLocationTv.setText(String.format("当前定位城市：%1$s/%2$s/%3$s", this.province, this.city, this.district));
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // Starting coordinates come from the Intent's lat and lng extras, each defaulting to 0.
        if (getIntent() != null) {
            double lat = getIntent().getDoubleExtra("lat", 0);
            double lng = getIntent().getDoubleExtra("lng", 0);
            // The product is non-zero only when both values are non-zero. For example, lat 30 with
            // lng 0 gives 0 and falls through to a live fix. When it is used, the camera jumps
            // without a request to the location client, and the area text comes from the extras.
            if (lat * lng != 0 && locationApplied) {
                locationApplied = false;
                LatLng target = new LatLng(lat, lng);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 15));
                setLocationText(getIntent().getStringExtra("province"), getIntent().getStringExtra("city"), getIntent().getStringExtra("area"));
                return;
            }
        }


        // The client is created lazily, in high-accuracy, one-shot mode that returns the latest
        // best fix.
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(this);
            //初始化AMapLocationClientOption对象
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果
            locationOption.setOnceLocation(true);

            //获取最近精度最高的一次定位结果
            locationOption.setOnceLocationLatest(true);

            locationClient.setLocationOption(locationOption);
        }
        // This runs every time the Intent coordinates were not used, whether the client is new or
        // already existed.
        locationClient.startLocation();
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client, so the next activate builds a new one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (aMapLocation != null) {
            // An error code of 0 means a valid fix. Other codes are only logged, and the map and
            // text stay unchanged.
            if (aMapLocation.getErrorCode() == 0) {
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);
                }

                // Each successful fix adds a new marker centred on the location.
                MarkerOptions options = new MarkerOptions();
                options.anchor(0.5f, 0.5f);
                options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_round_check));
                Marker marker = aMap.addMarker(options);
                marker.showInfoWindow();

                // Saves the fix and then updates the city text. The camera then animates there at
                // zoom 15, which through the camera listener starts a nearby place search.
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                address = aMapLocation.getAddress();

                setLocationText(aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict());

                LatLng currentPosition = new LatLng(aMapLocation.getLatitude(), aMapLocation
                        .getLongitude());
                marker.setPosition(currentPosition);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 15));

                // The location client is torn down right after the first good fix, as only one fix
                // is wanted.
                deactivate();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void OnClick(View v) {

    }

    private void loadProvinces() {
        showLoading("");
        // Loads the province list and shows it in a popup. Choosing a province goes on to
        // loadCities, and the popup's back callback does nothing at this first level.
        OrderApi.getInstance().getProvince(this, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyDataArray<AreaInfo> data = new Gson().fromJson(response, new TypeToken<CurrencyDataArray<AreaInfo>>() {
                }.getType());
                if ("1".equals(data.getCode())) {
                    List<AreaInfo> items = data.getData();
                    // When a located or chosen province exists, it is moved to the top of the
                    // list.
                    if (!StringUtils.isEmpty(province)) {
                        items = moveToFront(items, AreaLevel.province, province);
                    }
                    dismissProgress();
                    // The chosen item's id and name become the province id and name for the city
                    // request.
                    AreaInfoPop pop = new AreaInfoPop(context, "省", true, true, items, (id, name, detailId) -> {
                        loadCities(id, name);
                    }, value -> {
                    });
                    pop.showAtLocation(mChangeTv, Gravity.NO_GRAVITY, 0, 0);
                } else {
                    showError(data.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    private void loadCities(String pid, String p) {
        pendingProvince = pid;
        pendingCity = p;
        showLoading("");
        OrderApi.getInstance().getCity(this, pid, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyDataArray<AreaInfo> data = new Gson().fromJson(response, new TypeToken<CurrencyDataArray<AreaInfo>>() {
                }.getType());
                if ("1".equals(data.getCode())) {
                    List<AreaInfo> items = data.getData();
                    // Runs only when the province field is set, but the entry moved to the top is
                    // the one matching the current city.
                    if (!StringUtils.isEmpty(province)) {
                        items = moveToFront(items, AreaLevel.city, city);
                    }
                    dismissProgress();
                    AreaInfoPop pop = new AreaInfoPop(context, "市", true, true, items, (id, name, detailId) -> {
                        // Choosing a city passes both ids and both names on to the district step.
                        // Going back from this popup reopens the province list.
                        loadAreas(pid, id, p, name);
                    }, value -> loadProvinces());
                    pop.showAtLocation(mChangeTv, Gravity.NO_GRAVITY, 0, 0);
                } else {
                    showError(data.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * Loads the districts of province p and city c. pname and cname are the names to show once a
     * district is chosen.
     */
    private void loadAreas(String p, String c, String pname, String cname) {
        showLoading("");
        OrderApi.getInstance().getArea(this, p, c, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyDataArray<AreaInfo> data = new Gson().fromJson(response, new TypeToken<CurrencyDataArray<AreaInfo>>() {
                }.getType());
                if ("1".equals(data.getCode())) {
                    List<AreaInfo> items = data.getData();
                    // Runs only when the province field is set, and moves the current district to
                    // the top.
                    if (!StringUtils.isEmpty(province)) {
                        items = moveToFront(items, AreaLevel.area, district);
                    }
                    dismissProgress();
                    AreaInfoPop pop = new AreaInfoPop(context, "区/县", true, true, items, (id, name, detailId) -> {
                        // The text is updated first, which also makes the chosen names the new
                        // keys for the next popup chain.
                        setLocationText(pname, cname, name);
                        //移动地图
                        String add = pname + cname + name;
                        // Geocodes the joined names, for example "广东" + "深圳" + "南山区", within the
                        // province. The resulting camera move then triggers a new nearby place
                        // search.
                        geocodeAddress(add, pname);
                    }, value -> {
                        // Going back reopens the city list using the province id and name saved by
                        // the last loadCities call.
                        loadCities(pendingProvince, pendingCity);
                    });
                    pop.showAtLocation(mChangeTv, Gravity.NO_GRAVITY, 0, 0);
                } else {
                    showError(data.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * The popup level whose field moveToFront compares against: province name, city name or
     * district name.
     */
    private enum AreaLevel {
        province, city, area
    }
}
