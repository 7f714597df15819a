/*
 * Shows a dialog listing the bookable times for a center, order and date taken from the arguments.
 * It loads the times as XML when the dialog is built. A tapped time is sent back to the target
 * fragment through onActivityResult with RESULT_OK, after which the dialog closes. The caller must
 * supply arguments and a target fragment.
 */
package com.solrania.servicehelper.reserve;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkTime;
import com.solrania.servicehelper.base.request.AsRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.reserve.adapter.TimeLineAdapter;
import com.solrania.servicehelper.user.account.MBAccountManager;

import java.util.ArrayList;
import java.util.List;

public class TimeLineFragment extends DialogFragment implements
		AdapterView.OnItemClickListener {

	protected ListView mListView;

	/**
	 * Shared with the adapter, so bindTimes refills it in place.
	 */
	private ArrayList<MbkTime> mTimes = new ArrayList<MbkTime>();
	private TimeLineAdapter mAdapter;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.reserve_choice_time);

		View v = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_timeline, null);
		mListView = (ListView) v.findViewById(R.id.timeListView);
		
		mAdapter = new TimeLineAdapter(getActivity(),
				android.R.layout.simple_list_item_1, mTimes);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		builder.setView(v);

		// Starts the fetch before the dialog exists. Results arrive through the listener and
		// refresh the adapter.
		requestTimeLine();

		return builder.create();
	}

	private void requestTimeLine() {
		String tel = MBAccountManager.getMyTel(MBKApp.appContext);
		String centerCd = getArguments().getString("centercd");
		// A missing "so_idx" is sent as 0, and no check is made on it here.
		int soIdx = getArguments().getInt("so_idx", 0);
		String date = getArguments().getString("bookingdate");
		AsRequest.getTimeLines(tel, centerCd, soIdx, date,
				new AsyncTaskListener<String>() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(String result) {
						if (result != null) {
							bindTimes(result);
						}
					}

					@Override
					public void onFail(Throwable error) {
						if (error != null && error.getMessage() != null) {
							Toast.makeText(getActivity(), error.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
						// A failed request closes the dialog whether or not a message was shown.
						dismiss();
					}
				});
	}

	private void bindTimes(String data) {
		mTimes.clear();

		List<MbkTime> list = MbkXmlParser.parseList(data, "/benz/item/case_by_case",
				MbkTime.class);
		mTimes.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item lookup goes through the ListView, so a null item only skips the result and the
		// dialog still closes.
		MbkTime time = (MbkTime) mListView.getItemAtPosition(position);
		if (time != null) {
			Intent i = new Intent();
			i.putExtra("bookingtime", time.getTime());
			// The chosen time goes back under the key "bookingtime", together with the request
			// code the caller set with its target fragment.
			getTargetFragment().onActivityResult(getTargetRequestCode(),
					Activity.RESULT_OK, i);
		}

		dismiss();
	}

}
