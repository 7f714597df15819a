/*
 * Shows the service information step of the pickup flow with a single confirm button. Confirm asks
 * the host listener to move on to PickupCarSelectionFragment and passes this fragment's arguments
 * along unchanged. The home item instead reports a cancel to PickupDeliveryReservationActivity
 * with the same arguments.
 */
package com.solrania.servicehelper.reserve.pickupdelivery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.reserve.OnNextStepProcessListener;

public class ServiceInfoFragment extends Fragment implements View.OnClickListener {

    private OnNextStepProcessListener mListener;
    private Button mConfirm;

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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registers the fragment for options-menu callbacks, which is how the home item
        // reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service_info, container, false);

        initViews(v);

        attachListener();

        return v;
    }

    private void initViews(View v) {
        mConfirm = (Button) v.findViewById(R.id.confirm_btn);
    }

    private void attachListener() {
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.confirm_btn) {
            if (mListener != null) {
                // The same argument bundle is forwarded to the car-selection step, so values
                // supplied earlier travel with the flow.
                mListener.onProcess(PickupCarSelectionFragment.class.getName(), getArguments());
            }
        }
    }

    /**
     * This casts the host to PickupDeliveryReservationActivity, so it works only inside that
     * activity.
     */
    private void onCancelProcess() {
        ((PickupDeliveryReservationActivity) getActivity()).onCancelReceived(ServiceInfoFragment.class.getName(), getArguments());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onCancelProcess();
        }
        // True is returned for every item, not only home, so each one is treated as consumed.
        return true;
    }
}
