/*
 * Hosts a single fragment chosen by whoever starts it. init reads the FRAGMENT_TITLE extra for the
 * child-level action bar title and FRAGMENT_CLASS for the fragment class name, which it passes to
 * loadFragment. onCreate reports a light-guide screen view.
 */
package com.solrania.servicehelper.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.DefaultFragmentActivity;

public class LightGuideActivity extends DefaultFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendScreenView(getString(R.string.ga_screen_light_guide));
    }

    @Override
    protected void init() {
        Intent i = getIntent();

        String title = i.getStringExtra("FRAGMENT_TITLE");
        setChildLevelActionbar(title);

        String fragmentClass = i.getStringExtra("FRAGMENT_CLASS");
        loadFragment(fragmentClass, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
