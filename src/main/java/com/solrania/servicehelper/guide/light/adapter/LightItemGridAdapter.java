/*
 * Binds a list of MBLightGuide items to grid cells, each showing the item's title and a
 * Picasso-loaded image. A tap is reported to the registered OnNextStepProcessListener with the
 * item's fragment class name and a Bundle holding its title under FRAGMENT_TITLE.
 */
package com.solrania.servicehelper.guide.light.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.servicehelper.base.model.MBLightGuide;
import com.solrania.servicehelper.reserve.OnNextStepProcessListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LightItemGridAdapter extends BaseAdapter {

    private OnNextStepProcessListener mListener;
    private Context mContext;
    private ArrayList<MBLightGuide> items = new ArrayList<MBLightGuide>();

    public LightItemGridAdapter(Context context, ArrayList<MBLightGuide> sources){
        this.mContext = context;
        // Keeps the caller's list object itself, so later changes to it appear after
        // notifyDataSetChanged.
        this.items = sources;
    }

    public void setOnNextStepProcessListener(OnNextStepProcessListener l){
        mListener = l;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MBLightGuide getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        GridHolder holder;
        // A null convertView means no recycled cell: inflate one and cache its two views in a
        // GridHolder tag; a recycled cell reuses that holder instead of searching again.
        if(v == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.item_light_grid, parent, false);
            holder = new GridHolder();
            holder.image = (ImageView)v.findViewById(R.id.image);
            holder.title = (TextView)v.findViewById(R.id.text);
            v.setTag(holder);
        } else {
            holder = (GridHolder)v.getTag();
        }

        final MBLightGuide item = getItem(position);
        holder.title.setText(item.title);
        Picasso.with(mContext).load(item.imgId).into(holder.image);

        // Set on every bind so a recycled cell's listener captures the item now at this position,
        // not the one it showed before.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener a tap does nothing.
                if(mListener != null){
                    Bundle arg = new Bundle();
                    String title = item.title;
                    // A title laid out over two lines in the grid becomes one line for the next
                    // screen, with a space where the break was.
                    title = title.replaceAll("\n", " ");
                    arg.putString("FRAGMENT_TITLE", title);
                    mListener.onProcess(item.clss, arg);
                }

            }
        });

        return v;
    }

    class GridHolder {
        ImageView image;
        TextView title;
    }
}
