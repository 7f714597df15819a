/*
 * Dialog fragment that lets the user pick a date, starting from today, and reports it to the host
 * activity as a zero-padded "year-MM-dd" string. The host is bound in onAttach and must implement
 * OnDateCompleteListener, or attaching fails with ClassCastException. The DatePickerDialog is
 * built without its own date listener. Its OK button reads the picker and calls onDateSet
 * directly, while Cancel only dismisses.
 */
package com.solrania.servicehelper.user.car;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.common.LOG;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment 
		implements DatePickerDialog.OnDateSetListener {

	private OnDateCompleteListener mListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Rebinds on every attach, so the callback always targets the current activity instance.
		setOnDateCompleteListener(activity);
	}
	
	protected void setOnDateCompleteListener(Activity activity) {
		try {
			mListener = (OnDateCompleteListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDateCompleteListener");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current time as the default values for the picker
	    final Calendar calendar = Calendar.getInstance();
	    int year = calendar.get(Calendar.YEAR);
	    int month = calendar.get(Calendar.MONTH);
	    int day = calendar.get(Calendar.DAY_OF_MONTH);

	    // Create a new instance of DatePickerDialog and return it
	    final DatePickerDialog dialog = new DatePickerDialog(getActivity(), null, year, month, day);
	    dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, 
	    	getString(R.string.common_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dlg, int which) {
					// Reads the picker's values at the moment OK is pressed, so any edits the user
					// made are included.
					DatePicker picker = dialog.getDatePicker();
					onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
				}
	    	
	    });
	    dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, 
	    	getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismiss();
				}
	    	
	    });
	    return dialog;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		LOG.v("Date", "year = " + year + ", monthOfYear = " + monthOfYear + ", dayOfMonth = " + dayOfMonth);
		// monthOfYear is zero-based, so one is added before padding. Month 0 becomes "01", month
		// 10 becomes "11", and day 5 becomes "05"; the year is not padded.
		String monthText = (monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : Integer.toString(monthOfYear + 1);
		String dayText = (dayOfMonth < 10) ? "0" + dayOfMonth: Integer.toString(dayOfMonth);
		String time = Integer.toString(year) + "-" + monthText + "-" + dayText;
		mListener.onComplete(time);
	}
	
	/**
	 * Implemented by the host activity to receive the formatted date.
	 */
	public interface OnDateCompleteListener {
		void onComplete(String time);
	}

}
