/*
 * Checks three EndlessArrayAdapter subclasses, each given an empty list and set on its own plain
 * ListView. For each one, the footer text starts hidden, and all four footer views show once
 * setIsLoadingData(true) is called.
 */
package com.solrania.servicehelper.base.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.event.adapter.EventListAdapter;
import com.solrania.servicehelper.search.adapter.ServiceCenterListAdapter;
import com.solrania.servicehelper.user.history.adapter.AsHistoryListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The list footers (item_list_progress, progress_item, item_progress) show and hide with loading.
 */
@RunWith(RobolectricTestRunner.class)
public class EndlessArrayAdapterTest {

	@Test
	public void eachFooterShowsOnlyWhileLoading() {
		Context c = RuntimeEnvironment.getApplication();
		ListView[] lists = { new ListView(c), new ListView(c), new ListView(c) };
		EndlessArrayAdapter<?>[] adapters = {
				new AsHistoryListAdapter(c, lists[0], R.layout.list_item_history, -1, new ArrayList<>()),
				new EventListAdapter(c, lists[1], R.layout.listitem_event, -1, new ArrayList<>()),
				new ServiceCenterListAdapter(c, lists[2], R.layout.layout_service_center_list_item, -1, new ArrayList<>()) };
		for (int i = 0; i < 3; i++) {
			lists[i].setAdapter(adapters[i]);
			// The footer is taken as the last position of the adapter the ListView reports, not of
			// adapters[i], so the footer is looked up the way the list itself counts its rows.
			ListAdapter all = lists[i].getAdapter();
			View footer = all.getView(all.getCount() - 1, null, lists[i]);
			assertEquals(View.GONE, footer.findViewById(R.id.text).getVisibility());
			// The footer view built before the flag changed is checked again after it, so
			// setIsLoadingData must update the view it already handed out, not only views that
			// getView builds later.
			adapters[i].setIsLoadingData(true);
			for (int id : new int[] { R.id.progress_top, R.id.progress_left, R.id.text, R.id.progress_right }) {
				assertEquals(View.VISIBLE, footer.findViewById(id).getVisibility());
			}
		}
	}
}
