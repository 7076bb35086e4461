/*
 * Searches POIs by keyword as the user types and shows them in a paged list that loads more on
 * scroll. Each keystroke starts page 1 of a new query; scrolling to the end requests the next page
 * of the same keyword. Responses are matched against the latest query, so replies to earlier
 * keystrokes are dropped. A tapped result is sent to the screen named by the caller's
 * ActivityType, and the map screen behind it is finished.
 */
package com.talnonia.dealer.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.NearPlaceAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.ui.order.AMapActivity;
import com.talnonia.dealer.ui.order.MakeServiceOrderActivity;
import com.talnonia.dealer.ui.order.PlaceServiceOrderActivity;
import com.talnonia.dealer.ui.order.PlacingOrderActivity;
import com.talnonia.dealer.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务搜索地址
 */

public class LocationSearchActivity extends BaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener, CustomListView.OnLoadMoreListener {

    private static final String TAG = "LocationSearchActivity";

    private ImageView backButton3;
    private EditText searchEditText;
    private CustomListView resultListView;

    private NearPlaceAdapter poiAdapter;
    private String keyword;

    /**
     * Every query searches in this fixed city value.
     */
    private String city = "010";//城市
    /**
     * A page returning fewer items than this is treated as the last page.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    /**
     * True from a keystroke until the matching response arrives. It decides whether results
     * replace the list or are appended.
     */
    private boolean isNewSearch;

