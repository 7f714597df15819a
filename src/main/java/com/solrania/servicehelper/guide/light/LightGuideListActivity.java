/*
 * Shows a grid of warning-light entries and opens the chosen one in LightGuideActivity. onCreate
 * builds the guides list by pairing, index by index, a fixed array of fragment class names with
 * the light_titles and light_icons resources. It hands that list to a LightItemGridAdapter and
 * registers itself as the adapter's listener. A tapped cell calls onProcess, which starts
 * LightGuideActivity with the class name and title as extras.
 */
package com.solrania.servicehelper.guide.light;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.GridView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.base.model.MBLightGuide;
import com.solrania.servicehelper.guide.LightGuideActivity;
import com.solrania.servicehelper.guide.light.adapter.LightItemGridAdapter;
import com.solrania.servicehelper.reserve.OnNextStepProcessListener;

import java.util.ArrayList;

public class LightGuideListActivity extends BaseActivity implements OnNextStepProcessListener{

    /**
     * Replaced by setStaticData; the adapter holds whichever list object exists when setAdapter
     * runs.
     */
    private ArrayList<MBLightGuide> guides = new ArrayList<MBLightGuide>();
    private GridView mGridView;
    private LightItemGridAdapter mGridAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_guide_list);
        setChildLevelActionbar(R.string.title_light_guide);
        // setStaticData must run before setAdapter, because it assigns a new list to guides and
        // the adapter sees only the list it is given.
        setStaticData();
        initViews();
        setAdapter();
        // attachListener uses mGridAdapter, so it must follow setAdapter.
        attachListener();
    }

    private void initViews(){
        mGridView = (GridView) findViewById(R.id.grid_view);
    }

    private void setAdapter(){
        mGridAdapter = new LightItemGridAdapter(this, guides);
        mGridView.setAdapter(mGridAdapter);
        mGridAdapter.notifyDataSetChanged();
    }

    private void setStaticData(){

        String[] classes = { BrakeWarningFragment.class.getName(),
                BrakeWarningRedFragment.class.getName(),
                AbsWarningFragment.class.getName(),
                EspOnWarningFragment.class.getName(),
                EspOffWarningFragment.class.getName(),
                SportWarningFragment.class.getName(),
                SrsWarningFragment.class.getName(),
                EngineWarningFragment.class.getName(),
                FuelWarningFragment.class.getName(),
                CoolantWarningFragment.class.getName(),
                DistanceWarningFragment.class.getName(),
                TireWarningFragment.class.getName(),
                AttAssistWarningFragment.class.getName(),
                LampWarningFragment.class.getName(),
                LiningWarningFragment.class.getName()
        };

        String[] titles = getResources().getStringArray(R.array.light_titles);

        TypedArray imgs = getResources().obtainTypedArray(R.array.light_icons);
        int[] images = new int[imgs.length()];
        for(int i=0; i<imgs.length(); i++){
            // An entry that is not a resource falls back to R.drawable.light_brake, the same image
            // BrakeWarningFragment loads.
            images[i] = imgs.getResourceId(i, R.drawable.light_brake);
        }
        // Recycled once every id is copied into images; the TypedArray must not be read after
        // this.
        imgs.recycle();

        guides = new ArrayList<MBLightGuide>();

        // The class array sets the count (15); light_titles and light_icons need at least that
        // many entries in the same order, or titles[k] or images[k] throws
        // ArrayIndexOutOfBoundsException, and a shifted order pairs a cell with the wrong
        // fragment.
        int cnt = classes.length;
        for(int k=0; k<cnt; k++){
            MBLightGuide item = new MBLightGuide(images[k], titles[k], classes[k]);
            guides.add(item);
        }
    }

    private void attachListener(){
        mGridAdapter.setOnNextStepProcessListener(this);
    }

    @Override
    public void onProcess(String clss, Bundle args) {
        // The title arrives under the key the adapter writes, with its line breaks already turned
        // into spaces.
        String title = args.getString("FRAGMENT_TITLE");
        Intent i = new Intent(appContext, LightGuideActivity.class);
        i.putExtra("FRAGMENT_CLASS", clss);
        i.putExtra("FRAGMENT_TITLE", title);
        startActivity(i);
    }
}
