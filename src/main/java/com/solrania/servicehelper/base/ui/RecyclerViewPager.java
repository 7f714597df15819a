package com.solrania.servicehelper.base.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that settles on one item at a time, as a pager does. It starts with a vertical
 * LinearLayoutManager, which setLayoutManager may replace.
 */
public class RecyclerViewPager extends RecyclerView {

	public RecyclerViewPager(Context context) {
		this(context, null);
	}

	public RecyclerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		new PagerSnapHelper().attachToRecyclerView(this);
	}
}
