/*
 * Shows a menu of manual guide topics; tapping any topic starts VideoPlayActivity with that
 * topic's video address in the "video_url" extra. onCreate sets the layout and action bar title
 * from two protected getters and then calls init. init finds all eight topic views before
 * attaching this activity as their click listener, because attachListener dereferences each field
 * that initViews set.
 */
package com.solrania.servicehelper.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.guide.manual.VideoPlayActivity;

public class ManualGuideActivity extends BaseActivity implements View.OnClickListener {

    private View mTireOperation;
    private View mBattery;
    private View mSeat;
    private View mDistance;
    private View mBluetoothManual;
    private View mBluetoothAuto;
    private View mClocks;
    private View mEws;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before init, because initViews looks up its views in this
        // layout.
        setContentView(getContentLayoutId());

        setChildLevelActionbar(getActionbarTitleId());

        init();

        sendScreenView(getString(R.string.ga_screen_manual));
    }

    /**
     * Protected so a subclass can supply another layout. That layout must still contain every id
     * that initViews looks up.
     */
    protected int getContentLayoutId() {
        return R.layout.activity_manual_guide;
    }

    protected int getActionbarTitleId() {
        return R.string.drawer_manual_guide;
    }

    protected void init() {
        initViews();
        attachListener();
    }

    /**
     * If an id is missing from the layout, its field is null and attachListener throws.
     */
    protected void initViews() {
        mTireOperation = findViewById(R.id.tire_operation);
        mBattery = findViewById(R.id.battery);
        mSeat = findViewById(R.id.seat);
        mDistance = findViewById(R.id.distance);
        mBluetoothManual = findViewById(R.id.bluetooth_manual);
        mBluetoothAuto = findViewById(R.id.bluetooth_auto);
        mClocks = findViewById(R.id.clocks);
        mEws = findViewById(R.id.ews);
    }

    protected void attachListener() {
        mTireOperation.setOnClickListener(this);
        mBattery.setOnClickListener(this);
        mSeat.setOnClickListener(this);
        mDistance.setOnClickListener(this);
        mBluetoothManual.setOnClickListener(this);
        mBluetoothAuto.setOnClickListener(this);
        mClocks.setOnClickListener(this);
        mEws.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The intent is created before the switch, so each branch only adds the video address.
        Intent i = new Intent(appContext, VideoPlayActivity.class);

        switch (id) {
            case R.id.tire_operation:
                i.putExtra("video_url", "http://guide-test.example/QuickGuide/tire_air.mp4");
                break;
            case R.id.battery:
                i.putExtra("video_url", "http://guide-test.example/QuickGuide/key_battery.mp4");
                break;
            case R.id.seat:
                i.putExtra("video_url", "http://guide-test.example/QuickGuide/sheet_position.mp4");
                break;
            case R.id.distance:
                i.putExtra("video_url", "http://guide-test.example/QuickGuide/distance.mp4");
                break;
            case R.id.bluetooth_manual:
                i.putExtra("video_url", "http://guide-test.example/QuickGuide/bluetooth_manual.mp4");
                break;
            case R.id.bluetooth_auto:
                i.putExtra("video_url", "http://guide-test.example/QuickGuide/bluetooth_auto.mp4");
                break;
            case R.id.clocks:
                i.putExtra("video_url", "http://guide-test.example/QuickGuide/watch_setting.mp4");
                break;
            case R.id.ews:
                i.putExtra("video_url", "http://guide-test.example/QuickGuide/ews.mp4");
                break;
            // A view with any other id still starts VideoPlayActivity, but with no "video_url"
            // extra.
            default:
                break;
        }

        if (i != null) {
            startActivity(i);
        }
    }
}
