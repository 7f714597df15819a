/*
 * Hands the car chosen in the pager on to the stored pickup/delivery draft and then advances the
 * flow. The draft is a JSON object in MBkCache, keyed by the user's phone number, and
 * PickupServicesFragment uses the same key. setCache reads the draft, or builds one from the
 * center code and service-order index, then writes the car fields into it. After the cache write
 * finishes, it passes the arguments bundle plus "caridx" to RegisterInfosFragment through
 * mListener. Cancel and the home button hand control back to PickupDeliveryReservationActivity.
 */
package com.solrania.servicehelper.reserve.pickupdelivery;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkPickupReserve;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.reserve.CarSelectionFragment;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
import com.solrania.servicehelper.storage.interfaces.QueryResultListener;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PickupCarSelectionFragment extends CarSelectionFragment {
    private static final String TAG = PickupCarSelectionFragment.class.getSimpleName();

    @Override
    protected void sendScreenView() {
        sendScreenView(getString(R.string.screen_pickup_car_select));
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mTitleText.setText(R.string.pickup_car_select_title);
    }

    @Override
    protected void setCache() {
        String tel = MBAccountManager.getMyTel(appContext);
        // The "key" query parameter is the phone number, so each account reads and overwrites a
        // single draft at this URI.
        final Uri uri = MbkUri.SERVICE_RESERVATION_PICKUP_DELIVERY.buildUpon().appendQueryParameter("key", tel).build();
        MBkCache.get(uri, new QueryResultListener<JSONObject>() {
            @Override
            public void onQueryCompleted(JSONObject result) {
                MbkPickupReserve bookingItem = null;
                Gson gson = new Gson();
                // A cached draft keeps the service types saved in the previous step. A missing one
                // starts from only the center code and service-order index.
                if (result != null) {
                    bookingItem = gson.fromJson(result.toString(), MbkPickupReserve.class);
                } else {
                    bookingItem = new MbkPickupReserve();
                    bookingItem.setCenterCd(mCenterCd);
                    bookingItem.setSo_idx(mSoIdx);
                }

                // Reads the car on the pager's current page, so mCars must hold an entry at that
                // index.
                MbkCar carItem = mCars.get(mPager.getCurrentItem());
                bookingItem.setCarIdx(carItem.getCarIdx());
                bookingItem.setModel(carItem.getModel());
                bookingItem.setS_img(carItem.getS_img());
                bookingItem.setL_img(carItem.getL_img());


                // Kept final so the insert callback below can put it into the arguments.
                final int carIdx = carItem.getCarIdx();

                JSONObject jsonobject = null;
                try {
                    jsonobject = new JSONObject(gson.toJson(bookingItem));
                    // Navigation waits for the write to complete, so the next step sees a draft
                    // that already holds the car. The callback ignores the Boolean result.
                    MBkCache.put(uri, jsonobject, new InsertResultListener<Boolean>() {
                        @Override
                        public void onInsertCompleted(Boolean result) {
                            Bundle arg = getArguments();
                            // The arguments bundle is reused and only gains "caridx", so earlier
                            // keys such as "servicetypecd" travel on.
                            arg.putInt("caridx", carIdx);
                            mListener.onProcess(RegisterInfosFragment.class.getName(), arg);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If serialization fails, nothing is written and the screen stays on car
                    // selection with a short toast.
                    Toast.makeText(getActivity(), R.string.car_select_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The activity answers this class name by loading PickupServicesFragment with the same
     * arguments.
     */
    @Override
    protected void onCancelProcess() {
        ((PickupDeliveryReservationActivity) mActivity).onCancelReceived(PickupCarSelectionFragment.class.getName(), getArguments());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onCancelProcess();
            return true;
        }
        // Every menu item is reported as consumed, and only the home button triggers a cancel.
        return true;
    }

}
