/*
 * A menu screen for the user's history. Its two rows open either the service history list or the
 * pickup and delivery history list, and this activity is the single click listener for both.
 */
package com.solrania.servicehelper.user.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;

public class MyHistoryActivity extends BaseActivity implements View.OnClickListener{

    private View mAsHistory;
    private View mPickupHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history);
    setChildLevelActionbar(R.string.main_my_history);

        initView();
        attachListener();
    }

    private void initView() {
        // Both ids must exist in activity_my_history, or attachListener fails on a null view.
        mAsHistory = findViewById(R.id.as_history);
        mPickupHistory = findViewById(R.id.pickup_history);
    }

    private void attachListener() {
        mAsHistory.setOnClickListener(this);
        mPickupHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Views are told apart by id, and a click on any other view does nothing.
        if(v.getId() == R.id.as_history) {

            Intent i = new Intent(appContext, ASHistoryActivity.class);
            startActivity(i);

        } else if(v.getId() == R.id.pickup_history) {

            Intent i = new Intent(appContext, PickupHistoryActivity.class);
            startActivity(i);
        }
    }
}
