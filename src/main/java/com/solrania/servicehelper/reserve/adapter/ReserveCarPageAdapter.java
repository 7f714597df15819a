/*
 * Supplies one pager page per car by reusing the parent adapter's inherited pages list, but builds
 * each page as a reservation car item view instead.
 */
package com.solrania.servicehelper.reserve.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.reserve.ui.CarItemLayout;
import com.solrania.servicehelper.user.car.adapter.MyCarPageAdapter;

import java.util.ArrayList;

public class ReserveCarPageAdapter extends MyCarPageAdapter {

    public ReserveCarPageAdapter(
            Context context, ArrayList<MbkCar> carArrayList) {
        super(context, carArrayList);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageInfo info = pages.get(position);

        CarItemLayout itemView = null;
        // A null page entry adds nothing to the container and returns null as the page key.
        if (info != null) {
            itemView = new CarItemLayout(mContext);
            // The page payload must be an MbkCar, or the cast throws ClassCastException.
            itemView.setCar((MbkCar) info.obj);
            container.addView(itemView);
        }

        return itemView;
    }
}
