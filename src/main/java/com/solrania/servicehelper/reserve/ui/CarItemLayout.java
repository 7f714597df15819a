/*
 * Shows one car as a list row by inflating a fixed layout into itself and filling an image and two
 * text views whenever setCar is called. Both constructors run the same init sequence, and the
 * image is loaded through Picasso from the car's image address.
 */
package com.solrania.servicehelper.reserve.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.model.MbkCar;
import com.squareup.picasso.Picasso;

public class CarItemLayout extends RelativeLayout {

    private Context mContext;

    private ImageView mImage;
    private TextView mNumber;
    private TextView mModelName;

    private MbkCar mCar;


    public CarItemLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CarItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    /**
     * Order matters: initViews can only find the child views after inflateXML has attached the
     * layout to this view.
     */
    private void init() {
        inflateXML();
        initViews();
        attachListeners();
    }

    protected void inflateXML() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_car_item, this, true);
    }

    private void initViews() {
        mImage = (ImageView) findViewById(R.id.image);
        mNumber = (TextView) findViewById(R.id.txt_number);
        mModelName = (TextView) findViewById(R.id.txt_model_name);
    }

    private void attachListeners() {

    }

    /**
     * The car is stored before binding; a null car is stored but leaves the views showing whatever
     * was bound last.
     */
    public void setCar(MbkCar car) {
        mCar = car;
        bindData(mCar);
    }

    private void bindData(MbkCar car) {
        if (car == null) return;

        // Prefer the large image, fall back to the small one
        String img = car.getL_img();
        // For example, a car with no large image but a small one loads the small one.
        if (img == null) img = car.getS_img();


        Picasso.with(getContext())
                .load(img)
                .into(mImage);

        mModelName.setText(car.getModel());
        mNumber.setText(car.getNumber());
    }

}
