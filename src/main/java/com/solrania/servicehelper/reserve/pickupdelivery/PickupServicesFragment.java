/*
 * Gathers the checked service types into a comma-separated code and stores it in the
 * pickup/delivery draft before moving on to car selection. processSave reads the draft from
 * MBkCache under the phone-number key, or builds a new one from the center code and service-order
 * index. It sets the service type code, writes the draft back, and only after that write hands
 * "servicetypecd" and "so_idx" to PickupCarSelectionFragment. Cancel asks
 * PickupDeliveryReservationActivity to close.
 */
package com.solrania.servicehelper.reserve.pickupdelivery;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.model.MbkPickupReserve;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.reserve.ServicesFragment;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
import com.solrania.servicehelper.storage.interfaces.QueryResultListener;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PickupServicesFragment extends ServicesFragment {
    private static final String TAG = PickupServicesFragment.class.getSimpleName();

    @Override
    protected void sendScreenView() {
        sendScreenView(getString(R.string.screen_pickup_services));
    }

    @Override
    protected void processSave() {

        String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        // This URI matches the one in PickupCarSelectionFragment and PickupTimeSelectActivity, so
        // all three share one draft.
        final Uri uri = MbkUri.SERVICE_RESERVATION_PICKUP_DELIVERY.buildUpon().appendQueryParameter("key", tel).build();
        MBkCache.get(uri, new QueryResultListener<JSONObject>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onQueryCompleted(JSONObject result) {
                MbkPickupReserve bookingItem = null;
                Gson gson = new Gson();
                // An existing draft keeps any car chosen before, because only the service type is
                // overwritten below.
                if (result != null) {
                    bookingItem = gson.fromJson(result.toString(), MbkPickupReserve.class);
                } else {
                    bookingItem = new MbkPickupReserve();
                    bookingItem.setCenterCd(mCenterCd);
                    bookingItem.setSo_idx(mSoIdx);
                }

                String type = "";
                // Each checked code gets a trailing comma, so ["01", "03"] becomes "01,03," and
                // the trim below leaves "01,03".
                for (int i = 0; i < mChecks.size(); i++) {
                    type += mChecks.get(i) + ",";
                }
                if (type.contains(",")) {
                    type = type.substring(0, type.length() - 1);
                }

                final String argType = type;
                // With nothing checked, the method returns before saving or navigating, so the
                // user stays on this screen.
                if (TextUtils.isEmpty(type)) {
                    return;
                } else {
                    LOG.v(TAG, "ServiceTypeCD = " + type);
                    bookingItem.setServiceTypeCd(type);
                }

                JSONObject jsonobject = null;
                try {
                    jsonobject = new JSONObject(gson.toJson(bookingItem));
                    MBkCache.put(uri, jsonobject, new InsertResultListener<Boolean>() {
                        @Override
                        public void onInsertCompleted(Boolean result) {

                            // The write still happens when no listener is attached, but navigation
                            // is skipped.
                            if (mListener != null) {
                                Bundle arg = getArguments();
                                arg.putString("servicetypecd", argType);
                                // The service-order index is put in explicitly, so the time
                                // selection screen later has it even if it was never in the
                                // arguments.
                                arg.putInt("so_idx", mSoIdx);
                                mListener.onProcess(PickupCarSelectionFragment.class.getName(), arg);
                            }
                        }
                    });

                } catch (JSONException e) {
                    // A serialization failure is only logged, and the screen neither saves nor
                    // advances.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onCancelProcess() {
        ((PickupDeliveryReservationActivity) getActivity()).onCancelReceived(PickupServicesFragment.class.getName(), getArguments());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false leaves every menu item, including home, to the activity.
        return false;
    }
}
