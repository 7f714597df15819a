/*
 * Fills a drawer list from MBMenuItem entries, giving each row a title with its icon drawn to its
 * left. Rows at positions 1 to 3 use a separator layout and the rest a normal row layout; a holder
 * kept in the row tag avoids repeating the title look-up when the list recycles a row.
 */
package com.solrania.servicehelper.menu;

import android.content.Context;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrania.servicehelper.base.model.MBMenuItem;

import java.util.ArrayList;
import java.util.List;

public class DrawerMenuAdapter extends ArrayAdapter<MBMenuItem>
{
    private Context mContext;
    private ArrayList<MBMenuItem> items;

    public DrawerMenuAdapter(Context context, int resource, List<MBMenuItem> objects)
    {
        super(context, resource, objects);
        mContext = context;
        // The list is cast, so the objects passed in must be an ArrayList or construction throws
        // ClassCastException.
        items = (ArrayList<MBMenuItem>)objects;
    }

    @Override
    public int getItemViewType(int position)
    {
        // For example position 0 gives type 0, position 2 gives type 1, and position 4 gives type
        // 0 again.
        if(position >= 1 && position <= 3)
            return 1;
        else
            return 0;

    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public int getViewTypeCount()
    {
        // Matches the two values getItemViewType returns, so a recycled row is only reused for a
        // position of the same type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        MenuHolder holder = null;

        if(v == null)
        {
            if(getItemViewType(position) == 0)
                v = LayoutInflater.from(mContext).inflate(com.solrania.servicehelper.R.layout.view_item_drawer_menu, parent, false);
            else
                v = LayoutInflater.from(mContext).inflate(com.solrania.servicehelper.R.layout.view_item_drawer_menu_separator, parent, false);

            holder = new MenuHolder();

            holder.title = (TextView)v.findViewById(R.id.title);
            v.setTag(holder);
        }
        else
            holder = (MenuHolder)v.getTag();

        MBMenuItem item = getItem(position);

        if(item != null)
        {
            holder.title.setText(item.title);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
        }

        return v;
    }

    class MenuHolder
    {
        public TextView title;
    }
}
