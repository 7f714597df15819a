/*
 * Binds after-sales history records to list rows on top of the endless-list base adapter. newView
 * inflates a row and stores its four TextViews in a ViewHolder tag. bindView reads that tag back
 * to fill in the model, center, status text and date, so it only works on views made by newView.
 * Numeric status codes are turned into string resources, and code 9 also marks the row as
 * selected.
 */
package com.solrania.servicehelper.user.history.adapter;

import android.content.Context;
import android.support.design.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrania.servicehelper.base.adapter.EndlessArrayAdapter;
import com.solrania.servicehelper.base.model.MbkAsHistory;

import java.util.List;

public class AsHistoryListAdapter extends EndlessArrayAdapter<MbkAsHistory> {

    private Context mContext;

    public AsHistoryListAdapter(Context context, ListView listView, int layoutResId, int progressItemLayoutResId, List<MbkAsHistory> objects) {
        // Whatever progressItemLayoutResId holds, the base always receives item_list_progress,
        // taken from the imported design-library R class.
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

        MbkAsHistory item = getItem(position);

        holder.model.setText(item.getCarModel());
        holder.center.setText(item.getCenterName());
        holder.status.setText(getStatusText(item.getAsStatus()));
        holder.time.setText(item.getAsDate());

        // Both branches are needed because rows are recycled; without the else, a reused row would
        // stay selected after showing a status-9 item.
        if (item.getAsStatus() == 9) {
            v.setSelected(true);
        } else {
            v.setSelected(false);
        }
    }

    /**
     * Maps codes 1, 2, 3 and 9 to their resource strings, and any other code to an empty string.
     * For example, 2 gives history_status_pending and 5 gives "".
     */
    private String getStatusText(int asStatus) {
        String status = "";

        switch (asStatus) {
            case 1:
                status = mContext.getString(R.string.history_status_reserve);
                break;
            case 2:
                status = mContext.getString(R.string.history_status_pending);
                break;
            case 3:
                status = mContext.getString(R.string.history_status_complete);
                break;
            case 9:
                status = mContext.getString(R.string.history_status_cancel);
                break;
        }

        return status;
    }

    /**
     * Caches the row's TextViews so that bindView avoids calling findViewById for each row.
     */
    private class ViewHolder {
        TextView model;
        TextView center;
        TextView status;
        TextView time;

    }
}
