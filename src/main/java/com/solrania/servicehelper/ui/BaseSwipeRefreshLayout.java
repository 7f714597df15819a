/*
 * Swipe-to-refresh container that builds its own list-type child through a subclass hook, fills
 * itself with that child and listens to its scrolling. Each scroll update enables refresh only
 * while the first row is item 0, and records whether the end of the list is near. When scrolling
 * stops in that state, the last-item listener fires, for example to load more rows. Scroll events
 * are then passed on to an optional outside listener, because the layout takes the child's only
 * scroll-listener slot for itself.
 */
package com.solrania.servicehelper.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.solrania.servicehelper.base.interfaces.OnLastItemVisibleListener;

public abstract class BaseSwipeRefreshLayout<T extends AbsListView> extends
		SwipeRefreshLayout implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private AbsListView.OnScrollListener mOnScrollListener;
	private boolean mLastItemVisible;
    protected T mAdapterView;

	public BaseSwipeRefreshLayout(Context context) {
		super(context);
		init(context, null);
	}

	public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs) {
        // createAdapterView runs from the constructor, so subclass field initializers have not run
        // yet when it is called.
        mAdapterView = createAdapterView(context, attrs);
        addRefreshableView(context, mAdapterView);
        mAdapterView.setOnScrollListener(this);
	}

    protected abstract T createAdapterView(Context context, AttributeSet attrs);

    public T getAdapterView() {
        return mAdapterView;
    }

    private void addRefreshableView(Context context, T refreshableView) {
        // Index -1 appends the child, and MATCH_PARENT in both directions makes it fill the
        // layout.
        addView(refreshableView, -1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapterView.setAdapter(adapter);
    }

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Check if the last item is visible and if so, call the callback
		if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState
				&& null != mOnLastItemVisibleListener && mLastItemVisible) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}

		if (null != mOnScrollListener) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
        // Pull-to-refresh is on only while item 0 is the first visible row; on later rows it is
        // off so the vertical swipe goes to the list.
        if(firstVisibleItem == 0)
            setEnabled(true);
        else
            setEnabled(false);

		if (null != mOnLastItemVisibleListener) {
			// Example: 20 items, first visible 15, 4 visible gives 19 >= 19, which is true one row
			// before the real last row; an empty list gives false. The flag is only updated while
			// a listener is set.
			mLastItemVisible = (totalItemCount > 0)
					&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
		}

		if (null != mOnScrollListener) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * Sets the listener that will be called when the last item in the list has
	 * become visible.
	 * 
	 * @param listener
	 *            - The listener to use.
	 */
	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/**
	 * Sets the listener that will be called when the list is scrolling
	 * 
	 * @param listener
	 *            - The listener to use.
	 */
	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// The child's scroll listener stays this layout; this listener is called after the
		// layout's own handling.
		mOnScrollListener = listener;
	}
}
