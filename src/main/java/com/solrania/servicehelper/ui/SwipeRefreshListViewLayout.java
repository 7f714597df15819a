/*
 * A concrete pull-to-refresh layout whose wrapped view is a plain ListView.
 */
package com.solrania.servicehelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh layout around a ListView, for use in XML layouts.
 */
public class SwipeRefreshListViewLayout extends BaseSwipeRefreshLayout<ListView> {

	public SwipeRefreshListViewLayout(Context context) {
		super(context);
	}

	public SwipeRefreshListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createAdapterView(Context context, AttributeSet attrs) {
		// The ListView is created from the context alone; attrs are not handed to it.
		return new ListView(context);
	}
}
