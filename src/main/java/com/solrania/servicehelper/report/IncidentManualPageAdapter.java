/*
 * Supplies the incident guide pages to a ViewPager. Each MBkManual is wrapped in a PageInfo
 * holding its index. instantiateItem inflates a page, loads its image with Picasso, sets the
 * description, adds the view to the container and returns that view as the page key.
 * isViewFromObject compares views by identity, and destroyItem removes the view again.
 */
package com.solrania.servicehelper.report;

import android.content.Context;
import android.support.design.R;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.base.model.MBkManual;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class IncidentManualPageAdapter extends PagerAdapter{

	private ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
	private Context mContext;
	public IncidentManualPageAdapter(Context context,ArrayList<MBkManual> sources) {
		super();
		this.mContext = context;
		setPages(sources);
	}
	/**
	 * A null list leaves the current pages as they are; a non-null list replaces them all, in
	 * order.
	 */
	public void setPages(ArrayList<MBkManual> manuals){
		if (manuals != null) {
			pages.clear();
			int cnt = manuals.size();
			for(int i=0;i<cnt;i++){
				PageInfo page = new PageInfo(manuals.get(i), i);
				pages.add(page);
			}
		}

	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageInfo page = pages.get(position);
		View v = null;
		if (page != null) {
			// The view is inflated without a parent and then added to the container explicitly.
			v = LayoutInflater.from(mContext).inflate(R.layout.item_incident_manual_page, null);
			MBkManual item = (MBkManual) page.obj;
			Picasso.with(MBKApp.appContext).load(item.resId).into((RoundedImageView)v.findViewById(R.id.image));
			TextView description = (TextView)v.findViewById(R.id.incident_description);
			description.setText(item.desc);
			container.addView(v);
		}
		// The returned view is the key object that isViewFromObject and destroyItem receive back.
		return v;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE tells the pager that no existing page keeps its position, so
		// every page is rebuilt after a data-set change.
		return POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}
	

	static class PageInfo{
		public Object obj;
		public int position;
		public PageInfo(Object obj,int pos) {
			this.obj = obj;
			this.position = pos;
		}
		
	}

}
