/*
 * Collects the details of a pickup-delivery reservation and submits them: car registration date,
 * pickup date and time, pickup address and mileage. After the view is created it reads the step
 * arguments, then loads a reservation cached under the user's phone number. If nothing is cached
 * it builds a new reservation from those arguments, and in either case it shows the car image and
 * model. Each selection button opens a picker or activity, and the result comes back through
 * onActivityResult by request code 31, 32 or 33 into plain fields. Confirm checks those fields,
 * asks the user, copies them into the reservation and sends it; on completion it broadcasts,
 * empties the cache entry and finishes the activity.
 */
package com.solrania.servicehelper.reserve.pickupdelivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.BaseFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkPickupReserve;
import com.solrania.servicehelper.base.request.PickupRequest;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.reserve.OnNextStepProcessListener;
import com.solrania.servicehelper.reserve.SearchAddressActivity;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
import com.solrania.servicehelper.storage.interfaces.QueryResultListener;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class RegisterInfosFragment extends BaseFragment implements View.OnClickListener {

    private OnNextStepProcessListener mListener;
    private ImageView mImage;
    private EditText mDistance;
    private TextView mAddress;
    private TextView mModel;
    private TextView mRegDateBtn;
    private TextView mPickDateBtn;
    private TextView mAddressBtn;
    private TextView mPickupDateTv;
    private TextView mRegisteredTv;
    private Button mConfirm;
    private Button mCancel;
    /**
     * The car index, service-order index and center code come from the fragment arguments, and the
     * two indexes are -1 when absent. They are used only to seed a new reservation when the cache
     * has none, and later to build the pickup-time intent.
     */
    private int mCarIdx;
    private int mSoIdx;
    private String mCenterCd;
    // 주소관련 변수
    private String mAddressDetail;
    /**
     * Both address fields are set from the address search result (request 31). Only mAddressDetail
     * is checked before confirming.
     */
    private String mZipcode;

    // 차량등록일
    private String mCarInsertDate;
    // 픽업 날짜/시간
    private String mPickupDate;
    /**
     * Both values are set from the pickup-time activity result (request 33). Both must be non-null
     * before Confirm will open the reservation dialog.
     */
    private String mPickupTime;

    // 예약 정보
    private MbkPickupReserve mReservation;

    /**
     * The dialog is created lazily on the first showProgress call and reused for later requests.
     */
    private ProgressDialog mProgress;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails at attach time, with a message
            // naming the activity.
            mListener = (OnNextStepProcessListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnNextStepProcessListener");
        }

        sendScreenView(getString(R.string.screen_pickup_register_infos));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register_infos, container, false);

        initViews(v);

        attachListener();

        return v;
    }

    private void initViews(View v) {
        mImage = (ImageView) v.findViewById(R.id.image);

        mDistance = (EditText) v.findViewById(R.id.distance);

        mAddress = (TextView) v.findViewById(R.id.reserve_address);
        // 차종
        mModel = (TextView) v.findViewById(R.id.car_model);
        // 등록일 버튼
        mRegDateBtn = (TextView) v.findViewById(R.id.car_register_date_selection);
        // 요청날짜 버튼
        mPickDateBtn = (TextView) v.findViewById(R.id.car_pickup_datetime_selection);
        // 픽업주소 버튼
        mAddressBtn = (TextView) v.findViewById(R.id.pickup_address_selection);
        // 요청날짜 텍스트뷰
        mPickupDateTv = (TextView) v.findViewById(R.id.car_pickup_datetime);
        // 등록일 텍스트뷰
        mRegisteredTv = (TextView) v.findViewById(R.id.car_register_date);

        mConfirm = (Button) v.findViewById(R.id.confirm_btn);
        mCancel = (Button) v.findViewById(R.id.cancel_btn);

    }

    private void attachListener() {
        mRegDateBtn.setOnClickListener(this);
        mPickDateBtn.setOnClickListener(this);
        mAddressBtn.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read first, because the cache callback uses mCarIdx, mSoIdx and
        // mCenterCd to seed a new reservation.
        fetchDatas();
        loadCachedData();
    }

    private void fetchDatas() {
        Bundle args = getArguments();
        if (args != null) {
            mCenterCd = args.getString("centercd");
            mSoIdx = args.getInt("so_idx", -1);
            mCarIdx = args.getInt("caridx", -1);
        }
    }

    private void loadCachedData() {

        final String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        // The cache entry is addressed by the pickup-delivery URI with the phone number as the
        // "key" query parameter. clearCache builds the same URI, so both methods touch one entry.
        Uri uri = MbkUri.SERVICE_RESERVATION_PICKUP_DELIVERY.buildUpon().appendQueryParameter("key", tel).build();

        MBkCache.get(uri, new QueryResultListener<JSONObject>() {

            @Override
            public void onQueryCompleted(JSONObject result) {
                Gson gson = new Gson();
                // A cached JSON object is mapped onto MbkPickupReserve by Gson. A null result
                // leaves mReservation as it was.
                if (result != null) {
                    mReservation = gson.fromJson(result.toString(), MbkPickupReserve.class);
                }

                if (mReservation == null) {
                    // 처음 들어왔다면 새로만들고 기본 다 채움.
                    mReservation = new MbkPickupReserve();
                    mReservation.setCarIdx(mCarIdx);
                    mReservation.setSo_idx(mSoIdx);
                    mReservation.setCenterCd(mCenterCd);
                }

                // Binding happens inside the callback, so the image and model appear only once the
                // cache query has completed.
                bindInitData();

            }
        });
    }


    private void bindInitData() {
        if (mReservation != null) {

            String imgUrl = mReservation.getL_img();
            // The large image URL is preferred, and the small one is used only when the large one
            // is null.
            if (imgUrl == null) {
                imgUrl = mReservation.getS_img();
            }
            Picasso.with(MBKApp.appContext).load(imgUrl).into(mImage);
            mModel.setText(mReservation.getModel());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, such as the user backing out, leaves the earlier
        // selections untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 31 is the address search, 32 is the registration-date dialog (which targets this
                // fragment) and 33 is the pickup-time activity. These codes must match the ones
                // passed in onClick.
                case 31:
                    setAddress(data);
                    break;
                case 32:
                    setRegisterDate(data);
                    break;
                case 33:
                    setPickupDates(data);
            }
        }

    }

    private void setAddress(Intent data) {

        if (data != null) {
            mZipcode = data.getStringExtra("zipcode");
            mAddressDetail = data.getStringExtra("address1");
            // The zipcode is shown in brackets before the address, for example zipcode 12345 and
            // "Main St" display as "[12345]Main St".
            mAddress.setText("[" + mZipcode + "]" + mAddressDetail);
        }
    }


    private void setPickupDates(Intent data) {
        if (data != null) {

            mPickupDate = data.getStringExtra("pickupdate");
            mPickupTime = data.getStringExtra("pickuptime");
            // The date and time are shown joined by a single space.
            mPickupDateTv.setText(mPickupDate + " " + mPickupTime);
        }
    }

    private void setRegisterDate(Intent data) {
        if (data != null) {
            mCarInsertDate = data.getStringExtra("carinsertdate");
            mRegisteredTv.setText(mCarInsertDate);
        }
    }

    private void showReserveConfirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.reserve_confirm_title)
                .setMessage(R.string.pickup_confirm_message)
                .setPositiveButton(R.string.reserve_btn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The analytics event is sent before the reservation request starts.
                        sendEvent(R.string.fc_GA_EventCategory1
                                , R.string.fc_GA_EventAction1
                                , R.string.fc_GA_EventLabel_pickup);

                        requestReservation();
                    }
                })
                .setNegativeButton(R.string.common_cancel, null);

        builder.create().show();
    }

    private void requestReservation() {
        // The dialog cannot be cancelled by the user, so it stays up until one of the listener
        // callbacks dismisses it.
        showProgress();

        String tel = MBAccountManager.getMyTel(MBKApp.appContext);

        // The picked values stay in fields until submission and are copied into the reservation
        // only here.
        mReservation.setCarInsertDate(mCarInsertDate);
        mReservation.setPickupAdd(mAddressDetail);
        mReservation.setPickupPost(mZipcode);
        mReservation.setPickupDate(mPickupDate);
        mReservation.setPickupTime(mPickupTime);

        // A blank mileage field becomes 0. Any other text goes through Integer.parseInt, so
        // "12000" becomes 12000 km.
        int distance = TextUtils.isEmpty(mDistance.getText().toString()) ? 0 : Integer.parseInt(mDistance.getText().toString());
        mReservation.setRunKm(distance);

        PickupRequest.reservePickup(tel, mReservation, new AsyncTaskListener<String>() {

            @Override
            public void onCancel() {
                // Each callback dismisses the progress dialog. Cancel does nothing else, so the
                // form stays as it was.
                dismissProgress();
            }

            @Override
            public void onComplete(String result) {
                dismissProgress();
                // The completion dialog appears only on success, and it leads to the broadcast,
                // the cache clear and the finish.
                showDoneDialog();
            }

            @Override
            public void onFail(Throwable error) {
                dismissProgress();

                // A toast is shown only when both the error and its message are non-null.
                // Otherwise the failure only hides the progress dialog.
                if (error != null && error.getMessage() != null) {
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void showDoneDialog() {
        // Both the OK button and cancelling the dialog call onFinished, so either way out reaches
        // the broadcast and the cache clear.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.reserve_complete)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onFinished();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LOG.v("Reserve", "[onCancel]");
                        onFinished();
                    }
                });
        builder.create().show();
    }

    private void onFinished() {
        // The completion action is sent through LocalBroadcastManager, so only receivers
        // registered in this app process get it.
        Intent intent = new Intent("com.solrania.servicehelper.reserve.complete");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        // The activity is not finished here; clearCache finishes it once the cache write reports
        // back.
        clearCache();
    }

    private void clearCache() {

        String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        Uri uri = MbkUri.SERVICE_RESERVATION_PICKUP_DELIVERY.buildUpon()
                .appendQueryParameter("key", tel)
                .build();

        // The entry is overwritten with an empty JSON object rather than removed. The activity
        // finishes only in the write callback, whatever the Boolean result.
        MBkCache.put(uri, new JSONObject(), new InsertResultListener<Boolean>() {
            @Override
            public void onInsertCompleted(Boolean result) {
                getActivity().finish();
            }
        });
    }

    private void showProgress() {
        // The dialog is configured once as indeterminate, with outside touches and back presses
        // unable to cancel it.
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
            mProgress.setIndeterminate(true);
            mProgress.setMessage(getString(R.string.loading));
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setCancelable(false);
        }

        // The isShowing check keeps a second call from showing the same dialog twice.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void dismissProgress() {
        // Nothing happens if the dialog was never created or is already hidden.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void showValidationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.pickup_form_incomplete)
                .setNeutralButton(R.string.ok, null);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.confirm_btn) {
            // Confirm requires the registration date, pickup date, pickup time and address detail.
            // The zipcode and mileage are not checked here.
            if (mCarInsertDate != null
                    && mPickupTime != null
                    && mPickupDate != null
                    && mAddressDetail != null) {
                showReserveConfirmDialog();
            } else {
                showValidationDialog();
            }

        } else if (v.getId() == R.id.cancel_btn) {
            onCancelProcess();

        } else if (v.getId() == R.id.car_register_date_selection) {
            // The date picker is shown as a dialog fragment with this fragment as its target and
            // code 32, so its result arrives through onActivityResult.
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            PickupDatePickerFragment f = new PickupDatePickerFragment();
            f.setTargetFragment(this, 32);
            f.show(ft, PickupDatePickerFragment.class.getName());

        } else if (v.getId() == R.id.car_pickup_datetime_selection) {
            Intent intent = new Intent(MBKApp.appContext, PickupTimeSelectActivity.class);
            intent.putExtra("centercd", mCenterCd);
            intent.putExtra("so_idx", mSoIdx);
            // The service type and car index are read from mReservation, which is assigned only in
            // the cache callback.
            intent.putExtra("servicetypecd", mReservation.getServiceTypeCd());
            intent.putExtra("caridx", mReservation.getCarIdx());
            startActivityForResult(intent, 33);

        } else if (v.getId() == R.id.pickup_address_selection) {
            Intent intent = new Intent(MBKApp.appContext, SearchAddressActivity.class);
            startActivityForResult(intent, 31);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home (up) item is handled like the Cancel button. True is returned for every item,
        // so each one is treated as consumed.
        if (item.getItemId() == android.R.id.home) {
            onCancelProcess();
        }

        return true;
    }

    /**
     * This only works inside PickupDeliveryReservationActivity; the host receives this class name
     * and the original arguments.
     */
    private void onCancelProcess() {
        ((PickupDeliveryReservationActivity) getActivity()).onCancelReceived(RegisterInfosFragment.class.getName(), getArguments());
    }

}
