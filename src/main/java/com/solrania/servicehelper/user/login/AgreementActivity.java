/*
 * Shows the terms as an image with confirm and cancel buttons. Confirm opens
 * AccountRegisterActivity and finishes this screen, so going back from registration does not
 * return to the agreement. Cancel just finishes the screen.
 */
package com.solrania.servicehelper.user.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.Bundle;
import android.support.design.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solrania.servicehelper.base.activity.BaseActivity;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AgreementActivity.class.getSimpleName();

    private Button mConfirm;
    private Button mCancel;
    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setChildLevelActionbar(R.string.title_agreement);

        initViews();
        attachListener();
        resizeAndLoadImage();
    }

    private void initViews() {
        mConfirm = (Button) findViewById(R.id.btn_confirm);
        mCancel = (Button) findViewById(R.id.btn_cancel);
        mImage = (ImageView) findViewById(R.id.image);
    }

    private void attachListener() {
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    private void resizeAndLoadImage() {
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size of 2 decodes the image at half its width and height, which is a quarter of
        // the pixels; for example, a 2000x4000 image decodes as 1000x2000.
        option.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_terms, option);

        mImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            Intent intent = new Intent(appContext, AccountRegisterActivity.class);
            startActivity(intent);
            // Finishing here takes the agreement off the back stack once the user has accepted it.
            finish();
        } else if (v.getId() == R.id.btn_cancel) {
            finish();
        }
    }
}
