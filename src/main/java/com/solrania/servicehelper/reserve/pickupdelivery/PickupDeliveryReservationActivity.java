/*
 * Hosts the pickup/delivery reservation steps, starting with PickupServicesFragment and sending
 * screen analytics. onCancelReceived gives backward navigation: a cancel from services closes the
 * activity, and a cancel from car selection or registration loads the step before it with the same
 * arguments.
 */
package com.solrania.servicehelper.reserve.pickupdelivery;

import android.os.Bundle;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.reserve.ReserveOptionBaseActivity;

public class PickupDeliveryReservationActivity extends ReserveOptionBaseActivity {
    private static final String TAG = PickupDeliveryReservationActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        sendScreenView(getString(R.string.screen_pickup_delivery));

    }


    @Override
    protected void initActionbar() {
        setChildLevelActionbar(R.string.title_pickup_delivery);
    }


    @Override
    protected String getInitFragmentClass() {
        return PickupServicesFragment.class.getName();
    }

    /**
     * Any class name outside the three listed is ignored, so the cancel has no effect.
     */
    public void onCancelReceived(String clss, Bundle arg) {

        if (PickupServicesFragment.class.getName().equals(clss)) {
            finish();
        } else if (PickupCarSelectionFragment.class.getName().equals(clss)) {
            loadFragment(PickupServicesFragment.class.getName(), arg);
        } else if (RegisterInfosFragment.class.getName().equals(clss)) {
            loadFragment(PickupCarSelectionFragment.class.getName(), arg);
        }
    }
}
