/*
 * Hosts a guide fragment whose class, title and arguments come from intent extras. Before loading
 * it, a screen view is recorded, and its name is chosen by the "ntg" flag in the argument bundle.
 */
package com.solrania.servicehelper.guide.navigation;

import android.content.Intent;
import android.os.Bundle;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.DefaultFragmentActivity;

public class NTGGuideViewActivity extends DefaultFragmentActivity {

    @Override
    protected void init() {
        Intent intent = getIntent();
        Bundle arg = intent.getBundleExtra("FRAGMENT_ARGS");
        if(arg != null) {
            // Defaults to true, so a bundle without the key counts as the 4.5 guide; with no
            // bundle at all, no screen view is sent.
            boolean isNTG4_5 = arg.getBoolean("ntg", true);
            if(isNTG4_5) sendScreenView(getString(R.string.ga_screen_ntg4_5_navigation_guide));
            else sendScreenView(getString(R.string.ga_screen_ntg5_navigation_guide));
        }
        setChildLevelActionbar(intent.getStringExtra("FRAGMENT_TITLE"));
        loadFragment(intent.getStringExtra("FRAGMENT_CLASS"), arg);
    }
}
