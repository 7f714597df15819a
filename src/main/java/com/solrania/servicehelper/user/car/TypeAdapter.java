package com.solrania.servicehelper.user.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrania.servicehelper.base.model.MbkModel;

import java.util.List;

/**
 * Single-choice list adapter that shows each item by its model type. The row layout's root is the
 * TextView.
 */
public class TypeAdapter extends ArrayAdapter<MbkModel> {

	public TypeAdapter(Context context, int resource, List<MbkModel> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getType());
		return view;
	}
}
