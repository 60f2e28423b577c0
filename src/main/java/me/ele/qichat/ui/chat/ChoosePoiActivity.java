/*
 * Shows a map and returns a chosen place as the activity result. The mode depends on whether a
 * `MyLatLonPoint` arrives in the "data" extra. With no extra it works as a picker: the device is
 * located, `handleLocation` places the self marker and calls `searchPoi`, and the asynchronous
 * `PoiSearchListener` feeds `handlePoiResult`, which fills `PoiAdapter` a page at a time. With an
 * extra it only displays that point with the "others" marker and hides the place list.
 * `finishWithImage` receives a map screenshot, saves it and returns the selected point plus the
 * saved image path. `pageIndex`, `selectedPoint` and the footer state are shared between these
 * callbacks and the listener classes.
 */
package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapScreenShotListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.support.widget.CustomException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.MyLatLonPoint;
import me.ele.qichat.core.util.BitmapUtils;
import me.ele.qichat.core.widgets.MyListView;
import me.ele.qichat.core.widgets.OnLoadMoreListener;

public class ChoosePoiActivity extends BaseActivity implements AMapLocationListener {
    /**
     * The base of the screenshot file name. A timestamp is appended on each save so files do not
     * overwrite each other.
     */
    private final String screenShotPath = "temp/map_screen_shot";
    private MapView mapView;
    AMap aMap;
    private ImageView relocateButton;
    List<MyLatLonPoint> poiList;
    private MyLatLonPoint currentLocation;
    private MyLatLonPoint initialLocation;
    private BitmapDescriptor selfMarkerIcon;
    private BitmapDescriptor othersMarkerIcon;
    private MarkerOptions selfMarkerOptions;
    MarkerOptions othersMarkerOptions;
    private CustomException exceptionView;
    private TextView sendButton;
    private TextView locationTextView;
    private MyListView poiListView;
    PoiAdapter poiAdapter;
    /**
     * 20 places are requested per page, within a radius of 200 around the located point given to
     * `SearchBound`.
     */
    private final int pageSize = 20;
    private final int searchRadius = 200;
    /**
     * Pipe-separated place categories passed as the query's type filter.
     */
    private final String poiTypes = "商务住宅|交通设施服务|餐饮服务|购物服务|生活服务|金融保险服务";
    /**
     * Page 0 rebuilds the query and replaces the list, while higher pages reuse the query and
     * append results.
     */
    int pageIndex = 0;
    // location
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    MyLatLonPoint selectedPoint = null;
    /**
     * Index 0 means the first place found is selected automatically after each first page.
     */
    int selectedIndex = 0;
    Marker selfMarker = null;
    Marker othersMarker = null;


    /**
     * replace existing marker with a new one built from the given options
     *
     * @param existingMarker marker to remove, could be null
     * @param newPosition    options of the new marker; nothing changes if null
     * @param showInCenter   whether to move the camera to the new marker
     * @return the new marker, or existingMarker if newPosition is null
     */
    Marker updateMarker(Marker existingMarker, MarkerOptions newPosition, boolean showInCenter) {
        if (newPosition != null) {
            if (existingMarker != null)
                existingMarker.remove();

            existingMarker = aMap.addMarker(newPosition);
            if (showInCenter) {
                // The camera pans to the new marker over 1300 ms, with no completion callback.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(newPosition.getPosition()), 1300, null);
            }
        }
        return existingMarker;
    }

