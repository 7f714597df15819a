/*
 * Compound view that inflates a picture view into itself and shows the image of an assigned
 * MbkEvent; tapping the picture passes that event to an OnEventClickListener. Every constructor
 * runs the same inflate, look-up and listener setup, so the view is ready before setEvent or the
 * listener setters are called, and those setters can come in any order.
 */
package com.solrania.servicehelper.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.model.MbkEvent;
import com.solrania.servicehelper.common.interfaces.MBImageClickListener;
import com.solrania.servicehelper.event.OnEventClickListener;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;

public class PagerItemLayout extends RelativeLayout implements View.OnClickListener
{
    private Context mContext;
    private RoundedImageView mThumb;
    private OnEventClickListener onEventClickListener;
    private MBImageClickListener onImageClickListener;
    private MbkEvent mEvent;

    public PagerItemLayout(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public PagerItemLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PagerItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The order matters: the picture can only be found after the layout is inflated, and the click
     * listener needs the found view.
     */
    private void init()
    {
        this.inflateXML();
        this.initViews();
        this.attachListeners();
    }

    protected void inflateXML()
    {
        // attachToRoot is true, so the inflated content becomes children of this layout instead of
        // a detached view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_main_content, this, true);
    }

    protected void initViews()
    {
        mThumb = (RoundedImageView)this.findViewById(R.id.picture);
    }

    protected void attachListeners()
    {
        mThumb.setOnClickListener(this);
    }

    public void setOnImageClickListener(MBImageClickListener l)
    {
        onImageClickListener = l;
    }

    public void setOnEventClickListener(OnEventClickListener l)
    {
        onEventClickListener = l;
    }

    public void setEvent(MbkEvent e)
    {
        mEvent = e;
        bindData();
    }
    /**
     * With a null event nothing is loaded and the thumbnail keeps its previous image; otherwise
     * Picasso fetches the event's image URL into it.
     */
    private void bindData()
    {
        if(mEvent != null)
            Picasso.with(getContext()).load(mEvent.getImageUrl()).into(mThumb);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.picture:
                // A tap is ignored when no listener is set or no event has been assigned yet.
                if(onEventClickListener != null)
                {
                    if(mEvent != null)
                        onEventClickListener.onEventClicked(mEvent);
                }
                break;
        }
    }
}
