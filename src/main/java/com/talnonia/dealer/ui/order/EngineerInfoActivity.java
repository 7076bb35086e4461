/*
 * Shows a field engineer's profile and, on a map, either the engineer's position or the driving
 * route from there to a service address. Loading runs as a chain. onCreate reads the workerId and
 * addressTitle extras, loadEngineerInfo fetches the profile, and showEngineerInfo fills the text
 * views and then calls loadLocation, which reveals the map and calls showRoute. showRoute either
 * drops a single marker or starts an asynchronous drive search. That search's result arrives in
 * onDriveRouteSearched, which shows the distance and draws the route. The MapView's lifecycle
 * calls are forwarded from the activity's own, and aMap is set only inside showRoute.
 */
package com.talnonia.dealer.ui.order;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.EngineerInfo;
import com.talnonia.dealer.model.Location;
import com.talnonia.dealer.utils.ImageLoader;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.map.DriveRouteOverlay;

public class EngineerInfoActivity extends BaseActivity implements AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener {

    private LinearLayout backLayout;
    private com.facebook.drawee.view.SimpleDraweeView headImg;
    private TextView numberTv;
    private TextView nameTv;
    private TextView evaluateTv;
    private TextView distanceTv;
    private TextView yearsTv;
    private TextView skillsTv;
    private MapView mapView;
    /**
     * Assigned in showRoute. onDriveRouteSearched relies on it, which holds because a drive search
     * is only started from showRoute after this field is set.
     */
    private AMap aMap;
    private String workerId;
    /**
     * Read from the intent in initData, and given to the route's end marker when it is tapped.
     */
    private String addressTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer_info);
        initViews(savedInstanceState);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the host's resume, pause, destroy and save-state calls forwarded to
        // it so it can manage its rendering and state.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void initData() {
        workerId = getIntent().getStringExtra("workerId");
        addressTitle = getIntent().getStringExtra("addressTitle");
        loadEngineerInfo(workerId);
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()){
            case R.id.engineer_back_layout:
                finish();
                break;
        }
    }

    private void initViews(Bundle savedInstanceState) {
        headImg = (com.facebook.drawee.view.SimpleDraweeView)findViewById(R.id.engineer_head_img);
        evaluateTv = (TextView)findViewById(R.id.engineer_evaluate);
        numberTv = (TextView)findViewById(R.id.engineer_num_txt);
        mapView = (MapView)findViewById(R.id.engineer_map);
        nameTv = (TextView)findViewById(R.id.engineer_info_name);
        // mapView.onCreate receives the saved state so the map can restore itself. The map stays
        // hidden until a location loads successfully.
        mapView.onCreate(savedInstanceState);
        mapView.setVisibility(View.GONE);
        backLayout = (LinearLayout)findViewById(R.id.engineer_back_layout);
        skillsTv = (TextView)findViewById(R.id.engineer_skills_txt);
        yearsTv = (TextView)findViewById(R.id.engineer_years_of_working);
        distanceTv = (TextView)findViewById(R.id.engineer_distance);
        backLayout.setOnClickListener(this);
    }

    /**
     * Callers pass latitude first: loadLocation hands over the lat string and then the lng string,
     * and LatLng and LatLonPoint both take latitude as their first argument.
     */
    private void showRoute(final double longi, final double lati, String serviceLats, String serviceLngs) {
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        // Without both service coordinates there is nothing to route to, so only the engineer's
        // marker is shown and the camera zooms to level 15 on it.
        if(StringUtils.isEmpty(serviceLats) || StringUtils.isEmpty(serviceLngs)) {
            LatLng latLng = new LatLng(longi,lati);
            aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_annotation_blue)))
                    .setFlat(true));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,15f));
        } else {
            // Double.valueOf throws NumberFormatException if either extra is not numeric.
            double lat = Double.valueOf(serviceLats);
            double lng = Double.valueOf(serviceLngs);
                RouteSearch routeSearch = new RouteSearch(this);
                routeSearch.setRouteSearchListener(this);
                LatLonPoint mStartPoint = new LatLonPoint(longi, lati);
                LatLonPoint mEndPoint = new LatLonPoint(lat, lng);
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                // The result comes back asynchronously in onDriveRouteSearched, through the
                // listener set above.
                routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    private void loadEngineerInfo(String workerId) {
        // The loading indicator is dismissed in loadLocation's success branch, after the second
        // request has completed.
        showLoading("");
        OrderApi.getInstance().getEvaluateByWorkerId(this, workerId, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                CurrencyResponse<EngineerInfo> engineerInfoCurrencyResponse = new Gson().fromJson(json, new TypeToken<CurrencyResponse<EngineerInfo>>() {}.getType());
                // Code "1" means success. Otherwise the server's message goes to showError and the
                // location is never requested.
                if ("1".equals(engineerInfoCurrencyResponse.getCode())) {
                    showEngineerInfo(engineerInfoCurrencyResponse.getData());
                } else showError(engineerInfoCurrencyResponse.getMessage());
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    private void showEngineerInfo(EngineerInfo engineerInfo) {
        // The score string is parsed to a double, formatted to one decimal and given a 分 suffix,
        // and an empty score shows "0分". Parsing throws NumberFormatException on non-numeric text.
        if (!StringUtils.isEmpty(engineerInfo.getEvaluatescore())) {
            evaluateTv.setText(StringUtils.formatOneDecimal(Double.valueOf(engineerInfo.getEvaluatescore()))+"分");
        } else {
            evaluateTv.setText("0分");
        }
        numberTv.setText(engineerInfo.getEnumber());
        nameTv.setText(engineerInfo.getName());
        ImageLoader.loadImage(headImg, engineerInfo.getWorkerimgid());
        yearsTv.setText(engineerInfo.getYearsofworking());
        skillsTv.setText(engineerInfo.getSkillidsname());
        // Location loading starts only after the profile is shown, which keeps the two requests in
        // sequence.
        loadLocation(workerId);
    }

    private void loadLocation(String workerId) {
        OrderApi.getInstance().getLocation(this, workerId, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                CurrencyResponse<Location> locationCurrencyResponse = new Gson().fromJson(json, new TypeToken<CurrencyResponse<Location>>() {}.getType());
                if ("1".equals(locationCurrencyResponse.getCode())) {
                    // The map is revealed on any successful response, even when the coordinates
                    // below are empty and no marker or route gets drawn.
                    mapView.setVisibility(View.VISIBLE);
                    String latStr = locationCurrencyResponse.getData().getLat();
                    String lngStr = locationCurrencyResponse.getData().getLng();
                    // Both coordinates must be present before showRoute runs, and non-numeric text
                    // makes Double.valueOf throw.
                    if (!StringUtils.isEmpty(latStr) && !StringUtils.isEmpty(lngStr))
                        showRoute(Double.valueOf(latStr), Double.valueOf(lngStr), getIntent().getStringExtra("serviceLat"), getIntent().getStringExtra("serviceLng"));
                    dismissProgress();
                }else showError(locationCurrencyResponse.getMessage());
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        // 1000 is the map service's success code
        if (errorCode == 1000) {
            // Only the first path of a non-empty result is used. Other codes, a null result or an
            // empty path list leave the distance text and the map unchanged.
            if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                float distanceFloat = drivePath.getDistance();
                // getDistance is in meters. For example, 12345 m becomes 12.345 here before
                // formatOneDecimal and the 公里 suffix are applied.
                double distance = distanceFloat / 1000;
                distanceTv.setText(StringUtils.formatOneDecimal(distance)+"公里");
                // Clearing removes any earlier markers before the overlay draws the route. The
                // overlay's own start and end markers are hidden, and zoomToFit frames the whole
                // route.
                aMap.clear();
                DriveRouteOverlay drivingRouteOverlay = new DriveRouteOverlay(
                        this, aMap, drivePath,
                        driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos(), null);
                drivingRouteOverlay.setMarkersVisible(false);
                drivingRouteOverlay.drawRoute();
                drivingRouteOverlay.zoomToFit();
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker titled "终点" gets the service address title, and every other tapped marker is
        // labelled as the engineer's position. Returning false leaves the map's default tap
        // handling in place.
        if ("终点".equals(marker.getTitle())) marker.setTitle(addressTitle);
        else marker.setTitle("工程师位置");
        return false;
    }
}