    private PoiSearch poiSearch;
    /**
     * The latest query sent. onPoiSearched compares incoming results against it.
     */
    private PoiSearch.Query currentQuery;
    private PoiResult lastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);

        initViews();
    }

    private void initViews() {
        backButton3 = (ImageView) findViewById(R.id.location_search_back);
        searchEditText = (EditText) findViewById(R.id.location_search_et);
        resultListView = (CustomListView)findViewById(R.id.location_search_lv);
        backButton3.setOnClickListener(this);
        //输入框监听
        searchEditText.addTextChangedListener(this);
        poiAdapter = new NearPlaceAdapter(this, null);
        resultListView.setAdapter(poiAdapter);
        resultListView.setOnItemClickListener(this);
        resultListView.setOnLoadListener(this);
    }

    @Override
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.location_search_back:
                finish();
                break;
        }
    }

    /**
     * Builds a fresh query for the requested page and shows a loading dialog. Replacing
     * currentQuery first means responses to older queries no longer match.
     */
    private void searchPoi(String keywords, int pageNo) {
        currentQuery = new PoiSearch.Query(keywords, "", city);///第二个参数表示Poi搜索类型,第三个参数表示POI搜索城市
        currentQuery.setPageNum(pageNo);
        currentQuery.setPageSize(pageSize);
        poiSearch = new PoiSearch(this, currentQuery);
        poiSearch.setOnPoiSearchListener(this);
        //查询
        showLoading("");
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change, including deletions, restarts at page 1 with the trimmed text.
        keyword = s.toString().trim();
        isNewSearch = true;
        pageNum = 1;
        searchPoi(keyword, pageNum);
    }
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 点击item
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The adapter index is one less than the list position.
        PoiItem poiItem = (PoiItem) poiAdapter.getItem(position -1);
        returnSelectedPoi(poiItem);
    }

    /**
     * 返回选择的item
     *
     * @param item
     */
    private void returnSelectedPoi(PoiItem item) {
        // The caller's ActivityType selects the target screen. An unknown or missing value matches
        // no branch, and this screen stays open. PlaceServiceOrderActivity gets the same extras as
        // PlacingOrderActivity.
        String ActivityType = getIntent().getStringExtra("ActivityType");
        if(MakeServiceOrderActivity.class.getSimpleName().equals(ActivityType)){
            // Closes the map screen held by AMapActivity before opening the order screen.
            if(AMapActivity.instance6 != null){
                AMapActivity.instance6.finish();
            }
            Intent intent = new Intent(this, MakeServiceOrderActivity.class);
            LatLonPoint latLonPoint = item.getLatLonPoint();
            Double latitude = latLonPoint.getLatitude(); //获取纬度
            Double longitude = latLonPoint.getLongitude(); //获取经度
            Bundle b = new Bundle();
            b.putString("PROVINCE", item.getProvinceName());//获取省份
            b.putString("CITY", item.getCityName());//获取城市
            b.putString("AD", item.getAdName());// 区
            b.putString("ADD", item.getSnippet());// 街道
            b.putString("TITLE", item.getTitle());
            b.putDouble("LAT", latitude);
            b.putDouble("LNG", longitude);
            // TYPE is forwarded in this branch and in the placing-order branch, but not in the
            // merchant one.
            b.putInt("TYPE", getIntent().getIntExtra("TYPE",-1));
            intent.putExtras(b);
            startActivity(intent);
            finish();
        }else if(MerchantRegisterActivity.class.getSimpleName().equals(ActivityType)){
            // The merchant and placing-order branches both close LocationAddressActivity through
            // its static handle.
            if(LocationAddressActivity.instance3 != null){
                LocationAddressActivity.instance3.finish();
            }
            Intent intent = new Intent(this, MerchantRegisterActivity.class);
            LatLonPoint latLonPoint = item.getLatLonPoint();
            Double latitude = latLonPoint.getLatitude(); //获取纬度
            Double longitude = latLonPoint.getLongitude(); //获取经度
            Bundle b = new Bundle();
            b.putString("PROVINCE", item.getProvinceName());//获取省份
            b.putString("CITY", item.getCityName());//获取城市
            b.putString("AD", item.getAdName());// 区
            b.putString("ADD", item.getSnippet());// 街道
            b.putString("TITLE", item.getTitle());
            b.putDouble("LAT", latitude);
            b.putDouble("LNG", longitude);
            intent.putExtras(b);
            startActivity(intent);
            finish();
        }else if(PlacingOrderActivity.class.getSimpleName().equals(ActivityType) || PlaceServiceOrderActivity.class.getSimpleName().equals(ActivityType)){
            if(LocationAddressActivity.instance3 != null){
                LocationAddressActivity.instance3.finish();
            }
            // Chooses the target class by which of the two names matched.
            Intent intent = new Intent(this, PlacingOrderActivity.class.getSimpleName().equals(ActivityType) ? PlacingOrderActivity.class : PlaceServiceOrderActivity.class);
            LatLonPoint latLonPoint = item.getLatLonPoint();
            Double latitude = latLonPoint.getLatitude(); //获取纬度
            Double longitude = latLonPoint.getLongitude(); //获取经度
            Bundle b = new Bundle();
            b.putString("PROVINCE", item.getProvinceName());//获取省份
            b.putString("CITY", item.getCityName());//获取城市
            b.putString("AD", item.getAdName());// 区
            b.putString("ADD", item.getSnippet());// 街道
            b.putString("TITLE", item.getTitle());
            b.putDouble("LAT", latitude);
            b.putDouble("LNG", longitude);
            b.putInt("TYPE", getIntent().getIntExtra("TYPE",-1));
            intent.putExtras(b);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Hides the dialog on every response, including stale ones.
        dismissProgress();//隐藏对话框
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {  // 搜索poi的结果
                // Responses for any query other than the latest are ignored.
                if (result.getQuery().equals(currentQuery)) {  // 是否是同一条
                    lastResult = result;
                    List<PoiItem> poiItems = lastResult.getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                        if(isNewSearch){
                            poiAdapter.replaceItems(poiItems);
                            resultListView.setSelection(0);
                        }else{
                            poiAdapter.addItems(poiItems);
                        }
                        resultListView.onLoadMoreComplete();
                        // For example, 7 items with pageSize 10 means no further pages are
                        // offered.
                        if (poiItems.size() < pageSize) {
                            resultListView.onNoLoadMore();
                        }
                    } else {
                        // An empty page also ends paging. A new search with no results empties the list.
                        if(isNewSearch){
                            poiAdapter.replaceItems(new ArrayList<PoiItem>());
                        }
                        resultListView.onNoLoadMore();
                    }
                }
            }
        } else {
            // On failure, the load-more spinner stops. For a load-more, pageNum steps back so the
            // next scroll asks for the same page again.
            resultListView.onLoadMoreComplete();
            if(!isNewSearch){
                pageNum --;
            }
        }

        // Cleared after the response to the latest query, so the next onLoadMore appends instead of replacing.
        if(isNewSearch && rcode == AMapException.CODE_AMAP_SUCCESS && result != null && currentQuery.equals(result.getQuery())){
            isNewSearch = false;
        }
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page of the current keyword; on failure onPoiSearched steps pageNum
        // back.
        pageNum ++;
        searchPoi(keyword, pageNum);
    }

}
