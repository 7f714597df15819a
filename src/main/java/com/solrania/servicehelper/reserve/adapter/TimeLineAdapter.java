package com.solrania.servicehelper.reserve.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrania.servicehelper.base.model.MbkTime;

import java.util.List;

/**
 * Lists the bookable times of a day by their "HH:mm" text. The row layout's root is the TextView.
 */
public class TimeLineAdapter extends ArrayAdapter<MbkTime> {

	public TimeLineAdapter(Context context, int resource, List<MbkTime> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getTime());
		return view;
	}
}
