/*
 * A date picker that sends the chosen date back as a zero-padded "yyyy-MM-dd" string. It delivers
 * the string to its target fragment's onActivityResult under the "carinsertdate" extra.
 */
package com.solrania.servicehelper.reserve.pickupdelivery;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;

import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.user.car.DatePickerFragment;

public class PickupDatePickerFragment extends DatePickerFragment {

    /**
     * Left empty, so no listener is bound from the activity and the result goes only through the
     * target fragment.
     */
    @Override
    protected void setOnDateCompleteListener(Activity activity) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


        LOG.v("Date", "year = " + year + ", monthOfYear = " + monthOfYear + ", dayOfMonth = " + dayOfMonth);

        String mm = "";
        String dd = "";
        // DatePicker months are zero-based. Month 8 with day 5 becomes "09" and "05", giving
        // "<year>-09-05".
        monthOfYear = monthOfYear + 1;
        mm = (monthOfYear < 10) ? '0' + Integer.toString(monthOfYear) : Integer.toString(monthOfYear);
        dd = (dayOfMonth < 10) ? '0' + Integer.toString(dayOfMonth) : Integer.toString(dayOfMonth);

        String date = Integer.toString(year) + '-' + mm + '-' + dd;


        Intent intent = new Intent();
        intent.putExtra("carinsertdate", date);
        // Needs setTargetFragment to have been called before showing, and reuses that request code
        // with RESULT_OK.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

    }

}
