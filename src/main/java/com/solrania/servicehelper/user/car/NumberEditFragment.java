/*
 * Dialog that lets the user type a car number and hands it to the host activity through
 * OnNumberUpdateListener. onAttach casts the host, and throws a ClassCastException at attach time
 * if the host does not implement the interface. onCreateDialog builds an alert around an inflated
 * edit field and keeps that field for the confirm handler.
 */
package com.solrania.servicehelper.user.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.solrania.servicehelper.R;

public class NumberEditFragment extends DialogFragment {
	public interface OnNumberUpdateListener {
		public void onUpdate(String num);
	}
	
	private OnNumberUpdateListener mListener;
	private EditText edit;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnNumberUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnNumberUpdateListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.change_car_number)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// edit is assigned in onCreateDialog before the dialog can be shown, so it
						// is set when confirm is pressed. The text is passed as typed, including
						// an empty string.
						String num = edit.getText().toString();
						mListener.onUpdate(num);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel dismisses explicitly. Confirm relies on the AlertDialog closing
						// itself after a button press.
						dismiss();
					}
				});
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_number_edit, null);
		builder.setView(v);
		edit = (EditText) v.findViewById(R.id.edit_num);
		return builder.create();
	}
}
