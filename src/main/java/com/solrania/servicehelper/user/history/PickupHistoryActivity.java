/*
 * Hosts the pickup and delivery history screen: init sets the child-level action bar title and
 * loads PickupHistoryFragment with no arguments.
 */
package com.solrania.servicehelper.user.history;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.DefaultFragmentActivity;

public class PickupHistoryActivity extends DefaultFragmentActivity{


    @Override
    protected void init() {

        setChildLevelActionbar(R.string.pick_delivery_history);

        loadFragment(PickupHistoryFragment.class.getName(), null);

    }


}
