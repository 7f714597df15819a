package com.solrania.servicehelper.event;

import com.solrania.servicehelper.base.model.MbkEvent;

/**
 * EventListAdapter calls this when a row is tapped.
 */
public interface OnEventClickListener {

    /**
     * Called when an event is clicked.
     *
     * @param event the clicked event
     */
    void onEventClicked(MbkEvent event);
}
