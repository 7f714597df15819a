/*
 * Lists insurance companies from a single server response. When a row is tapped, it sends that
 * company to the server as the user's choice, caches it, and tells the hosting activity. isLock
 * blocks further taps while a request is pending, and every callback clears it through
 * onFinishRequest. The host must implement OnInsuranceSelectListener, or it is finished in
 * onAttach.
 */
package com.solrania.servicehelper.user.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.RefreshAbsListFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkInsurance;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.base.request.CommonRequest;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.ui.SwipeRefreshListViewLayout;
import com.solrania.servicehelper.user.account.adapter.InsuranceAdapter;
import com.solrania.servicehelper.user.account.interfaces.OnInsuranceSelectListener;

import java.util.ArrayList;
import java.util.List;

public class InsuranceListFragment extends
		RefreshAbsListFragment<ListView> {

	private InsuranceAdapter mAdapter;

	private ArrayList<MbkInsurance> insurances = new ArrayList<MbkInsurance>();

	private OnInsuranceSelectListener mListener;
	
	/**
	 * True from a tap until that request's callback. For example, a double tap sends one request
	 * and the second tap is ignored.
	 */
	private boolean isLock = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host does not implement the listener, the stack trace is printed and the host
		// activity is finished.
		try {
			mListener = (OnInsuranceSelectListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
			activity.finish();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads the list as soon as the view exists, with no user pull needed.
		refresh();
	}

	@Override
	protected BaseAdapter initDataAdapter() {
		mAdapter = new InsuranceAdapter(getActivity(),
				R.layout.list_item_insurance, insurances);
		return mAdapter;
	}

	@Override
	protected SwipeRefreshListViewLayout findSwipeRefreshableView(View v) {
		return (SwipeRefreshListViewLayout) v.findViewById(R.id.rl_refresh);
	}

	@Override
	protected View inflateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_insurance_list, container, false);
	}

	@Override
	protected void attachListeners() {
		super.attachListeners();
		mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MbkInsurance item = mAdapter.getItem(position);
				// A null item, or a tap while a request is pending, is ignored.
				if (item != null && !isLock) {
					isLock = true;
					requestCommitInsurance(item);
				}
			}
		});
	}

	private void requestCommitInsurance(final MbkInsurance item) {
		showProgress(R.string.request_in_progress);
		String tel = MBAccountManager.getMyTel(appContext);
		UserRequest.editMyPage(tel, "IS", item.getInsuranceCd(), "", "", "",
				new AsyncTaskListener<String>() {

					@Override
					public void onCancel() {
						onFinishRequest();
					}

					@Override
					public void onComplete(String result) {
						onFinishRequest();
						// The host's onInsuranceCompanyClicked writes the same three fields to the
						// cache again after this.
						MbkUser me = MBAccountManager.getMe(appContext);
						me.setInsuranceTel(item.getInsuranceTel());
						me.setInsurance(item.getInsuranceName());
						me.setInsuranceCd(item.getInsuranceCd());
						MBAccountManager.setMe(appContext, me);
						if (mListener != null) {
							mListener.onInsuranceCompanyClicked(item);
						}
					}

					@Override
					public void onFail(Throwable error) {
						onFinishRequest();
						if (error != null && error.getMessage() != null) {
							Toast.makeText(appContext, error.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * Shared by all three callbacks, so the lock is always released and the progress indicator is
	 * always dismissed.
	 */
	private void onFinishRequest() {
		isLock = false;
		dismissProgress();
	}

	@Override
	protected void requestFirstPage(int currentPage,
			AsyncTaskListener<String> l) {
		CommonRequest.getInsurances(l);
	}

	/**
	 * The whole list comes in the first response, so both next-page hooks do nothing.
	 */
	@Override
	protected void requestNextPage(int currentPage, AsyncTaskListener<String> l) {
	}

	@Override
	protected void processAfterFirstPageData(String data) {
		// The list is cleared before parsing, so a refresh replaces the entries rather than adding
		// to them; null data leaves the list empty.
		insurances.clear();
		if (data != null) {
			List<MbkInsurance> list = MbkXmlParser.parseList(data,
					"/benz/item/case_by_case", MbkInsurance.class);
			insurances.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
		setCurrentLastPage(-1);
	}

	@Override
	protected void processAfterNextPageData(String data) {
	}

}
