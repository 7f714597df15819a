/*
 * Binds a list of insurance companies into rows that show each company's name, reusing row views
 * through a holder kept in the view's tag.
 */
package com.solrania.servicehelper.user.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.model.MbkInsurance;

import java.util.List;

public class InsuranceAdapter extends ArrayAdapter<MbkInsurance> {
    private Context mContext;

    public InsuranceAdapter(Context context, int res, List<MbkInsurance> data) {
        super(context, res, data);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View view = convertView;
        if (view == null) {
            // Passing the parent with attachToRoot false applies its layout params while leaving
            // the list to add the view itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.cell_spinner, parent, false);

            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.tv_spinner_name);
            view.setTag(holder);
        } else {
            // A recycled row already carries the holder set in the inflate branch, so the TextView
            // lookup is not repeated.
            holder = (ViewHolder) view.getTag();
        }

        MbkInsurance insurance = getItem(position);
        // A null item leaves the recycled row showing its previous text.
        if (insurance != null) {
            holder.name.setText(insurance.getInsuranceName());
        }

        return view;
    }

    private class ViewHolder {
        TextView name;
    }
}
