package com.solrania.servicehelper.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.servicehelper.base.model.MbkEvent;
import com.solrania.servicehelper.event.OnEventClickListener;
import com.solrania.servicehelper.home.view.PagerItemLayout;

import java.util.ArrayList;

/**
 * Pager adapter that shows one PagerItemLayout per event, in list order; every page's view is
 * created again after each data change.
 */
public class MainPageAdapter extends PagerAdapter
{
    private Context mContext;
    private OnEventClickListener onEventClickListener;
    ArrayList<PageInfo> pages = new ArrayList<>();

    public MainPageAdapter(Context context, ArrayList<MbkEvent> eventList)
    {
        super();
        mContext = context;
        setPages(eventList);
    }

    public void setPages(ArrayList<MbkEvent> eventList)
    {
        // A null list leaves the current pages unchanged, while an empty list clears them. The
        // pager is not notified here, so callers call notifyDataSetChanged() afterwards.
        if(eventList != null)
        {
            pages.clear();
            int cnt = eventList.size();

            for (int i = 0; i < cnt; i++)
            {
                // Each page keeps its list index; for example, the third event gets position 2.
                PageInfo page = new PageInfo(eventList.get(i), i);
                pages.add(page);
            }
        }
    }

    public void setOnEventClickListener(OnEventClickListener l)
    {
        onEventClickListener = l;
    }

    /**
     * Create the page for the given position. The adapter is responsible
     * for adding the view to the container given here.
     *
     * @param container The containing View in which the page will be shown.
     * @param position The page position to be instantiated.
     * @return Returns an Object representing the new page. This does not
     * need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // position must be from 0 to getCount() - 1, or ArrayList.get throws.
        PageInfo page = pages.get(position);

        PagerItemLayout v = null;

        if(page != null)
        {
            v = new PagerItemLayout(mContext);
            v.setEvent((MbkEvent) page.obj);
            // The listener is read when the view is created, so views created earlier keep the
            // listener they had.
            v.setOnEventClickListener(onEventClickListener);
            container.addView(v);
        }

        return v;
    }

    /**
     * Remove a page for the given position. The adapter is responsible
     * for removing the view from its container.
     *
     * @param container The containing View from which the page will be removed.
     * @param position    The page position to be removed.
     * @param object    The same object that was returned by instantiateItem
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager)container).removeView((View)object);
    }

    /**
     * Returns the position of the view after notifyDataSetChanged() is called.
     * Returning POSITION_NONE makes every view be re-created.
     *
     * @param object The same object that was returned by instantiateItem
     */
    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount()
    {
        return pages.size();
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by instantiateItem(ViewGroup, int). This method is
     * required for a PagerAdapter to function properly.
     *
     * @param view   Page View to check for association with object
     * @param object Object to check for association with view
     * @return true if view is associated with the key object object
     */
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The key returned by instantiateItem is the page view itself, so identity is the right
        // test.
        return view == (View)object;
    }

    static class PageInfo
    {
        Object obj;
        int position;

        public PageInfo(Object obj, int pos)
        {
            this.obj = obj;
            this.position = pos;
        }
    }
}
