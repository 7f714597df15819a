/*
 * Map screen that shows cached service centers as markers, plus a pin for the user's position.
 * onCreate reads start coordinates from the intent, sets up the map fragment and map, then asks
 * the cache for the service-center list; the cache callback rebuilds centers with Gson and redraws
 * every marker. mLat and mLng are shared: set from the intent, overwritten by each
 * location-finished broadcast, and read when the markers are redrawn. Lifecycle calls are passed
 * on to the location helper, and onResume retries getting the map if it was not ready in onCreate.
 */
package com.solrania.servicehelper.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.base.model.MbkServiceCenter;
import com.solrania.servicehelper.common.Constants;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.common.utils.LocationManageHelper;
import com.solrania.servicehelper.common.utils.Util;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.storage.interfaces.QueryResultListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiMarkerMapActivity extends BaseActivity {

    private SupportMapFragment mMapFragment;
    private GoogleMap mMap;

    /**
     * Start coordinates, -1 when an extra is missing; whether a pair is usable is decided only by
     * Util.validateLatlng.
     */
    private double mLat, mLng;

    /**
     * Refilled by the cache callback, which clears it first only when the cached result holds an
     * item array.
     */
    private ArrayList<MbkServiceCenter> centers = new ArrayList<MbkServiceCenter>();

    /**
     * At most one my-pin exists; drawMyPin removes the previous marker before adding a new one.
     */
    private Marker mMyPin;

    private LocationManageHelper mLocationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        mLocationHelper = new LocationManageHelper(this);

        sendScreenView(getString(R.string.screen_name_multimarker));

        // Location-finished broadcasts move the my-pin marker but not the camera. Unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mFilter);

        setContentView(R.layout.activity_multimarker_map);
        setChildLevelActionbar(R.string.activity_label_map_info);
        // Must run before initViews, because setMap moves the camera to the intent coordinates.
        fetchArgs();

        initViews();
        attachListener();
        // The cache callback draws onto mMap, so the map is set up before the cached list is
        // requested.
        loadCachedData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLocationHelper.onStart();
    }

    private void fetchArgs(){
        Intent i = getIntent();
        if(i != null){
            // The list fragment sends 0 for both values when it has no location; -1 covers a
            // missing extra.
            mLat = i.getDoubleExtra("latitude",-1);
            mLng =i.getDoubleExtra("longitude",-1);
        }
    }

    private void initViews(){

        initMapFragment();
        initMap();
    }

    private void attachListener(){

    }

    private void initMap(){
        if(mMap == null){
            // getMap can return null before the fragment has built its view, for example right
            // after the transaction below. setMap then does nothing, and onResume asks again.
            mMap = mMapFragment.getMap();
            setMap();
        }
    }

    private void initMapFragment(){
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already in the container, for example after the activity is recreated, is
        // reused instead of adding a second one.
        mMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.activity_multimarker_map_map_view);
        if(mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            // commitAllowingStateLoss does not throw if the state has already been saved.
            fm.beginTransaction().replace(R.id.activity_multimarker_map_map_view,mMapFragment).commitAllowingStateLoss();
        }

    }
    private void setMap(){
        if(mMap != null) {
            mMap.getUiSettings().setAllGesturesEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setIndoorLevelPickerEnabled(true);
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mMap.setMyLocationEnabled(true);
            mMap.setTrafficEnabled(true);
            mMap.setBuildingsEnabled(true);
            mMap.setIndoorEnabled(true);

            // Start at the passed location, or at the head center if it is invalid
            LatLng loc = null;
            // For example, with no extras both values stay at -1, and the camera starts at the
            // head center if validateLatlng rejects that pair.
            if(Util.validateLatlng(mLat,mLng)){
                loc = new LatLng(mLat,mLng);
            }else{
                loc = Constants.HEAD_CENTER_LOCATION;
            }
            // newLatLng keeps the current zoom; drawInitCurrent later zooms in to 16 when the
            // coordinates are valid.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(loc));

        }
    }

    private IntentFilter mFilter = new IntentFilter(LocationManageHelper.ACTION_LOCATION_FINISHED);
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String action = intent.getAction();
                if(LocationManageHelper.ACTION_LOCATION_FINISHED.equals(action)){
                    // The location is read from the extra keyed by the Location class name, so the
                    // location helper must send it under that key.
                    Location l = intent.getParcelableExtra(Location.class.getName());
                    if(l != null){
                        mLat = l.getLatitude();
                        mLng = l.getLongitude();
                        drawMyPin(new LatLng(mLat,mLng));
                    }
                }
            }

        }
    };

    private void loadCachedData(){
        Uri uri = MbkUri.SERVICE_CENTERS_PD;
        MBkCache.get(uri,new QueryResultListener<JSONObject>() {
            @Override
            public void onQueryCompleted(JSONObject result) {
                if(result != null){
                    // A result without an "item" array keeps the previous centers, but the markers
                    // are still redrawn below.
                    JSONArray array = result.optJSONArray("item");
                    if(array != null){
                        clear();
                        Gson gson = new Gson();
                        int cnt = array.length();
                        for(int i=0; i<cnt; i++){
                            // Each array element is turned back into a JSON string so Gson can map
                            // it to a service center.
                            MbkServiceCenter center = gson.fromJson(array.optJSONObject(i).toString(),MbkServiceCenter.class);
                            centers.add(center);
                        }
                    }
                }
                // Runs even for a null result, so the my-pin and the info window adapter are still
                // set up.
                drawCenterMarkers();
            }
        });
    }

    private void drawCenterMarkers() {
        // Removes every marker, the my-pin included; drawInitCurrent adds it back at the current
        // mLat and mLng.
        mMap.clear();
        drawInitCurrent();
        if (centers != null && centers.size() > 0) {
            int cnt = centers.size();
            for (int i = 0; i < cnt; i++) {
                MbkServiceCenter center = centers.get(i);
                // Centers whose coordinates fail validation get no marker.
                if (Util.validateLatlng(center.getLatitude(), center.getLongitude())) {
                    LatLng loc = new LatLng(center.getLatitude(), center.getLongitude());
                    mMap.addMarker(new MarkerOptions().position(loc).title(center.getCenterName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_service_center)));
                }
            }
        }
        // The adapter and click listener are set again on every redraw, replacing the previous
        // ones.
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

            }
        });
    }

    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        public CustomInfoWindowAdapter() {
        }

        @Override
        public View getInfoWindow(Marker marker) {

            // A fresh view is inflated for each marker that opens an info window, with no parent.
            View infoWindow = getLayoutInflater().inflate(R.layout.layout_map_info_window, null);
            TextView addressInfoView = (TextView) infoWindow.findViewById(R.id.txt_map_info_window_address);
            if(!TextUtils.isEmpty(marker.getTitle())) {
                addressInfoView.setText(marker.getTitle());
            }else{
                // With getInfoContents also returning null, a marker without a title gets the
                // map's default info window.
                infoWindow = null;
            }
            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * Redraws the my-pin at the current coordinates, opens its info window and zooms the camera to
     * level 16 on it; invalid coordinates draw nothing.
     */
    private void drawInitCurrent(){
        if(Util.validateLatlng(mLat,mLng)){
            LatLng loc = new LatLng(mLat,mLng);
            drawMyPin(loc);
            mMyPin.showInfoWindow();
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 16f));
        }
    }

    private void drawMyPin(LatLng loc) {
        if (mMap != null) {
            if (mMyPin != null) {
                mMyPin.remove();
            }
            mMyPin = mMap.addMarker(new MarkerOptions().position(loc).title(getString(R.string.hint_my_pin)));
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Retries getting the map, which may have been null in onCreate while the fragment built
        // its view.
        initMap();
        mLocationHelper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocationHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void clear(){
        centers.clear();
    }
}
