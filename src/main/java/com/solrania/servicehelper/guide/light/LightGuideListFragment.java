/*
 * Fragment form of the same warning-light grid: it builds the identical class, title and icon
 * list, shows it through a LightItemGridAdapter and forwards taps to its host activity. onAttach
 * captures the host as the OnNextStepProcessListener, onCreate builds the list, onCreateView
 * inflates the grid, and onViewCreated binds the adapter and listener. That lifecycle order
 * guarantees the list and the listener exist before the adapter is created.
 */
package com.solrania.servicehelper.guide.light;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.model.MBLightGuide;
import com.solrania.servicehelper.guide.light.adapter.LightItemGridAdapter;
import com.solrania.servicehelper.reserve.OnNextStepProcessListener;

import java.util.ArrayList;

public class LightGuideListFragment extends Fragment {

    private ArrayList<MBLightGuide> guides = new ArrayList<MBLightGuide>();
    private GridView mGridView;
    private LightItemGridAdapter mGridAdapter;
    private OnNextStepProcessListener mListener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnNextStepProcessListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mListener = (OnNextStepProcessListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance rather than per view, so a re-created view reuses the
        // same list; getResources works here because onAttach has already run.
        setStaticData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the activity's grid layout; attachToRoot is false because the fragment manager
        // adds the returned view to container itself.
        View v = inflater.inflate(R.layout.activity_light_guide_list, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mGridView is already set when the adapter is attached.
        setAdapter();
        attachListener();
    }

    private void initViews(View v){
        mGridView = (GridView)v.findViewById(R.id.grid_view);
    }

    private void setAdapter(){
        mGridAdapter = new LightItemGridAdapter(getActivity(), guides);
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
            // An entry that is not a resource falls back to the light_brake image.
            images[i] = imgs.getResourceId(i, R.drawable.light_brake);
        }
        imgs.recycle();

        guides = new ArrayList<MBLightGuide>();

        // As in the activity, light_titles and light_icons need at least 15 entries in this order,
        // or indexing throws ArrayIndexOutOfBoundsException.
        int cnt = classes.length;
        for(int k=0; k<cnt; k++){
            MBLightGuide item = new MBLightGuide(images[k], titles[k], classes[k]);
            guides.add(item);
        }
    }

    private void attachListener(){
        mGridAdapter.setOnNextStepProcessListener(mListener);
    }

}
