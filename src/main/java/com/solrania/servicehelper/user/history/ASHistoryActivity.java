/*
 * Hosts the service history screen: init sets the child-level action bar title and loads
 * AsHistoryFragment with no arguments.
 */
package com.solrania.servicehelper.user.history;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.DefaultFragmentActivity;

public class ASHistoryActivity extends DefaultFragmentActivity {


    @Override
    protected void init() {

        setChildLevelActionbar(R.string.main_my_as_history);

        loadFragment(AsHistoryFragment.class.getName(), null);
    }
}
