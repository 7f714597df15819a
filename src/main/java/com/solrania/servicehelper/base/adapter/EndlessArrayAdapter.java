package com.solrania.servicehelper.base.adapter;

import android.content.Context;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Adapter with Progress Bar item at the last item.
 * 
 * @param <T>
 */
public abstract class EndlessArrayAdapter<T> extends ArrayAdapter<T> {
	
	private boolean isLoadingData;
	protected int layoutResId;
	protected LayoutInflater inflater;
	private View progressView;

	/**
	 * A progressItemLayoutResId of -1 means no footer. Otherwise the footer is inflated unattached
	 * and added to the list as its last item.
	 */
	public EndlessArrayAdapter(Context context, ListView adapterView, int layoutResId, int progressItemLayoutResId, List<T> object) {
		super(context, layoutResId, object);
		this.layoutResId = layoutResId;
		inflater = LayoutInflater.from(context);
		
		if(progressItemLayoutResId != -1) {
			progressView = inflater.inflate(progressItemLayoutResId, adapterView, false);
			adapterView.addFooterView(progressView);
		}

		// The footer starts hidden.
		setIsLoadingData(false);
	}

	/**
	 * Shows or hides all four footer parts together, and does nothing when there is no footer. The
	 * text id comes from the imported design-library R; the others come from the app's R.
	 */
	public void setIsLoadingData(boolean isLoadingData) {
		this.isLoadingData = isLoadingData;
		if(progressView != null) {
			progressView.findViewById(com.solrania.servicehelper.R.id.progress_top).setVisibility(isLoadingData ?
					View.VISIBLE : View.GONE);
			progressView.findViewById(com.solrania.servicehelper.R.id.progress_left).setVisibility(isLoadingData ?
					View.VISIBLE : View.GONE);
			progressView.findViewById(R.id.text).setVisibility(isLoadingData ?
					View.VISIBLE : View.GONE);
			progressView.findViewById(com.solrania.servicehelper.R.id.progress_right).setVisibility(isLoadingData ?
					View.VISIBLE : View.GONE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v;

		// Recycled rows are reused, so bindView runs for every position. It must reset anything it
		// sets, or stale data from another row stays visible.
		if (convertView == null) {
			v = newView(getContext(), position, parent);
		}
		else {
			v = convertView;
		}
		
		bindView(getContext(), position, v, parent);

		return v;
	}
	
	/**
	 * Makes a new view to hold the data at the given position.
	 * @param context Interface to application's global information
	 * @param position Position of the item in the adapter.
	 * @param parent The parent to which the new view is attached to
	 * @return the newly created view.
	 */
	public abstract View newView(Context context, int position, ViewGroup parent);

	/**
	 * Bind an existing view to the data at the given position.
	 * @param context Interface to application's global information
	 * @param position Position of the item in the adapter.
	 * @param view Existing view, returned earlier by newView
	 * @param parent The parent the view is attached to
	 */
	public abstract void bindView(Context context, int position, View view, ViewGroup parent);
}
