/*
 * Hosts the reservation steps, starting with ServicesFragment, and turns each step's cancel into
 * loading the previous step.
 */
package com.solrania.servicehelper.reserve;

import android.os.Bundle;
import android.text.TextUtils;

import com.solrania.servicehelper.R;

public class ReserveCommonOptionActivity extends ReserveOptionBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenView(getString(R.string.screen_reserve_common));
    }

    @Override
    protected void initActionbar() {
        // The title comes from the "so_name" extra. It falls back to title_reserve when the extra
        // is missing or empty.
        String title = "";
        if (getIntent() != null){
            title = getIntent().getStringExtra("so_name");
        }
        if (TextUtils.isEmpty(title)){
            title = getString(R.string.title_reserve);
        }
        setChildLevelActionbar(title);
    }

    @Override
    protected String getInitFragmentClass() {
        return ServicesFragment.class.getName();
    }

    /**
     * Cancel from Services finishes the activity. Car goes back to Services, Time goes back to
     * Car, and Confirm goes back to Time, each reusing the same argument bundle. Unknown class
     * names do nothing.
     */
    public void onCancelReceived(String clss, Bundle arg) {
        if (ServicesFragment.class.getName().equals(clss)){
            finish();
        } else if (CarSelectionFragment.class.getName().equals(clss)){
            loadFragment(ServicesFragment.class.getName(), arg);
        } else if (TimeSelectFragment.class.getName().equals(clss)){
            loadFragment(CarSelectionFragment.class.getName(), arg);
        } else if (ReserveConfirmFragment.class.getName().equals(clss)){
            loadFragment(TimeSelectFragment.class.getName(), arg);
        }
    }
}
