/*
 * Base class for each warning-light page. onCreateView inflates the shared layout, and
 * onViewCreated then binds the image and text views and calls the subclass's loadContent. The
 * fields are set just before that call, so loadContent can use them, but they are still null
 * before the view exists.
 */
package com.solrania.servicehelper.guide.light;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.servicehelper.R;

/**
 * One warning light: its picture and its text, which the subclass loads into mImage and mContent.
 */
public abstract class BaseLightGuideFragment extends Fragment {

    protected Context mContext;
    protected ImageView mImage;
    protected TextView mContent;

    protected abstract void loadContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_light_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity is not null here, because the fragment is attached while its view is being
        // created.
        mContext = getActivity();
        mImage = (ImageView) view.findViewById(R.id.image);
        mContent = (TextView) view.findViewById(R.id.text);
        loadContent();
    }
}