    /**
     * @return saved file path, empty if saving failed
     */
    private String saveScreenShot(Bitmap bitmap) {
        String path = "";
        try {
            // The image is saved with quality 60 and the bitmap is recycled afterwards, so the
            // caller must not use it again. On `IOException` the path stays "".
            path = BitmapUtils.saveBitmap(this, bitmap, screenShotPath + "_" + System.currentTimeMillis(), 60);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If nothing has been selected yet, the place at `selectedIndex` is chosen, so
        // `finishWithImage` can still return a point.
        if (selectedPoint == null) {
            selectCurrentPoi();
        }
        return path;
    }

    private void initViews(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(me.ele.qichat.R.id.map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The map starts at zoom level 14 with no zoom buttons.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        sendButton = (TextView) findViewById(me.ele.qichat.R.id.btn_send);
        sendButton.setOnClickListener(clickListener);
        // Send stays disabled and faded until `handlePoiResult` receives at least one place.
        sendButton.setEnabled(false);
        sendButton.setTextColor(Color.parseColor("#8528C4C5"));
        locationTextView = (TextView) findViewById(me.ele.qichat.R.id.tvLocation);
        relocateButton = (ImageView) findViewById(me.ele.qichat.R.id.ivReLocat);
        relocateButton.setOnClickListener(clickListener);
        findViewById(me.ele.qichat.R.id.iv_headback).setOnClickListener(clickListener);
        exceptionView = (CustomException) findViewById(me.ele.qichat.R.id.exception_view);
        exceptionView.loaded();
        exceptionView.setClickReLoadListener(new PoiReloadListener(this));
        selfMarkerIcon = BitmapDescriptorFactory.fromResource(me.ele.qichat.R.drawable.icon_location_self);
        selfMarkerOptions = new MarkerOptions();
        selfMarkerOptions.icon(selfMarkerIcon);
        othersMarkerIcon = BitmapDescriptorFactory.fromResource(me.ele.qichat.R.drawable.icon_location_others);
        othersMarkerOptions = new MarkerOptions();
        othersMarkerOptions.icon(othersMarkerIcon);
        // With no initial point this is picker mode. Map scrolling is locked so the view stays on
        // the device's position, and the view-only back button and address line are hidden.
        if (initialLocation == null) {
            poiListView = (MyListView) findViewById(me.ele.qichat.R.id.lvPios);
            poiListView.setOnLoadMoreListener(loadMoreListener);
            poiAdapter = new PoiAdapter(this);
            poiListView.setAdapter(poiAdapter);
            poiListView.setOnItemClickListener(itemClickListener);
            aMap.getUiSettings().setScrollGesturesEnabled(false);
            findViewById(me.ele.qichat.R.id.iv_back).setVisibility(View.GONE);
            locationTextView.setVisibility(View.GONE);
        } else {
            // In display mode the given point gets the "others" marker and the camera is centered
            // on it. The list and header are hidden and its snippet is shown as the address.
            othersMarkerOptions.position(new LatLng(initialLocation.getLatitude(), initialLocation.getLongitude()));
            othersMarker = updateMarker(othersMarker, othersMarkerOptions, true);
            findViewById(me.ele.qichat.R.id.iv_back).setOnClickListener(clickListener);
            findViewById(me.ele.qichat.R.id.flPois).setVisibility(View.GONE);
            findViewById(me.ele.qichat.R.id.location_head_layout).setVisibility(View.GONE);
            locationTextView.setText(initialLocation.getSnippet());
        }
        // Location starts in both modes, so the self marker also appears when only displaying a
        // point.
        initLocation();
    }

    private View.OnClickListener clickListener = new PoiClickListener(this);

    private OnLoadMoreListener loadMoreListener = new PoiLoadMoreListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new PoiItemClickListener(this);

    private void handleLocation(AMapLocation location) {
        selfMarkerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
        // `animateCamera` comes from the last `startLocating` call. It is false for the first fix,
        // started by `initLocation`.
        selfMarker = updateMarker(selfMarker, selfMarkerOptions, animateCamera);
        if (shouldSearchPoi(location.getLatitude(), location.getLongitude())) {
            searchPoi(location.getLatitude(), location.getLongitude());
        }
        // `currentLocation` is updated only after `shouldSearchPoi`, so that check compares the
        // new fix with the previous one.
        currentLocation = new MyLatLonPoint("", "", location.getLatitude(), location.getLongitude());
    }

    void handlePoiResult(List<PoiItem> poiItems) {
        // Any non-empty result counts as possibly having more pages. Only an empty or null page
        // ends paging.
        boolean hasMore = false;
        if (poiItems != null && poiItems.size() > 0) {
            hasMore = true;
        }
        updateFooter(false, hasMore, false);
        if (hasMore) {
            List<MyLatLonPoint> newPoints = new ArrayList<MyLatLonPoint>();
            MyLatLonPoint point = null;
            for (PoiItem poiItem : poiItems) {
                String fullAddress = "";
                // A missing part is treated as an empty string.
                String cityName = poiItem.getCityName() == null ? "" : poiItem.getCityName();
                String district = poiItem.getAdName() == null ? "" : poiItem.getAdName();
                String address = poiItem.getSnippet() == null ? "" : poiItem.getSnippet();
                String province = poiItem.getProvinceName() == null ? "" : poiItem.getProvinceName();
                // The address is built as province, then city (skipped when equal to the
                // province), then the snippet with the district prefixed unless already present.
                // For example, province "P", city "P", district "D" and snippet "D Road" give "PD
                // Road", while snippet "Road" gives "PDRoad".
                fullAddress += province + (province.equals(cityName) ? "" : cityName);
                fullAddress += address.startsWith(district) ? address : district + address;
                point = new MyLatLonPoint(fullAddress, poiItem.getTitle(), poiItem.getLatLonPoint());
                newPoints.add(point);
            }
            sendButton.setEnabled(true);
            sendButton.setTextColor(Color.parseColor("#33b7b9"));
            // A first page, or a missing adapter, replaces the data and reselects the default
            // place. Later pages are appended without changing the selection.
            if (poiAdapter == null) {
                poiAdapter = new PoiAdapter(this, newPoints);
                poiListView.setAdapter(poiAdapter);
                selectCurrentPoi();
            } else if (pageIndex == 0) {
                poiAdapter.updateDataSource(newPoints);
                selectCurrentPoi();
            } else {
                poiAdapter.addDataSrouce(newPoints);
            }
            if (poiItems != null) {
                // The caller's list is emptied after its items are copied into `newPoints`.
                poiItems.clear();
            }
        }
    }

    void setLoadingState(boolean loading, boolean hasMore) {
        updateFooter(loading, hasMore, false);
    }

    /**
     * The footer shows while more data may exist. It is clickable only when shown and not loading.
     * With no more data it reads as finished.
     */
    private void updateFooter(boolean isLoading, boolean hasMore, boolean showEmptyFooter) {
        // 有更多数据或要求显示空footer时显示footer
        boolean showFooter = hasMore || showEmptyFooter;
        poiListView.setFooterVisible(showFooter);
        // 正在loading 或者隐藏footer时不能点击
        poiListView.setFooterEnable(!isLoading && showFooter);
        poiListView.setIsLoading(isLoading, isLoading ? "正在加载，请稍等！" : "点击加载更多");
        if (!hasMore) {
            poiListView.setIsLoading(false, "没有更多数据");
        }
        // An empty first page means nothing was found around the fix, so the exception view offers
        // a retry instead of the list.
        if (!hasMore && pageIndex == 0) {
            exceptionView.loadFaile();
            exceptionView.getExceptionIV().setVisibility(View.GONE);
            exceptionView.getExcepitonHitTV().setText("定位失败，点击重试");
        } else {
            exceptionView.loaded();
        }
    }

    /**
     * Search only in picker mode, and only when there is no earlier fix, the coordinates differ
     * exactly from it, or the place list is empty or missing.
     */
    private boolean shouldSearchPoi(double latitude, double longitude) {
        return initialLocation == null && (currentLocation == null || (latitude != currentLocation.getLatitude() || longitude != currentLocation.getLongitude()) || (poiList == null || poiList.size() <= 0));
    }

    void searchPoi(double latitude, double longitude) {
        // The footer switches to loading before the asynchronous request is sent.
        setLoadingState(true, true);
        // The query and `PoiSearch` are created only on page 0, so a later page requires an
        // earlier page-0 call. Later pages keep the first page's center point.
        if (pageIndex == 0) {
            poiQuery = new PoiSearch.Query("", poiTypes, "");
            poiQuery.setPageSize(pageSize);
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setBound(new SearchBound(new LatLonPoint(latitude, longitude), searchRadius));
            poiSearch.setOnPoiSearchListener(poiSearchListener);
        }
        poiQuery.setPageNum(pageIndex);
        poiSearch.searchPOIAsyn();
    }

    void finishWithImage(Bitmap bitmap) {
        // `saveScreenShot` may set `selectedPoint`, so it must run before the point is put into
        // the result.
        String path = saveScreenShot(bitmap);
        Intent intent = new Intent();
        intent.putExtra("data", selectedPoint);
        intent.putExtra("imagePath", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean animateCamera = false;

    /**
     * The animate flag is stored after the request is issued, and `handleLocation` reads it when
     * the fix is delivered.
     */
    void startLocating(boolean animate) {
        locationClient.startLocation();
        animateCamera = animate;
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        // The client asks for high accuracy with an address and a 15000 ms HTTP timeout, in
        // one-shot mode. Each `startLocating` call is expected to deliver a single fix, and mock
        // locations are disallowed.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setHttpTimeOut(15000);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(true);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        startLocating(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(me.ele.qichat.R.layout.activity_map);
        // The extra must be read before `initViews`, which branches on `initialLocation` to choose
        // the mode.
        initialLocation = (MyLatLonPoint) getIntent().getSerializableExtra("data");
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client and map view are stopped and destroyed, and both marker icons are
        // recycled, so nothing here may be used after destruction.
        locationClient.stopLocation();
        locationClient.onDestroy();
        mapView.onDestroy();
        if (poiList != null) {
            poiList.clear();
        }
        if (selfMarkerIcon != null) {
            selfMarkerIcon.recycle();
        }
        if (othersMarkerIcon != null) {
            othersMarkerIcon.recycle();
        }
    }

    private void selectCurrentPoi() {
        // The selection is guarded against an index past the list. The first row is then clicked
        // programmatically so the click listener applies its selection logic.
        if (selectedIndex > -1 && poiList.size() > selectedIndex) {
            selectedPoint = poiList.get(selectedIndex);
            itemClickListener.onItemClick(poiListView, poiListView.getChildAt(0), 0, 0);
        }
    }

    @Override
    public String getPageName() {
        return "选择位置页";
    }

    private PoiSearch poiSearch = null;
    private PoiSearch.Query poiQuery = null;

    OnMapScreenShotListener screenShotListener = new MapScreenShotListener(this);

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means the fix succeeded. Otherwise, in picking mode, loading stops
        // with no more data.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            handleLocation(aMapLocation);
        } else if (initialLocation == null) {
            setLoadingState(false, false);
        }
    }

    /**
     * Search results reach `handlePoiResult` through this listener instance, which is registered
     * on each new page-0 search.
     */
    private PoiSearch.OnPoiSearchListener poiSearchListener = new PoiSearchListener(this);
} // class
