package com.solrania.servicehelper.user.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrania.servicehelper.base.model.MbkModelName;

import java.util.List;

/**
 * Single-choice list adapter that shows each item by its model name. The row layout's root is the
 * TextView.
 */
public class ModelNameAdapter extends ArrayAdapter<MbkModelName> {

	public ModelNameAdapter(Context context, int resource, List<MbkModelName> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}
