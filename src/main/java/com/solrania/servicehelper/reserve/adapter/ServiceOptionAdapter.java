/*
 * Shows service options as rows with the option's name and an icon chosen by keywords in that
 * name, and passes the option of a tapped row to one registered listener. Rows are recycled: the
 * holder kept in the view tag means child views are looked up only when a row is first inflated,
 * and each bind rewrites text, icon and click handler.
 */
package com.solrania.servicehelper.reserve.adapter;

import android.content.Context;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.servicehelper.base.model.MbkServiceOption;

import java.util.List;

public class ServiceOptionAdapter extends ArrayAdapter<MbkServiceOption> {

    /**
     * Receives the option bound to the row that was tapped.
     */
    public interface OnServiceOptionSelectListener {
        public void onOptionSelected(MbkServiceOption option);
    }

    class RowHolder {
        TextView title;
        ImageView icon;
    }

    private Context mContext;
    /**
     * Stays null until set, and taps are then ignored.
     */
    private OnServiceOptionSelectListener mListener;

    public ServiceOptionAdapter(Context context, int resource, List<MbkServiceOption> objects) {
        super(context, resource, objects);
        this.mContext = context;
    }

    public void setOnServiceOptionSelectListener(OnServiceOptionSelectListener l) {
        mListener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        View view = convertView;

        if (view == null) {
            holder = new RowHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_service_option, parent, false);
            holder.title = (TextView) view.findViewById(R.id.text);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            // A recycled view already carries the holder stored when it was first inflated.
            holder = (RowHolder) view.getTag();
        }

        final MbkServiceOption item = getItem(position);
        // When the item is null, a recycled row keeps the text, icon and click handler of its
        // previous binding.
        if (item != null) {
            holder.title.setText(item.getSo_name());
            holder.icon.setImageResource(getIconRes(item.getSo_name()));
            // A new handler is set on every bind so that it captures the item now at this
            // position, not the one a recycled row showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOptionSelected(item);
                    }
                }
            });
        }

        return view;
    }

    // Picks the row icon drawable by keywords in the option name
    private int getIconRes(String title) {
        // Used when the name contains none of the keywords below.
        int resId = R.drawable.ic_option_default;

        // Checks run in order and the first match wins, so a name holding two keywords gets the
        // earlier one's icon. The name must be non-null, or contains throws.
        if (title.contains("이코노미")) {
            resId = R.drawable.ic_option_economy;
        } else if (title.contains("라운지")) {
            resId = R.drawable.ic_option_lounge;
        } else if (title.contains("스피드")) {
            resId = R.drawable.ic_option_speed;
        } else if (title.contains("픽업")) {
            resId = R.drawable.ic_option_pickup;
        }

        return resId;
    }
}
