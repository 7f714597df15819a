/*
 * A time-line dialog that reports the tapped time slot to its host activity and closes. The host
 * must implement OnTimeSelectListener. Otherwise the dialog dismisses as it attaches.
 */
package com.solrania.servicehelper.reserve.pickupdelivery;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.solrania.servicehelper.base.model.MbkTime;
import com.solrania.servicehelper.reserve.TimeLineFragment;

public class PickupTimeLineFragment extends TimeLineFragment {

    private OnTimeSelectListener mListener;

    /**
     * The cast checks the host's contract. On failure mListener stays null, so taps never report
     * anything.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnTimeSelectListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MbkTime time = (MbkTime) mListView.getItemAtPosition(position);
        if (time != null && mListener != null) {
            mListener.onTimeLineSelected(time.getTime());
        }
        dismiss();
    }


    /**
     * Implemented by PickupTimeSelectActivity, which shows the string and keeps it for the result.
     */
    public interface OnTimeSelectListener {
        void onTimeLineSelected(String timeLine);
    }

}
