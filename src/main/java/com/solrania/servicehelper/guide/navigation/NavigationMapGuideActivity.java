/*
 * A menu with two entries. A click on either starts NTGGuideViewActivity, which hosts
 * NTGNavigationGuideFragment. The "ntg" argument is true for the 4.5 entry and false for the 5
 * entry, and each passes its own title.
 */
package com.solrania.servicehelper.guide.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;

public class NavigationMapGuideActivity extends BaseActivity implements View.OnClickListener {
    private View mNavi_4_5_Guide;
    private View mNavi_5_Guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_map_guide);
        setChildLevelActionbar(R.string.menu_navigation_map_setting_guide);
        initView();
        attachListener();
    }

    private void initView() {
        mNavi_4_5_Guide = findViewById(R.id.guide_ntg45_layout);
        mNavi_5_Guide = findViewById(R.id.guide_ntg5_layout);
    }

    private void attachListener() {
        mNavi_4_5_Guide.setOnClickListener(this);
        mNavi_5_Guide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The application context is enough for an explicit intent; startActivity is still called
        // on this activity.
        Intent intent = new Intent(MBKApp.appContext, NTGGuideViewActivity.class);
        intent.putExtra("FRAGMENT_CLASS", NTGNavigationGuideFragment.class.getName());
        Bundle arg = new Bundle();
        if(v.getId() == R.id.guide_ntg45_layout) {
            arg.putBoolean("ntg", true);
            intent.putExtra("FRAGMENT_TITLE", getString(R.string.txt_navi_guide_45));
            intent.putExtra("FRAGMENT_ARGS", arg);
        } else if(v.getId() == R.id.guide_ntg5_layout) {
            arg.putBoolean("ntg", false);
            intent.putExtra("FRAGMENT_TITLE", getString(R.string.txt_navi_guide_5));
            intent.putExtra("FRAGMENT_ARGS", arg);
        }
        // Only the two views above use this listener, so exactly one branch has filled in the
        // title and arguments by this point.
        startActivity(intent);
    }
}
