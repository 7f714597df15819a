/*
 * Binds pickup and delivery service records to history rows on top of the endless-list base
 * adapter. newView caches the row's TextViews in a ViewHolder tag, and bindView fills them in. The
 * status text comes from the record as a ready-made string rather than from a code lookup, while
 * processStatusCd 9 marks the row as selected.
 */
package com.solrania.servicehelper.user.history.adapter;

import android.content.Context;
import android.support.design.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrania.servicehelper.base.adapter.EndlessArrayAdapter;
import com.solrania.servicehelper.base.model.MbkPickupDeliveryService;

import java.util.List;

public class PickupHistoryListAdapter extends EndlessArrayAdapter<MbkPickupDeliveryService> {

    private Context mContext;

    public PickupHistoryListAdapter(Context context, ListView listView, int layoutResId, int progressItemLayoutResId, List<MbkPickupDeliveryService> objects) {
        // The base always receives item_list_progress as its progress layout, regardless of the
        // progressItemLayoutResId argument.
        super(context, listView, layoutResId, R.layout.item_list_progress, objects);

        mContext = context;
    }

    @Override
    public View newView(Context context, int position, ViewGroup parent) {
        View v = inflater.inflate(layoutResId, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.model = (TextView) v.findViewById(R.id.history_model);
        holder.center = (TextView) v.findViewById(R.id.center);
        holder.status = (TextView) v.findViewById(R.id.history_status);
        holder.time = (TextView) v.findViewById(R.id.time);

        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(Context context, int position, View v, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) v.getTag();

        MbkPickupDeliveryService item = getItem(position);

        holder.model.setText(item.getCarModel());
        holder.center.setText(item.getCenterName());
        // The record already holds a display string for its status, so no code-to-resource mapping
        // is needed here, unlike the status code used for selection below.
        holder.status.setText(item.getProcessStatus());
        holder.time.setText(item.getDate());

        // The selected state is set in both branches, because a recycled row could otherwise keep
        // the state of the item it showed before.
        if (item.getProcessStatusCd() == 9) {
            v.setSelected(true);
        } else {
            v.setSelected(false);
        }
    }

    /**
     * Holds the row's TextViews once newView has looked them up, and is stored as the view's tag.
     */
    private class ViewHolder {
        TextView model;
        TextView center;
        TextView status;
        TextView time;

    }
}
