/*
 * Pager adapter that turns a list of MbkCar into one MyCarItemLayout page per car. setPages copies
 * the cars into PageInfo wrappers, so a later change to the caller's list shows only after another
 * setPages call and notifyDataSetChanged. getItemPosition returns POSITION_NONE, so the pager
 * recreates every page after each change.
 */
package com.solrania.servicehelper.user.car.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.common.interfaces.OnCarClickListener;
import com.solrania.servicehelper.user.car.ui.MyCarItemLayout;

import java.util.ArrayList;

public class MyCarPageAdapter extends PagerAdapter {
	protected Context mContext;
	protected ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
	private OnCarClickListener onCarClickListener;

	public MyCarPageAdapter(Context context, ArrayList<MbkCar> source) {
		mContext = context;
		setPages(source);
	}

	/**
	 * A null list is ignored and the old pages are kept. Otherwise each car is wrapped together
	 * with its index.
	 */
	public void setPages(ArrayList<MbkCar> cars) {
		if (cars != null) {
			pages.clear();
			int cnt = cars.size();
			for (int i = 0; i < cnt; i++) {
				PageInfo page = new PageInfo(cars.get(i), i);
				pages.add(page);
			}
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// The page key returned by instantiateItem is the view itself, so a plain identity check
		// is enough.
		return view == (View) o;
	}

	public void setOnCarClickListener(OnCarClickListener l) {
		onCarClickListener = l;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageInfo page = pages.get(position);
		MyCarItemLayout v = null;
		if (page != null) {
			v = new MyCarItemLayout(mContext);
			v.setCar((MbkCar) page.obj);
			// The listener is read when each page is created. A page built before
			// setOnCarClickListener keeps the old listener until the pager recreates it.
			v.setOnCarClickListener(onCarClickListener);
			container.addView(v);
		}
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE forces a rebuild on every notifyDataSetChanged, so page contents never go
		// stale after a reload.
		return POSITION_NONE;
	}

	/**
	 * Holds one car and its index in the list it was built from.
	 */
	public static class PageInfo {
		public Object obj;
		public int position;

		public PageInfo(Object obj, int position) {
			this.obj = obj;
			this.position = position;
		}
	}
}
