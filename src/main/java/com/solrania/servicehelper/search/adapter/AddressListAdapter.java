/*
 * Labels each zip-code search row. The base ArrayAdapter inflates or reuses the row, and this
 * class only replaces its text.
 */
package com.solrania.servicehelper.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrania.servicehelper.base.model.MbkAddress;

import java.util.List;

/**
 * Lists zip-code search results as "[zip code]address". The row layout's root is the TextView.
 */
public class AddressListAdapter extends ArrayAdapter<MbkAddress> {

	public AddressListAdapter(Context context, int resource, List<MbkAddress> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		MbkAddress address = getItem(position);
		// Example: zip code 12345 and address Main St show as "[12345]Main St", with no space
		// after the bracket.
		view.setText("[" + address.getZipcode() + "]" + address.getAddress());
		return view;
	}
}
