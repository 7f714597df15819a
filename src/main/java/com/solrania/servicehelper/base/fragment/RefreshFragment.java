/*
 * Wraps a child view supplied by a subclass in a SwipeRefreshLayout and runs a pull-to-refresh
 * cycle around an asynchronous page request. onCreateView inflates the container, asks the
 * subclass to find the SwipeRefreshLayout, and adds the child view to it. onViewCreated then sets
 * up the adapter, the refresh listener and the colors, and leaves swiping disabled. onRefresh
 * shows the spinner, disables swiping and passes a listener to requestPage. The listener hands a
 * result to processAfterPage, then ends through onRefreshPageFinished, which re-enables swiping
 * and hides the spinner.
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
import android.widget.Toast;

import com.android.volley.TimeoutError;
import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;

/**
 * 설명 : 자식 View를 SwipeRefreshLayout으로 감싸 Pull to Refresh 하기 위함.
 */
public abstract class RefreshFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	protected FragmentActivity mActivity;
	protected Context appContext;
	protected SwipeRefreshLayout refreshLayout;
	private ProgressDialog loadingDialog;
	private boolean haveToRefreshOnResume = false;
	private boolean isRequestCalling = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		appContext = mActivity.getApplicationContext();
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// initSwipeRefreshLayout runs before initViews, so an initViews override can already use
		// refreshLayout and the added child view.
		View root = inflateContainerView(inflater, container, savedInstanceState);
		initSwipeRefreshLayout(root);
		initViews(root);
		return root;
	}
	
	protected void initViews(View v){}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		initAdapter();
		attachListeners();
		// This runs last, so swiping starts disabled. Only enableSwipe turns it back on, and
		// onRefreshFinished calls that after a refresh ends. Nothing can be pulled until code has
		// started a first refresh or called enableSwipe.
		initSwipeOptions();
	}	
	
	/**
	 * 설명 : SwipeRefreshLayout View를 Inflate하고 반환한다.
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return inflated view
	 */
	protected View inflateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.appquix_swipe_refreshable_listview, container, false);
	}	
	
	/**
	 * 설명 : SwipeRefreshLayout View를 초기화한다.
	 * @param v
	 */
	protected void initSwipeRefreshLayout(View v){
	    refreshLayout = findSwipeRefreshableView(v);
        if(refreshLayout == null){
            // A null from findSwipeRefreshableView fails view creation here, rather than later in
            // attachListeners or initSwipeOptions.
            throw new IllegalArgumentException();
        }
        
        addChilds();
	}
	
	private void addChilds(){
	    View v = createChildView();
	    refreshLayout.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	protected abstract SwipeRefreshLayout findSwipeRefreshableView(View v);
	
	protected abstract View createChildView();
	
	/**
	 * Attaches listeners to the views.
	 */
	protected void attachListeners(){
		refreshLayout.setOnRefreshListener(this);
	}	
	
	/**
	 * Creates and initializes the adapter to use with the ListView.
	 */
	protected void initAdapter(){	
	}	
	
	@Override
	public void onResume(){
		super.onResume();
		// Refreshes once per setting of the flag, since the flag is cleared straight after. The
		// null check skips the refresh when no view exists yet.
		if(haveToRefreshOnResume && refreshLayout != null){
			refresh();
			haveToRefreshOnResume = false;
		}
	}
	
	protected void refresh(){
		if(refreshLayout != null){
			// Calls onRefresh directly, so a refresh started by code shows the same spinner and
			// disables swiping as a pull gesture does.
			onRefresh();
		}
	}
	
	private void initSwipeOptions(){
		setAppearance();
		disableSwipe();
	}
	
	/**
	 * Set display properties.
	 */
	private void setAppearance(){
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}
	
	public void showSwipeProgress(){
		refreshLayout.setRefreshing(true);
	}
	
	public void hideSwipeProgress(){
		refreshLayout.setRefreshing(false);
	}
	
	public void enableSwipe(){
		refreshLayout.setEnabled(true);
	}
	
	public void disableSwipe(){
		refreshLayout.setEnabled(false);
	}
	
	@Override
	public void onRefresh(){
		showSwipeProgress();
		
		onPreRequestPage();
		requestPage(new AsyncTaskListener<String>(){
    		
            @Override
    		public void onCancel(){
    			// The request may finish after the fragment was removed or its view destroyed.
    			// Returning here skips all UI work, so onRefreshPageFinished does not run and
    			// swiping stays disabled for that request.
    			if(!isAdded() || isDetached() || getView() == null)
    				return;
    			
    			onRefreshPageFinished();
    		}
    		
            @Override
    		public void onComplete(String result){
				if(!isAdded() || isDetached() || getView() == null)
                    return;
				
				processAfterPage(result);
				onRefreshPageFinished();
    		}	
    		
            @Override
    		public void onFail(Throwable error){
				if(!isAdded() || isDetached() || getView() == null)
                    return;
				
				if(error != null){
					error.printStackTrace();
					// Only a Volley TimeoutError shows a toast. Other failures, and a null error,
					// just end the refresh after logging what they can.
					if (error instanceof TimeoutError) {
						Toast.makeText(MBKApp.appContext, R.string.timeout_network_error, Toast.LENGTH_SHORT).show();
					}
				}
				onRefreshPageFinished();
    		}

    	});           			
	}
	
	/**
	 * 요청 결과를 처리한다.
	 * @param result
	 */
	protected abstract void processAfterPage(String result);
	
	/**
	 * 페이지를 요청한다.
	 * @param listener to return
	 */
	protected abstract void requestPage(AsyncTaskListener<String> listener);
	
	/**
	 * 마지막 업데이트된 UI
	 */
	protected void updateLastRefreshUI(){}
	
	/**
	 * 페이지를 Refresh 하기전에 호출
	 */
	protected void onPreRequestPage(){
		disableSwipe();
	}
	
	/**
	 * Callback executed after the refresh progress is hidden.
	 */
	protected void onRefreshComplete(){
		
	}
	
	/**
	 * Callback that is executed automatically when refresh operation completes.
	 */
	protected void onRefreshFinished(){
		enableSwipe();
	}
	
	/**
	 * Completes rendering the page.
	 */
	protected void onRefreshPageFinished(){
		dismissProgress();
		// The spinner is hidden by a posted runnable, so onRefreshFinished below re-enables
		// swiping before the spinner disappears. onRefreshComplete runs on a later pass of the UI
		// message queue.
		refreshLayout.post(refreshCompleteRunnable);
		onRefreshFinished();
	}	
	
	/**
	 * Dismisses the loading dialog.
	 */
	protected void dismissProgress(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}	
	
	private Runnable refreshCompleteRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(refreshLayout != null){	
				hideSwipeProgress();		
				updateLastRefreshUI();
				onRefreshComplete();
			}
		}
	};	
}
