/*
 * List of service centers with pull-to-refresh, built on RefreshAbsListFragment and showing one
 * page. The first-page request searches by the last known location when it is valid, or without
 * coordinates otherwise; the first location broadcast after each view is created triggers that
 * refresh. Each response is parsed from XML into mCenters, shown through the adapter, and written
 * to the cache as a JSON array that MultiMarkerMapActivity reads. isSetCacheComplete holds back
 * the header's map button until that write finishes, and isTogglingFavor lets only one favorite
 * request run at a time.
 */
package com.solrania.servicehelper.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.RefreshAbsListFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkServiceCenter;
import com.solrania.servicehelper.base.request.ServiceCenterRequest;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.common.interfaces.OnFavoriteToggleListener;
import com.solrania.servicehelper.common.interfaces.OnServiceCenterBriefClickListener;
import com.solrania.servicehelper.common.utils.LocationManageHelper;
import com.solrania.servicehelper.common.utils.Util;
import com.solrania.servicehelper.search.adapter.ServiceCenterListAdapter;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
import com.solrania.servicehelper.ui.SwipeRefreshListViewLayout;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.view.ServiceCenterViewActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchServiceCenterFragment extends RefreshAbsListFragment<ListView> implements View.OnClickListener
        , OnFavoriteToggleListener, OnServiceCenterBriefClickListener {

    private static final String TAG = SearchServiceCenterFragment.class.getSimpleName();

    protected ServiceCenterListAdapter mAdapter;
    protected View mHeaderView;
    private Location mLocation;
    private LocationManageHelper mLocationHelper;

    /**
     * Sent unchanged with every location search.
     */
    private int mApprove = 1;

    private int mCondition = 30;

    /**
     * Shared with the adapter, which is given this list; it is changed in place, so each change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<MbkServiceCenter> mCenters = new ArrayList<MbkServiceCenter>();

    /**
     * 최초 한번만 데이터를 내려받기 위한 값
     */
    private boolean isFirstLoading = false;
    /**
     * True while a favorite request is in flight; cancel, completion and failure all reset it.
     */
    private boolean isTogglingFavor = false;

    /**
     * 로케이션 헬퍼를 이용할지 말지
     */
    protected boolean isUseLocationHelper = false;

    /**
     * cache 가 안된 상태로 화면 전환 등이 될 경우를 위함.
     * 지도 띄울 때 기본값으로 채워진 데이터가 들어가므로
     * default 값으로는 true.
     */
    protected boolean isSetCacheComplete = true;

    private IntentFilter mFilter = new IntentFilter(LocationManageHelper.ACTION_LOCATION_FINISHED);
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String action = intent.getAction();
                if(LocationManageHelper.ACTION_LOCATION_FINISHED.equals(action)){
                    // Overwritten on every broadcast, and becomes null if the extra is missing,
                    // which sends the next search without coordinates.
                    mLocation = intent.getParcelableExtra(Location.class.getName());
                    // Only the first broadcast after onViewCreated refreshes; later ones just
                    // update mLocation for the next refresh.
                    if(isFirstLoading) {
                        isFirstLoading = false;
                        refresh();
                    }
                }
            }
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sendScreenView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationHelper = new LocationManageHelper(mActivity);

        setUseLocationHelper();

        // Registered in onCreate and unregistered in onDestroy, so locations are still received
        // while the view is destroyed.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
    }

    /**
     * Subclasses can override this to leave the flag false; the helper start, the header and the
     * map button all depend on it.
     */
    protected void setUseLocationHelper(){
        isUseLocationHelper = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(isUseLocationHelper) {
            mLocationHelper.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mLocationHelper.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view re-arms the one-time refresh on the next location broadcast.
        isFirstLoading = true;
    }

    protected void sendScreenView(){
        sendScreenView(getString(R.string.title_adv_all));
    }

    @Override
    protected BaseAdapter initDataAdapter() {
        mAdapter = new ServiceCenterListAdapter(mActivity, mAdapterView,
                R.layout.layout_service_center_list_item, -1, mCenters);
        return mAdapter;
    }

    @Override
    protected SwipeRefreshListViewLayout findSwipeRefreshableView(View v) {
        return (SwipeRefreshListViewLayout) v.findViewById(R.id.swipeable_listview);
    }

    @Override
    protected void requestFirstPage(int currentPage, AsyncTaskListener<String> l) {

        // The progress indicator shows only when there is nothing listed yet, so refreshing over
        // existing data shows none.
        if (mCenters == null || mCenters.isEmpty()) showProgress(-1);

        String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        // For example, with no location yet, or one that fails validation, searchBy is called with
        // only the phone number.
        if(mLocation != null && Util.validateLatlng(mLocation.getLatitude(),mLocation.getLongitude())){
            LOG.d(TAG,"Request by location");
            ServiceCenterRequest.searchByLocation("Normal",tel, mApprove, mLocation.getLatitude(),
                    mLocation.getLongitude(), mCondition, l);
        }else{
            LOG.d(TAG,"Request without location");
            ServiceCenterRequest.searchBy("Normal",tel,l);
        }

    }

    @Override
    protected void requestNextPage(int currentPage, AsyncTaskListener<String> l) {

    }

    @Override
    protected void processAfterFirstPageData(String data) {
        // The list is emptied before parsing, so a null response also leaves it empty.
        clear();
        // Set false until the cache write below finishes, so map-button clicks are ignored
        // meanwhile.
        isSetCacheComplete = false;
        if (data != null) {
            // Each element at that path becomes one service center, appended in document order.
            List<MbkServiceCenter> list = MbkXmlParser.parseList(data, "/benz/item/case_by_case", MbkServiceCenter.class);
            mCenters.addAll(list);

            setCaches();

        }else{
            isSetCacheComplete = true;
        }

        mAdapter.notifyDataSetChanged();
        setCurrentLastPage(-1);
    }

    /**
     * Converts each center to a JSON object through Gson and stores the array under the same URI
     * the map screen reads; every branch ends by setting isSetCacheComplete to true, immediately
     * or in the cache callback.
     */
    private void setCaches(){
        if(!mCenters.isEmpty()){
            Uri uri = MbkUri.SERVICE_CENTERS_PD;
            Gson gson = new Gson();
            JSONArray jsonArray = new JSONArray();
            int cnt = mCenters.size();
            for(int i=0; i<cnt;i++){
                try {
                    JSONObject json = new JSONObject(gson.toJson(mCenters.get(i)));
                    jsonArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The first conversion failure stops the loop; centers converted before it are
                    // still cached.
                    break;
                }
            }

            if(jsonArray.length() > 0) {
                MBkCache.put(uri, jsonArray, new InsertResultListener<Boolean>() {
                    @Override
                    public void onInsertCompleted(Boolean result) {
                        // Set regardless of the result value, so a failed write still releases the
                        // map button.
                        isSetCacheComplete = true;
                    }
                });
            }else{
                isSetCacheComplete = true;
            }

        }else{
            isSetCacheComplete = true;
        }
    }

    @Override
    protected void processAfterNextPageData(String data) {

    }

    @Override
    protected void initSwipeRefreshLayout(View v) {

        super.initSwipeRefreshLayout(v);
        if(isUseLocationHelper) {
            // The header is not selectable. It starts with the stored address until the location
            // helper updates it. A new view gets a new header, as the old one stays in the old list.
            mHeaderView = null;
            // The header is added without data and as not selectable, so tapping it does not count
            // as a list item click.
            mAdapterView.addHeaderView(getHeaderView(), null, false);
            ((TextView) getHeaderView().findViewById(R.id.txt_curr_loc)).setText(MBAccountManager.getAddress(MBKApp.appContext));
        }
    }

    protected View getHeaderView(){
        // Inflated once per view, so every caller works on the same header.
        if(mHeaderView == null){
            // The list is passed as parent only for layout parameters; addHeaderView is what
            // attaches the header.
            mHeaderView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.layout_header_service_center_list, mAdapterView, false);
        }
        return mHeaderView;
    }

    @Override
    protected void initViews(View v) {

        if(mLocationHelper != null &&isUseLocationHelper){

            // The helper gets the header's address text view, which it can update once a location
            // resolves.
            mLocationHelper.setAddressTextView((TextView) getHeaderView().findViewById(R.id.txt_curr_loc));
        }
    }

    @Override
    protected void attachListeners() {
        super.attachListeners();
        mAdapter.setOnServiceCenterBriefClickListener(this);
        mAdapter.setOnFavoriteToggleListener(this);

        if(isUseLocationHelper){
            // The header button is routed to onClick, which opens the map screen.
            getHeaderView().findViewById(R.id.btn_check_in_map_multimarker_map).setOnClickListener(this);
        }
    }

    @Override
    protected void onPreRequestNextPage() {
        super.onPreRequestNextPage();
        if(mAdapter != null){
            mAdapter.setIsLoadingData(true);
        }
    }

    @Override
    protected void onRefreshNextPageFinished() {
        if(mAdapter != null){
            mAdapter.setIsLoadingData(false);
        }
        super.onRefreshNextPageFinished();
    }

    private void requestToggleFavorite(final MbkServiceCenter center){

        String tel = MBAccountManager.getMyTel(appContext);
        // yn is the requested new state: a center that is a favorite now sends 0, one that is not
        // sends 1.
        final int yn = center.isFavoriteYn()?0:1;
        ServiceCenterRequest.toggleFavorite(tel, center.getCenterCd(), yn, new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                isTogglingFavor = false;
            }

            @Override
            public void onComplete(String result) {
                if (result != null) {
                    // The matching center is found by center code in the current list, so the
                    // update lands even if a refresh replaced the clicked object.
                    for (MbkServiceCenter temp : mCenters) {
                        if (temp.getCenterCd().equals(center.getCenterCd())) {
                            temp.setFavoriteYn((yn == 1));
                            break;
                        }
                    }
                    // A null result changes nothing in the list but still releases the toggle
                    // guard.
                    mAdapter.notifyDataSetChanged();
                }
                isTogglingFavor = false;
            }

            @Override
            public void onFail(Throwable error) {
                isTogglingFavor = false;
                // A failure shows its message as a toast only when there is one.
                if(error != null && error.getMessage() != null) {
                    Toast.makeText(MBKApp.appContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        mLocationHelper.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    protected void clear() {
        super.clear();
        mCenters.clear();
    }

    @Override
    public void onServiceCenterClicked(MbkServiceCenter center) {
        if(center != null){
            // Opens the detail screen with the center code, coordinates and distance as extras.
            Intent i = new Intent(appContext, ServiceCenterViewActivity.class);
            i.putExtra("centerCD",center.getCenterCd());
            i.putExtra("latitude",center.getLatitude());
            i.putExtra("longitude",center.getLongitude());
            i.putExtra("distance",center.getDistance());
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while isSetCacheComplete is false, so the map opens only after the
        // cache write for the latest response has ended.
        if(v.getId() == R.id.btn_check_in_map_multimarker_map && isSetCacheComplete) {

            Intent i = new Intent(appContext, MultiMarkerMapActivity.class);
            // Without a location both extras are 0, and the map screen decides through
            // validateLatlng whether to use them.
            i.putExtra("latitude",mLocation == null ? 0:mLocation.getLatitude());
            i.putExtra("longitude", mLocation == null ? 0:mLocation.getLongitude());
            startActivity(i);
        }
    }

    @Override
    public void onToggleClicked(MbkServiceCenter data) {
        // For example, a second tap while a request is in flight is dropped until that request
        // completes, fails or is cancelled.
        if (data != null && !isTogglingFavor) {
            isTogglingFavor = true;
            requestToggleFavorite(data);

        }
    }
}
