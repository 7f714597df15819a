/*
 * Shows one pickup or delivery service request and lets the user dial the service center or the
 * driver. The launching intent supplies the request index and a process status code. That code
 * picks both the PickupRequest detail call that is made and the apply method that fills the views
 * from the parsed MbkPickupServiceDetail. The dial buttons use the same parsed detail, so they do
 * nothing until a reply has arrived.
 */
package com.solrania.servicehelper.user.history;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkPickupServiceDetail;
import com.solrania.servicehelper.base.request.PickupRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.squareup.picasso.Picasso;

public class PickupDeliveryViewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The request index and process status code come from the intent and are both -1 when absent.
     */
    private int mPdIdx;
    private int mProcessStatusCd;

    private ImageView mProfile;
    private TextView mStaff;
    private TextView mStaffName;
    private TextView mStaffPosition;
    private TextView mCenterName;
    private TextView mContactText;
    private TextView mContact;
    private TextView mTimeText;
    private TextView mTime;
    private TextView mLocation;
    private TextView mLocationAddress;
    private Button mCallCenter;
    private Button mCallStaff;
    private View mDiv;

    private MbkPickupServiceDetail mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_delivery_view);

        setChildLevelActionbar(R.string.pick_delivery_view_title);

        fetchDatas();
        initViews();
        attachListener();
        requestDetail();

    }

    private void fetchDatas() {

        Intent i = getIntent();
        if(i != null) {

            mPdIdx = i.getIntExtra("pdidx", -1);
            mProcessStatusCd = i.getIntExtra("processstatuscd", -1);
        }

        // Both values must be positive, and the switches below handle only codes 1 to 3.
        if(mPdIdx <= 0 || mProcessStatusCd <=0 ) {
            finish();
        }
    }

    private void initViews() {

        mProfile = (ImageView)findViewById(R.id.profile);
        mStaff = (TextView)findViewById(R.id.staff);
        mStaffName = (TextView)findViewById(R.id.staff_name);
        mStaffPosition = (TextView)findViewById(R.id.staff_position);
        mCenterName = (TextView)findViewById(R.id.center_name);
        mContact = (TextView)findViewById(R.id.contact);
        mContactText = (TextView)findViewById(R.id.contact_text);
        mTimeText = (TextView)findViewById(R.id.time_text);
        mTime = (TextView)findViewById(R.id.time);
        mLocationAddress = (TextView)findViewById(R.id.location_address);
        mLocation = (TextView)findViewById(R.id.location);
        mCallCenter = (Button)findViewById(R.id.call_center);
        mCallStaff = (Button)findViewById(R.id.call_staff);
        mDiv = findViewById(R.id.div1);
    }

    private void attachListener() {
        mCallCenter.setOnClickListener(this);
        mCallStaff.setOnClickListener(this);
    }

    private void requestDetail() {

        String tel = MBAccountManager.getMyTel(appContext);

        // One listener serves all three request kinds, since each reply is parsed the same way.
        // Unlike the reservation detail screen, this screen shows no progress dialog, and a cancel
        // is ignored.
        AsyncTaskListener<String> resultListener = new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(String result) {

                // applyResult runs even for a null result; it then leaves the views untouched
                // unless an earlier reply has already set mDetail.
                if(result != null) {
                    bindData(result);
                }
                applyResult();
            }

            @Override
            public void onFail(Throwable error) {
                if(error != null && error.getMessage() != null) {
                    Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // process status: 1 in processing, 2 pickup, 3 delivery
        switch (mProcessStatusCd) {

            case 1:
                PickupRequest.pickupDeliveryListDetail(tel, mPdIdx, resultListener);
                break;
            case 2:
                PickupRequest.pickupDetail(tel, mPdIdx, resultListener);
                break;
            case 3:
                PickupRequest.deliveryDetail(tel, mPdIdx, resultListener);
                break;
            // Any other code sends no request, so the screen keeps its layout defaults.
            default:

        }

    }

    private void bindData(String data) {

        // The case_by_case element under /benz/item is parsed the same way for every status code.
        mDetail = MbkXmlParser.parse(data, "/benz/item/case_by_case", MbkPickupServiceDetail.class);

    }

    private void applyResult() {

        if(mDetail != null) {
            // This switch must use the same code as requestDetail, so that the fields read match
            // the request that produced them.
            switch (mProcessStatusCd) {

                case 1:
                    applyInProcessing(mDetail);
                    break;
                case 2:
                    applyPickup(mDetail);
                    break;
                case 3:
                    applyDelivery(mDetail);
                    break;
                default:

            }
        }
    }

    /**
     * Fills the views before a driver is assigned: the center phone as the contact, the preferred
     * date and address, a waiting-for-allocation label in the staff name, and the divider hidden.
     * The profile image and staff position stay as the layout defines them.
     */
    private void applyInProcessing(MbkPickupServiceDetail service) {

        mCenterName.setText(service.getCenterName());
        mContact.setText(service.getCenterTel());
        mTimeText.setText(R.string.pick_delivery_prefer_time);
        mTime.setText(service.getPreferDate());
        mLocation.setText(R.string.pick_delivery_prefer_location);
        mLocationAddress.setText(service.getPreferAddr());

        mStaffName.setText(R.string.wait_for_allocation);

        mDiv.setVisibility(View.GONE);
    }

    /**
     * Pickup and delivery fill the same views from different fields. Here the driver's photo,
     * name, position and phone are shown, then the pickup date, time and address.
     */
    private void applyPickup(MbkPickupServiceDetail service) {

        String url = service.getDriverImg();
        if(url != null) {

            // A null URL skips the load and leaves the layout's image in place.
            Picasso.with(this).load(url).into(mProfile);
        }

        mCenterName.setText(service.getCenterName());
        mStaffName.setText(service.getDriverName());
        mStaffPosition.setText(service.getDriverPosition());
        mContact.setText(service.getDriverTel());
        mContactText.setText(R.string.pick_delivery_driver_tel);
        mTimeText.setText(R.string.pick_delivery_pickup_time);
        mTime.setText(service.getPickupDate() + " " + service.getPickupTime());
        mLocation.setText(R.string.pick_delivery_pickup_location);
        mLocationAddress.setText(service.getPickupAdd());

    }

    /**
     * Works the same as applyPickup, except that the time label, date, time and address come from
     * the delivery fields.
     */
    private void applyDelivery(MbkPickupServiceDetail service) {

        String url = service.getDriverImg();
        if(url != null) {

            Picasso.with(this).load(url).into(mProfile);
        }

        mCenterName.setText(service.getCenterName());
        mStaffName.setText(service.getDriverName());
        mStaffPosition.setText(service.getDriverPosition());
        mContact.setText(service.getDriverTel());
        mContactText.setText(R.string.pick_delivery_driver_tel);
        mTimeText.setText(R.string.pick_delivery_delivery_time);
        mTime.setText(service.getDeliveryDate() + " " + service.getDeliveryTime());
        mLocation.setText(R.string.pick_delivery_delivery_location);
        mLocationAddress.setText(service.getDeliveryAdd());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new extras. fetchDatas
        // reads the extras only once, from onCreate.
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {

        // Neither button does anything before the detail arrives, or when parsing produced null.
        if(mDetail == null) {
            return;
        }

        if(v.getId() == R.id.call_center) {
            if(mDetail.getCenterTel() != null) {
                actionDial(mDetail.getCenterTel());
            }
        } else if(v.getId() == R.id.call_staff) {
            // A null number is skipped. In the processing state the contact view shows the center
            // number, but this button still dials only the driver number.
            if(mDetail.getDriverTel() != null) {
                actionDial(mDetail.getDriverTel());
            }
        }
    }

    private void actionDial(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        Intent i = new Intent(Intent.ACTION_DIAL);
        i.setData(Uri.parse("tel:" + number));
        startActivity(i);
    }
}
