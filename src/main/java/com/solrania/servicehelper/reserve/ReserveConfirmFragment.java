/*
 * Shows the cached reservation for a final check and then submits it. After the view is created,
 * it reads the reservation stored under the user's phone number, fills the views, and requests
 * center details that overwrite the cached address and phone. Confirm opens a dialog, and
 * accepting sends the reservation behind a blocking progress dialog. After success, closing the
 * done dialog broadcasts a local completion intent, overwrites the cache entry with an empty
 * object, and finishes the activity.
 */
package com.solrania.servicehelper.reserve;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.BaseFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkReserve;
import com.solrania.servicehelper.base.model.MbkServiceCenter;
import com.solrania.servicehelper.base.request.ServiceCenterRequest;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
import com.solrania.servicehelper.storage.interfaces.QueryResultListener;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ReserveConfirmFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = ReserveConfirmFragment.class.getSimpleName();

    private ImageView mImage;
    private TextView mModel;
    private TextView mNumber;
    private TextView mTel;
    private TextView mCenterButtonTxt;
    private RelativeLayout mCenterButton;
    private Button mConfirm;
    private TextView mCenterAddr;
    private TextView mCenterTel;
    private TextView mReserveTime;

    /**
     * Stays null until the cache query returns a stored reservation. While it is null, bindData
     * fills nothing.
     */
    private MbkReserve mReservation;
    private MbkServiceCenter mCenter;

    /**
     * Created lazily once and reused for later requests.
     */
    private ProgressDialog mProgress;

    private OnNextStepProcessListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a ClassCastException.
            mListener = (OnNextStepProcessListener) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement OnNextStepProcessListener");
        }

        sendScreenView(getString(R.string.screen_reserve_confirm));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reserve_confirm, container, false);
        // Views must be looked up before attachListeners, which sets click listeners on them.
        initViews(v);
        attachListeners();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until the views exist, because the cache callback writes straight into
        // them through bindData.
        loadCachedReservation();
    }

    private void loadCachedReservation(){
        String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        final Uri uri = MbkUri.SERVICE_RESERVATION.buildUpon().appendQueryParameter("key", tel).build();
        MBkCache.get(uri, new QueryResultListener<JSONObject>() {
            @Override
            public void onQueryCompleted(JSONObject result) {
                // A null cache result leaves mReservation unset, so bindData then changes nothing.
                if (result != null){
                    Gson gson = new Gson();
                    mReservation = gson.fromJson(result.toString(), MbkReserve.class);
                }

                bindData();
            }
        });
    }

    private void initViews(View v){
        mImage = (ImageView)v.findViewById(R.id.image);
        mModel = (TextView)v.findViewById(R.id.model);
        mNumber = (TextView)v.findViewById(R.id.number);
        mTel = (TextView)v.findViewById(R.id.tel);
        mCenterButtonTxt = (TextView)v.findViewById(R.id.center);
        mCenterButton = (RelativeLayout) v.findViewById(R.id.center_button);
        mCenterAddr = (TextView)v.findViewById(R.id.center_address);
        mCenterTel = (TextView)v.findViewById(R.id.center_tel);
        mReserveTime = (TextView)v.findViewById(R.id.reserve_time);
        mConfirm = (Button)v.findViewById(R.id.confirm);
    }

    private void attachListeners(){
        mConfirm.setOnClickListener(this);
        mCenterButton.setOnClickListener(this);
    }

    private void bindData(){
        if (mReservation != null){
            // The center request is fired first. Its asynchronous reply replaces the cached
            // address and phone set below once it arrives.
            requestCenter();

            String imgUrl = mReservation.getS_img();
            // The small image is preferred, and the large one is used only when the small URL is
            // null.
            if (imgUrl == null){
                imgUrl = mReservation.getL_img();
            }

            Picasso.with(MBKApp.appContext).load(imgUrl).into(mImage);
            mModel.setText(mReservation.getModel());
            mNumber.setText(mReservation.getCarNo());
            mTel.setText(MBAccountManager.getMyTel(MBKApp.appContext));
            // The center name is inserted into a format string and rendered as HTML.
            mCenterButtonTxt.setText(Html.fromHtml(getString(R.string.reserve_center_format, mReservation.getCenterName())));
            mCenterTel.setText(mReservation.getCenterTel());
            mCenterAddr.setText(mReservation.getCenterAddr());

            // Booking date and time are joined with a space, parsed as "yyyy-MM-dd HH:mm" and
            // shown with an AM/PM marker. If parsing fails, the time view is left unchanged.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat dfReverse = new SimpleDateFormat("yyyy년 MM월 dd일 aa hh:mm");
            try {
                // The hh field is the 12-hour clock, so a booking time of 14:30 is shown as 02:30
                // after the afternoon marker.
                Date date = df.parse(mReservation.getBookingDate() + " " + mReservation.getBookingTime());
                mReserveTime.setText(dfReverse.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestCenter(){
        String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        // Cancel and failure do nothing, so the values taken from the cache stay on screen.
        ServiceCenterRequest.getDetail(mReservation.getCenterCd(), tel, "PD", new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(String result) {
                if (result != null){
                    bindCenterResult(result);
                }
            }

            @Override
            public void onFail(Throwable error) {

            }
        });
    }

    private void bindCenterResult(String data){
        // A reply that does not parse to a center leaves the address and phone views unchanged.
        mCenter = MbkXmlParser.parse(data, "/benz/item/case_by_case", MbkServiceCenter.class);

        if (mCenter != null){
            mCenterAddr.setText(mCenter.getAddress());
            mCenterTel.setText(mCenter.getTel());
        }
    }

    private void showConfirmDialog(){
        // The positive button records an analytics event and then submits the reservation. The
        // negative button only closes the dialog.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.reserve_confirm_title)
                .setMessage(R.string.reserve_confirm_message)
                .setPositiveButton(R.string.reserve_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendEvent(R.string.fc_GA_EventCategory1, R.string.fc_GA_EventAction1, R.string.fc_GA_EventLabel_reserve);
                        requestReserve();
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        b.create().show();

    }

    private void showProgress(){
        if (mProgress == null){
            mProgress = new ProgressDialog(getActivity());
            mProgress.setIndeterminate(true);
            mProgress.setMessage(getString(R.string.loading));
            // The dialog cannot be cancelled by touch or back, which keeps the screen blocked
            // until a request callback dismisses it.
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setCancelable(false);
        }

        // Checking isShowing means repeated calls show the single dialog only once.
        if (!mProgress.isShowing()){
            mProgress.show();
        }

    }

    private void dismissProgress(){
        if (mProgress != null && mProgress.isShowing()){
            mProgress.dismiss();
        }
    }

    private void requestReserve(){
        showProgress();
        String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        // Every outcome dismisses the progress dialog. Only success shows the done dialog, and a
        // failure toast appears only when the error carries a message.
        ServiceCenterRequest.reserve(tel, mReservation, new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgress();
            }

            @Override
            public void onComplete(String result) {
                dismissProgress();
                showDoneDialog();
            }

            @Override
            public void onFail(Throwable error) {
                dismissProgress();
                if (error != null && error.getMessage() != null){
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showDoneDialog(){
        // Both the OK button and cancelling the dialog lead to onFinished, so the flow ends either
        // way.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.reserve_complete)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onFinished();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LOG.v("Reserve", "[onCancel]");
                        onFinished();
                    }
                });
        b.create().show();
    }

    private void onFinished(){
        // The broadcast goes through LocalBroadcastManager, so only receivers registered in this
        // process get it.
        Intent i = new Intent("com.solrania.servicehelper.reserve.complete");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
        clearCache();
    }

    private void clearCache(){
        String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        Uri uri = MbkUri.SERVICE_RESERVATION.buildUpon().appendQueryParameter("key", tel).build();
        // An empty object is stored under the same phone-number key, overwriting the reservation.
        // The activity finishes once the write completes.
        MBkCache.put(uri, new JSONObject(), new InsertResultListener<Boolean>() {
            @Override
            public void onInsertCompleted(Boolean result) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button reacts here.
        if (v.getId() == R.id.confirm){
            showConfirmDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home is treated as cancel. Returning true consumes every menu item.
        if (item.getItemId() == android.R.id.home){
            onCancelProcess();
        }
        return true;
    }

    /**
     * The host maps this step back to TimeSelectFragment and passes the same arguments.
     */
    private void onCancelProcess(){
        ((ReserveCommonOptionActivity)getActivity()).onCancelReceived(ReserveConfirmFragment.class.getName(), getArguments());
    }
}
