/*
 * Shows a vertically scrolling list of guide images and picks one of two image resource arrays by
 * the "ntg" argument. onCreate reads the arguments and fills mImages before any view exists.
 * onViewCreated then sets a vertical layout manager and binds the adapter over that same list.
 */
package com.solrania.servicehelper.guide.navigation;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.ui.RecyclerViewPager;

import java.util.ArrayList;

public class NTGNavigationGuideFragment extends Fragment {
    private ArrayList<Integer> mImages = new ArrayList<>();
    private RecyclerViewPager mPager;
    private NavigationAdapter mAdapter;
    /**
     * Kept when there are no arguments or the key is missing.
     */
    private boolean isNTG4_5 = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchData();
        setImages();
    }

    private void fetchData() {
        Bundle arg = getArguments();
        if(arg != null) {
            isNTG4_5 = arg.getBoolean("ntg", true);
        }
    }

    private void setImages() {
        int[] images;
        if(isNTG4_5) {
            TypedArray imgs = getResources().obtainTypedArray(R.array.array_ntg4_5_guide_images);
            images = new int[imgs.length()];
            for(int i=0; i<imgs.length(); i++) {
                // For an entry that is not a resource reference, the given drawable is used
                // instead, so every position holds a usable id.
                images[i] = imgs.getResourceId(i, R.drawable.image_ntg4_5_a);
            }
            // Appends rather than replaces, and each fragment instance runs onCreate once, so the
            // list holds one copy of the array.
            for(int i=0; i<images.length; i++) {
                mImages.add(images[i]);
            }
            // Recycled only after every index has been read.
            imgs.recycle();
        } else {
            TypedArray imgs = getResources().obtainTypedArray(R.array.array_ntg5_guide_images);
            images = new int[imgs.length()];
            for(int i=0; i<imgs.length(); i++) {
                images[i] = imgs.getResourceId(i, R.drawable.image_ntg5_a);
            }
            for(int i=0; i<images.length; i++) {
                mImages.add(images[i]);
            }
            imgs.recycle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ntg_navi_holder_layout, container, false);
    }

    private void initView(View v) {
        mPager = (RecyclerViewPager)v.findViewById(R.id.ntg_navi_holder_pager);
        // Vertical and not reversed, so the first array entry appears at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mPager.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new NavigationAdapter(getActivity(), mImages);
        mPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
