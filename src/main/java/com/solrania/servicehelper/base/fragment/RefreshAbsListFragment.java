/*
 * Base for list fragments with pull-to-refresh and paging, where subclasses supply the swipe
 * layout, the adapter, the two page requests and the handling of their string results.
 * onCreateView finds the swipe layout and its list, then onViewCreated wraps the adapter in a
 * swing-in animation, attaches the refresh and last-item listeners and leaves swipe disabled. A
 * refresh asks for currentFirstPage, hands the result to processAfterFirstPageData and re-enables
 * swipe when done, so pulling only works after the first refresh finishes. Reaching the last item
 * asks for currentLastPage, guarded so only one next-page request runs at a time.
 */
package com.solrania.servicehelper.base.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.TimeoutError;
import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.interfaces.OnLastItemVisibleListener;
import com.solrania.servicehelper.ui.SwipeRefreshListViewLayout;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

/**
 * Fragment base that has pull to refresh ListView with paging.
 */
public abstract class RefreshAbsListFragment<T extends AbsListView> extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener, OnLastItemVisibleListener {

	protected Context appContext;
	protected FragmentActivity mActivity;

	protected BaseAdapter mBaseAdapter;
	protected T mAdapterView;
	protected SwipeRefreshListViewLayout refreshLayout;
	private ProgressDialog loadingDialog;

	/**
	 * Paging starts with page 1 on refresh and page 2 for the first next-page request, and clear()
	 * puts both back.
	 */
	private int currentFirstPage = 1;
	private int currentLastPage = 2;
	private int lastDataCount = 0;

	protected abstract SwipeRefreshListViewLayout findSwipeRefreshableView(View v);
	protected abstract BaseAdapter initDataAdapter();
	protected abstract void requestFirstPage(int page, AsyncTaskListener<String> listener);
	protected abstract void requestNextPage(int page, AsyncTaskListener<String> listener);
	protected abstract void processAfterFirstPageData(String data);
	protected abstract void processAfterNextPageData(String data);

	private boolean haveToRefreshOnResume = false;
	private boolean isRequestCalling = false;

	/**
	 * Posted to refreshLayout from onRefreshFirstPageFinished, so the spinner is hidden and the
	 * subclass hooks run from the layout's message queue rather than inside the request callback.
	 */
	private Runnable refreshCompleteRunnable = new Runnable() {

		@Override
		public void run() {
			if (refreshLayout != null) {
				hideSwipeProgress();
				updateLastRefreshUI();
				onRefreshComplete();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		appContext = mActivity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflateContainerView(inflater, container, savedInstanceState);
		initSwipeRefreshLayout(root);
		initViews(root);
		return root;
	}

	/**
	 * Inflates the layout that holds the list. Subclasses whose list has another id inflate their
	 * own layout.
	 */
	protected View inflateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_refresh_list, container, false);
	}

