/*
 * Reuses the service center search screen for reservations. It reports its own screen name, and
 * when a non-null center is chosen it opens ServiceOptionsActivity with that center's code, name,
 * address and phone number as extras.
 */
package com.solrania.servicehelper.reserve;

import android.content.Intent;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.model.MbkServiceCenter;
import com.solrania.servicehelper.search.SearchServiceCenterFragment;

public class CenterSelectFragment extends SearchServiceCenterFragment{

    private static final String TAG = CenterSelectFragment.class.getSimpleName();

    @Override
    protected void sendScreenView() {
        sendScreenView(getString(R.string.screen_center_select));
    }



    @Override
    public void onServiceCenterClicked(MbkServiceCenter center) {

        if (center != null){
            Intent i = new Intent(appContext, ServiceOptionsActivity.class);
            i.putExtra("centercd", center.getCenterCd());
            i.putExtra("centername", center.getCenterName());
            i.putExtra("centeradd", center.getAddress());
            i.putExtra("centertel", center.getTel());
            startActivity(i);
        }

    }

}
