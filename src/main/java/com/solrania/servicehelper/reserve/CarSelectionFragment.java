/*
 * Lets the user pick one of their registered cars from a swipeable pager as one step of the
 * reservation flow. After the view is created it reads the step arguments and calls refresh.
 * requestPage asks for the car list by the account's phone number, and processAfterPage parses the
 * XML reply into mCars, the list that backs the pager adapter. Confirming merges the car on the
 * current page into the cached reservation keyed by that phone number. Once the write completes,
 * it asks the host to open TimeSelectFragment; cancel goes back through the host's
 * onCancelReceived.
 */
package com.solrania.servicehelper.reserve;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.RefreshFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkReserve;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.reserve.adapter.ReserveCarPageAdapter;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
import com.solrania.servicehelper.storage.interfaces.QueryResultListener;
import com.solrania.servicehelper.ui.CustomCirclePageIndicator;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarSelectionFragment extends RefreshFragment implements View.OnClickListener{

    private static final String TAG = CarSelectionFragment.class.getSimpleName();
    protected ViewPager mPager;
    private CustomCirclePageIndicator mIndicator;
    private ImageView mRightArrow;
    private ImageView mLeftArrow;
    private Button mConfirmBtn;
    private Button mCancelBtn;
    private ReserveCarPageAdapter mAdapter;
    /**
     * The adapter is given this same list instance, so processAfterPage refills it in place and
     * pager positions index straight into it.
     */
    protected ArrayList<MbkCar> mCars = new ArrayList<MbkCar>();
    protected TextView mTitleText;

    /**
     * Set in onAttach. It stays non-null afterwards because attaching to a host that does not
     * implement the interface throws.
     */
    protected OnNextStepProcessListener mListener;

    /**
     * Read from the "so_idx" argument, which defaults to -1 when the key is absent.
     */
    protected int mSoIdx;
    protected String mCenterCd;
    private String mServiceTypeCd;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // that names the activity.
            mListener = (OnNextStepProcessListener) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement OnNextStepProcessListener");
        }

        sendScreenView();
    }

    /**
     * Protected so a subclass can report a different screen name while keeping the attach-time
     * call.
     */
    protected void sendScreenView(){
        sendScreenView(getString(R.string.screen_car_select));
    }

    @Override
    protected View createChildView() {
        // attachToRoot is false, so the inflated view comes back unattached and refreshLayout only
        // supplies its layout parameters.
        return mActivity.getLayoutInflater().inflate(R.layout.fragment_car_selection, refreshLayout, false);
    }

    @Override
    protected SwipeRefreshLayout findSwipeRefreshableView(View v) {
        return (SwipeRefreshLayout)v.findViewById(R.id.swipe_refresh);
    }

    @Override
    protected void initViews(View v) {
        mPager = (ViewPager)v.findViewById(R.id.pager);
        mIndicator = (CustomCirclePageIndicator)v.findViewById(R.id.indicator);
        mRightArrow = (ImageView)v.findViewById(R.id.arrow_right);
        mLeftArrow = (ImageView)v.findViewById(R.id.arrow_left);
        mConfirmBtn = (Button)v.findViewById(R.id.ok);
        mCancelBtn = (Button)v.findViewById(R.id.cancel);
        mTitleText = (TextView)v.findViewById(R.id.title);

        // Both arrows start hidden. processAfterPage shows the right one once two or more cars are
        // loaded, and page changes handle them after that.
        mLeftArrow.setVisibility(View.GONE);
        mRightArrow.setVisibility(View.GONE);
    }


    @Override
    protected void initAdapter() {
        // The adapter holds mCars itself, so later changes to the list appear after
        // notifyDataSetChanged.
        mAdapter = new ReserveCarPageAdapter(mActivity, mCars);
        mPager.setAdapter(mAdapter);
        initIndicator();
    }

    private void initIndicator(){
        mIndicator.setMarginBetweenCircles(18f);
        mIndicator.setFillColor(getResources().getColor(R.color.indicator_fill));
        mIndicator.setPageColor(getResources().getColor(R.color.indicator_page));
        // The indicator is bound only after the pager has its adapter, so it can read the page
        // count.
        mIndicator.setViewPager(mPager);
    }

    @Override
    protected void attachListeners() {
        super.attachListeners();
        mLeftArrow.setOnClickListener(this);
        mRightArrow.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first page hides the left arrow and the last page hides the right one. For
                // example, with 3 cars position 2 equals size-1, so only the left arrow shows.
                if (position == 0){
                    mLeftArrow.setVisibility(View.GONE);
                    mRightArrow.setVisibility(View.VISIBLE);
                } else if (position == mCars.size()-1) {
                    mLeftArrow.setVisibility(View.VISIBLE);
                    mRightArrow.setVisibility(View.GONE);
                } else {
                    mLeftArrow.setVisibility(View.VISIBLE);
                    mRightArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before the first refresh, so mCenterCd and mServiceTypeCd are set
        // before setCache can seed a new reservation with them.
        fetchArgs();
        refresh();
    }

    private void fetchArgs(){
        if (getArguments() != null){
            Bundle arg = getArguments();
            mSoIdx = arg.getInt("so_idx", -1);
            mCenterCd = arg.getString("centercd");
            mServiceTypeCd = arg.getString("servicetypecd");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void requestPage(AsyncTaskListener<String> l) {
        String tel = MBAccountManager.getMyTel(appContext);
        UserRequest.getMyCarList(tel, l);
    }

    @Override
    protected void processAfterPage(String data) {
        // Clearing first makes a refresh replace the list instead of appending to it. A null reply
        // leaves the list empty.
        mCars.clear();
        if (data != null){
            // Each case_by_case node under /benz/item becomes one MbkCar.
            List<MbkCar> list = MbkXmlParser.parseList(data, "/benz/item/case_by_case", MbkCar.class);
            mCars.addAll(list);
        }
        mAdapter.setPages(mCars);
        mAdapter.notifyDataSetChanged();

        // The right arrow needs at least two cars to have anywhere to go. The left arrow is left
        // as it is, because a reload is expected to land on page 0.
        if (mCars.size() > 1){
            mRightArrow.setVisibility(View.VISIBLE);
        } else {
            mRightArrow.setVisibility(View.GONE);
        }
    }

    // Stores the selected car in the cached reservation, then moves on to time selection.
    protected void setCache(){
        String tel = MBAccountManager.getMyTel(appContext);
        // The cache entry is keyed by the phone number. ReserveConfirmFragment later reads and
        // clears this same URI.
        final Uri uri = MbkUri.SERVICE_RESERVATION.buildUpon().appendQueryParameter("key", tel).build();
        MBkCache.get(uri, new QueryResultListener<JSONObject>() {
            @Override
            public void onQueryCompleted(JSONObject result) {
                Gson gson = new Gson();
                MbkReserve reserve;

                // An existing cached reservation is reused, so fields from earlier steps survive.
                // Without one, a fresh reservation is seeded with the center and service type
                // codes from the arguments.
                if (result != null){
                    reserve = gson.fromJson(result.toString(), MbkReserve.class);
                } else {
                    reserve = new MbkReserve();
                    reserve.setCenterCd(mCenterCd);
                    reserve.setServiceTypeCd(mServiceTypeCd);
                }

                // onClick only calls setCache when mCars is non-empty, so the current pager index
                // refers to a loaded car.
                final MbkCar car = mCars.get(mPager.getCurrentItem());
                LOG.v(TAG, "Car idx : "+car.getCarIdx());
                reserve.setCarIdx(car.getCarIdx());
                reserve.setCarNo(car.getNumber());
                reserve.setModel(car.getModel());
                reserve.setS_img(car.getS_img());
                reserve.setL_img(car.getL_img());

                final int carIdx = car.getCarIdx();

                try {
                    // The reservation is serialized with Gson and re-parsed into a JSONObject,
                    // because the cache stores JSONObject values. A JSONException shows a toast
                    // and stays on this step.
                    JSONObject json = new JSONObject(gson.toJson(reserve));
                    MBkCache.put(uri, json, new InsertResultListener<Boolean>() {
                        @Override
                        public void onInsertCompleted(Boolean result) {
                            // The Boolean insert result is not inspected. The next step opens
                            // whenever the callback fires, provided a listener is attached.
                            if (mListener != null){
                                // The fragment's own argument bundle is extended with the car
                                // fields and passed on, so TimeSelectFragment also receives the
                                // center and service arguments.
                                final Bundle arg = getArguments();
                                arg.putInt("caridx", carIdx);
                                arg.putString("carmodel", car.getModel());
                                arg.putString("carno", car.getNumber());
                                mListener.onProcess(TimeSelectFragment.class.getName(), arg);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.car_select_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ok){
            // The click is ignored when no listener is attached or no cars have loaded.
            if (mListener != null && !mCars.isEmpty()){
                setCache();
            }


        } else if (v.getId() == R.id.cancel){
            onCancelProcess();
        } else if (v.getId() == R.id.arrow_left){
            int position = mPager.getCurrentItem();
            // Bounds checks keep the arrows from paging past either end of mCars.
            if (position > 0){
                mPager.setCurrentItem(position-1, true);
            }
        } else if (v.getId() == R.id.arrow_right){
            int position = mPager.getCurrentItem();
            if (position < mCars.size()-1){
                mPager.setCurrentItem(position+1, true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home is treated as cancel. Returning true consumes every menu item, not only home.
        if (item.getItemId() == android.R.id.home){
            onCancelProcess();
        }
        return true;
    }

    /**
     * The host must be a ReserveCommonOptionActivity, or the cast throws. That activity maps this
     * step back to ServicesFragment.
     */
    protected void onCancelProcess(){
        ((ReserveCommonOptionActivity)mActivity).onCancelReceived(CarSelectionFragment.class.getName(), getArguments());
    }
}