	protected void initViews(View v) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initAdapter();
		attachListeners();
		initSwipeOptions();
	}

	protected void initSwipeRefreshLayout(View v) {
		refreshLayout = findSwipeRefreshableView(v);
		// A subclass that returns no layout fails here, before initViews or the adapter setup that
		// needs mAdapterView.
		if (refreshLayout == null)
			throw new IllegalArgumentException();

		// Get AbsListView in order to set scroll bar style.
		mAdapterView = (T) refreshLayout.getAdapterView();
		mAdapterView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	protected void initAdapter() {

		// Runs in onViewCreated, after onCreateView has set mAdapterView, because the animation
		// adapter needs the list.
		mBaseAdapter = initDataAdapter();
		SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mBaseAdapter);
		animAdapter.setAbsListView(mAdapterView);
		refreshLayout.setAdapter(animAdapter);
	}

	protected void attachListeners() {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLastItemVisibleListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// haveToRefreshOnResume is cleared after one refresh, so it fires on only the next resume.
		if (haveToRefreshOnResume && refreshLayout != null) {
			refresh();
			haveToRefreshOnResume = false;
		}
	}

	protected void refresh() {
		if (refreshLayout != null)
			onRefresh();
	}

	private void initSwipeOptions() {
		setAppearance();
		disableSwipe();
	}

	private void setAppearance() {
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	public void showSwipeProgress() {
		refreshLayout.setRefreshing(true);
	}

	public void hideSwipeProgress() {
		refreshLayout.setRefreshing(false);
	}

	public void enableSwipe() {
		refreshLayout.setEnabled(true);
	}

	public void disableSwipe() {
		refreshLayout.setEnabled(false);
	}

	@Override
	public void onRefresh() {

		// Swipe stays disabled from onPreRequestFirstPage until onRefreshFirstPageFinished
		// re-enables it, so a second pull can't start while the first page is loading.
		showSwipeProgress();
		onPreRequestFirstPage();
		requestFirstPage(currentFirstPage, new AsyncTaskListener<String>() {

			@Override
			public void onCancel() {

				// Callbacks that arrive after the fragment has lost its view are dropped, and the
				// spinner and swipe state are left as they are.
				if (!isAdded() || isDetached() || getView() == null)
					return;

				onRefreshFirstPageFinished();
			}

			@Override
			public void onComplete(String result) {

				if (!isAdded() || isDetached() || getView() == null)
					return;

				processAfterFirstPageData(result);
				onRefreshFirstPageFinished();
			}

			@Override
			public void onFail(Throwable error) {

				if (!isAdded() || isDetached() || getView() == null)
					return;

				// A timeout shows a fixed network-error toast, and other errors show their message
				// only when it isn't null.
				if (error != null) {
					error.printStackTrace();
					if (error instanceof TimeoutError) {
						Toast.makeText(MBKApp.appContext,
								R.string.timeout_network_error,
								Toast.LENGTH_SHORT).show();
					} else if (error.getMessage() != null) {
						Toast.makeText(MBKApp.appContext,
								error.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}

				onRefreshFirstPageFinished();
			}
		});
	}

	@Override
	public void onLastItemVisible() {

		// When -1, reaching the last item requests nothing. It stays -1 while the page is being
		// requested, so the page is asked for once; a cancel or failure gives it back.
		if (currentLastPage != -1) {
			final int page = currentLastPage;
			currentLastPage = -1;

			onPreRequestNextPage();

			requestNextPage(page, new AsyncTaskListener<String>() {

				@Override
				public void onCancel() {
					// A cancel puts the page back without any fragment checks, so the same page
					// can be asked for again.
					currentLastPage = page;
				}

				@Override
				public void onComplete(String result) {

					if (!isAdded())
						return;

					// Stays -1 after success, so further pages are requested only if
					// processAfterNextPageData or other subclass code calls setCurrentLastPage.
					// For example, after page 2 arrives the subclass calls setCurrentLastPage(3),
					// or leaves the value at -1 when there is no more data.
					currentLastPage = -1;
					onLastPageLoaded();

					processAfterNextPageData(result);
					onRefreshNextPageFinished();
				}

				@Override
				public void onFail(Throwable error) {
					// The page is restored before the fragment check, so a failure always allows a
					// retry when the last item shows again.
					currentLastPage = page;

					if (!isAdded() || isDetached() || getView() == null)
						return;

					if (error != null) {
						error.printStackTrace();
						if (error instanceof TimeoutError) {
							Toast.makeText(MBKApp.appContext,
									R.string.timeout_network_error,
									Toast.LENGTH_SHORT).show();
						}
					}
					onRefreshNextPageFinished();
				}
			});
		}
	}

	protected void setCurrentLastPage(int i) {
		currentLastPage = i;
	}

	protected void updateLastRefreshUI() {
	}

	protected void onPreRequestFirstPage() {
		disableSwipe();
	}

	protected void onPreRequestNextPage() {
	}

	protected void onRefreshComplete() {
	}

	protected void onRefreshFinished() {
		enableSwipe();
	}

	protected void onRefreshFirstPageFinished() {
		dismissProgress();
		refreshLayout.post(refreshCompleteRunnable);
		onRefreshFinished();
	}

	protected void onRefreshNextPageFinished() {
		onRefreshFinished();
	}

	protected void onLastPageLoaded() {
	}

	protected void clear() {
		// Resets paging to its start values of page 1 and page 2.
		currentFirstPage = 1;
		currentLastPage = 2;
		lastDataCount = 0;
	}

	protected void showProgress(int msgId) {

		if (isAdded()) {
			if (loadingDialog == null) {

				loadingDialog = new ProgressDialog(mActivity);
				// Zero or below picks R.string.loading, and since the dialog is built once, later
				// msgIds don't change its message.
				loadingDialog.setMessage(getString(msgId <= 0 ? R.string.loading : msgId));
				loadingDialog.setIndeterminate(true);
			}

			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	protected void dismissProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
