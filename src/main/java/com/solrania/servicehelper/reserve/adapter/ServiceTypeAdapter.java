/*
 * Shows services as rows with a name and a checkbox, and keeps the checked services as a set of
 * sd_idx values that outlives row recycling. Each check change first updates that set, then
 * reports the sd_idx to one optional listener through onAdd or onRemove. Rows reuse a holder kept
 * in the view tag, and every bind restores the checkbox from the set before attaching a fresh
 * change listener.
 */
package com.solrania.servicehelper.reserve.adapter;

import android.content.Context;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solrania.servicehelper.base.model.MbkService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServiceTypeAdapter extends ArrayAdapter<MbkService> {

    /**
     * Both callbacks receive the service's sd_idx, not its list position.
     */
    public interface OnServiceTypeCheckListener {
        public void onAdd(int idx);
        public void onRemove(int idx);
    }

    class RowHolder {
        TextView title;
        CheckBox check;
    }

    private Context mContext;
    private OnServiceTypeCheckListener mListener;
    // sd_idx of the checked services, so a recycled row shows its own service's state.
    private final Set<Integer> mChecked = new HashSet<>();

    public ServiceTypeAdapter(Context context, int resource, List<MbkService> objects) {
        super(context, resource, objects);
        this.mContext = context;
    }

    public void setOnServiceTypeCheckListener(OnServiceTypeCheckListener l) {
        mListener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_service_type, parent, false);
            holder = new RowHolder();
            holder.title = (TextView) view.findViewById(R.id.text);
            holder.check = (CheckBox) view.findViewById(R.id.checkbox);
            view.setTag(holder);
        } else {
            holder = (RowHolder) view.getTag();
        }

        final MbkService item = getItem(position);
        if (item != null) {
            holder.title.setText(item.getSs_Name());
            // The listener is replaced on every bind, so a recycled row reports the service at its
            // current position. The row's state is set before, unreported.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(mChecked.contains(item.getSd_idx()));
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The set is updated before the listener is told, so it already holds the
                    // change when onAdd or onRemove runs. For example, checking the service with
                    // sd_idx 7 makes the set {7} and then calls onAdd(7). A recycled row then
                    // bound to sd_idx 9 shows unchecked without any callback.
                    if (isChecked) {
                        mChecked.add(item.getSd_idx());
                    } else {
                        mChecked.remove(item.getSd_idx());
                    }
                    if (mListener != null) {
                        if (isChecked) {
                            mListener.onAdd(item.getSd_idx());
                        } else {
                            mListener.onRemove(item.getSd_idx());
                        }
                    }
                }
            });
        }

        return view;
    }
}
