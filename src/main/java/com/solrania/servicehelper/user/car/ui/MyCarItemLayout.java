/*
 * A list-row view for one car: both constructors inflate layout_my_car_item into this layout, look
 * up the image, number and model views, and register the layout as its own click listener. setCar
 * stores the car and fills the views, loading the large image URL with Picasso, or the small one
 * when the large URL is null. A click passes the stored car to the OnCarClickListener that was
 * last set, so setCar must be called first or the listener receives null.
 */
package com.solrania.servicehelper.user.car.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.interfaces.OnCarClickListener;
import com.squareup.picasso.Picasso;

public class MyCarItemLayout extends RelativeLayout implements OnClickListener{

    private OnCarClickListener listener;
    private Context mContext;
    private MbkCar mCar;

    private ImageView mImage;
    private TextView mNumber;
    private TextView mModelName;

    public MyCarItemLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MyCarItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * The order matters: the child views exist only after inflation, so the lookups in initViews
     * must come after inflateXML.
     */
    private void init() {
        inflateXML();
        initViews();
        attachListeners();
    }

    protected void inflateXML() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing true for attachToRoot makes this layout the parent of the inflated tree, which
        // is why findViewById on this layout finds the children.
        inflater.inflate(R.layout.layout_my_car_item, this, true);
    }

    private void initViews() {

        mImage = (ImageView)findViewById(R.id.image);
        mNumber = (TextView)findViewById(R.id.number);
        mModelName = (TextView)findViewById(R.id.model_name);
    }

    private void attachListeners() {
        setOnClickListener(this);
    }

    public void setOnCarClickListener(OnCarClickListener l) {
        listener = l;
    }

    public void setCar(MbkCar car) {

        mCar = car;
        bindData(mCar);
    }

    private void bindData(MbkCar car) {

        // A null car leaves the views showing whatever they held before.
        if(car != null) {

            String img = car.getL_img();
            if(img == null) {
                img = car.getS_img();
            }

            LOG.v("CarItem", "image url = "+img);
            Picasso.with(getContext()).load(img).into(mImage);
            mModelName.setText(car.getModel());
            mNumber.setText(car.getNumber());
        }
    }


    @Override
    public void onClick(View v) {

        if(listener != null) {
            listener.onCarClicked(mCar);
        }
    }
}
