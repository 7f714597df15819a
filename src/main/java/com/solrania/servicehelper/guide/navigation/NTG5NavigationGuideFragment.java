/*
 * Inflates a holder layout that contains a RecyclerViewPager and, once the view exists, binds a
 * NavigationAdapter to it. The adapter wraps the fragment's own mImages list, not a copy, so the
 * pager shows whatever that list holds.
 */
package com.solrania.servicehelper.guide.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.ui.RecyclerViewPager;

import java.util.ArrayList;

public class NTG5NavigationGuideFragment extends Fragment {
	private ArrayList<Integer> mImages = new ArrayList<>();
	private RecyclerViewPager mPager;
	private NavigationAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ntg_navi_holder_layout, container, false);
	}

	private void initView(View v) {
		mPager = (RecyclerViewPager)v.findViewById(R.id.ntg_navi_holder_pager);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because initAdapter uses mPager.
		initView(view);
		initAdapter();
		requestGuide();
	}

	private void initAdapter() {
		mAdapter = new NavigationAdapter(getActivity(), mImages);
		mPager.setAdapter(mAdapter);
	}

	private void requestGuide() {
	}
}
