/*
 * Binds events to list rows on top of an endless array adapter. newView inflates a row and stores
 * its child views in a ViewHolder tag, and bindView reads that tag to fill in the image, title,
 * center name and period. Each row click is forwarded to the registered OnEventClickListener. The
 * constructor passes R.layout.progress_item to the base class as the progress row layout.
 */
package com.solrania.servicehelper.event.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.adapter.EndlessArrayAdapter;
import com.solrania.servicehelper.base.model.MbkEvent;
import com.solrania.servicehelper.event.OnEventClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventListAdapter extends EndlessArrayAdapter<MbkEvent> {

	/**
	 * Stays null until setOnEventClickListener is called; row clicks before then are dropped.
	 */
	private OnEventClickListener onEventClickListener;

	public EventListAdapter(Context context, ListView listView, int layoutResId,
	                        int progressItemLayoutResId, List<MbkEvent> objects) {
		super(context, listView, layoutResId, R.layout.progress_item, objects);
	}

	public void setOnEventClickListener(OnEventClickListener listener) {
		this.onEventClickListener = listener;
	}

	@Override
	public View newView(Context context, int position, ViewGroup parent) {
		View v = inflater.inflate(layoutResId, parent, false);

		ViewHolder holder = new ViewHolder();
		holder.center_name = (TextView) v.findViewById(R.id.center_name);
		holder.title = (TextView) v.findViewById(R.id.title);
		holder.period = (TextView) v.findViewById(R.id.period);
		holder.image = (ImageView) v.findViewById(R.id.image);

		v.setTag(holder);

		return v;
	}

	@Override
	public void bindView(Context context, final int position, View v, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) v.getTag();

		final MbkEvent item = getItem(position);

		loadImage(holder.image, item.getImageUrl());
		holder.title.setText(item.getTitle());
		// A center name equal to "all" in any case, such as "ALL" or "All", shows as blank, as
		// does a null name. Any other value is shown as given.
		if (item.getCenterName() != null) {
			if (("all").equals(item.getCenterName().toLowerCase())) {
				holder.center_name.setText("");
			} else {
				holder.center_name.setText(item.getCenterName());
			}
		} else {
			holder.center_name.setText("");
		}

		// The start and end dates are placed into the event_period_label format string.
		holder.period.setText(context.getString(R.string.event_period_label,
				item.getsDate(), item.geteDate()));

		// The listener is reattached on every bind so that a recycled row reports the item now at
		// its position, not the one it first showed.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEventClickListener != null) {
					onEventClickListener.onEventClicked(item);
				}
			}
		});
	}

	/**
	 * A non-empty URL is loaded through Picasso. An empty or null URL clears the drawable, so a
	 * recycled row does not keep the previous event's image.
	 */
	private void loadImage(ImageView v, String url) {
		if (v != null && !TextUtils.isEmpty(url)) {
			Picasso.with(MBKApp.appContext).load(url).into(v);
		} else {
			v.setImageDrawable(null);
		}
	}

	private class ViewHolder {
		ImageView image;
		TextView center_name;
		TextView title;
		TextView period;
	}
}
