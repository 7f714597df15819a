/*
 * Shows one service reservation in detail and lets the user cancel it. onCreate reads the case
 * index and status from the launching intent, binds the views and the cancel button, then requests
 * the detail while a progress dialog is shown. The reply is parsed into mDetail and copied into
 * the views. Confirming the cancel dialog sends a cancel request; on success, a local broadcast
 * tells the history list to reload and this screen closes. Both requests report a failure as a
 * toast with the error message.
 */
package com.solrania.servicehelper.user.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.ProgressBaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkAsDetail;
import com.solrania.servicehelper.base.request.AsRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.squareup.picasso.Picasso;

public class AsViewActivity extends ProgressBaseActivity {

    /**
     * The case index and status come from the intent and are -1 when the extra is missing.
     */
    private int mAsIdx;
    private int mAsStatus;

    private ImageView mImage;
    private TextView mModel;
    private TextView mNumber;
    private TextView mTel;
    private TextView mCancelBtn;
    private TextView mStatus;
    private TextView mCenterName;
    private TextView mServiceType;
    private TextView mTime;

    private MbkAsDetail mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_as_view);
        setChildLevelActionbar(R.string.as_history_detail_view_title);

        fetchDatas();
        initViews();
        attachListener();

        requestAsDetail();

    }

    private void fetchDatas() {

        Intent i = getIntent();
        if(i != null) {

            mAsIdx = i.getIntExtra("asidx", -1);
            mAsStatus = i.getIntExtra("asstatus", -1);
        }

        // A missing or non-positive index, including the -1 default, closes the screen.
        if(mAsIdx <=0) {
            finish();
        }
    }

    private void initViews() {
        mImage = (ImageView)findViewById(R.id.image);
        mModel = (TextView)findViewById(R.id.model_name);
        mNumber = (TextView)findViewById(R.id.number);
        mTel = (TextView)findViewById(R.id.tel);
        mCancelBtn = (TextView)findViewById(R.id.cancel);
        mStatus = (TextView)findViewById(R.id.as_status);
        mCenterName = (TextView)findViewById(R.id.center_name);
        mServiceType = (TextView)findViewById(R.id.service_type);
        mTime = (TextView)findViewById(R.id.time);

    }

    private void attachListener() {

        mCancelBtn.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCancelDialog();
        }
    };

    private void showCancelDialog() {

        // Only the Yes button triggers the request; No has no listener and simply dismisses the
        // dialog.
        AlertDialog.Builder b = new AlertDialog.Builder(this)
                .setMessage(R.string.as_person_cancel_dialog_msg)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestAsCancel();
                    }
                })
                .setNegativeButton(R.string.no, null)
                ;

        b.create().show();
    }

    private void requestAsDetail() {

        showProgressDialog();
        String tel = MBAccountManager.getMyTel(appContext);
        // The status from the intent is sent along with the index. The screen later shows the
        // status taken from the parsed detail.
        AsRequest.getAsHistoryDetail(tel, mAsIdx, mAsStatus, new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onComplete(String result) {
                dismissProgressDialog();
                // setData runs even without a result, and it does nothing while mDetail is still
                // null.
                if (result != null) {
                    bindData(result);
                }

                setData();

            }

            @Override
            public void onFail(Throwable error) {
                dismissProgressDialog();
                // An error without a message is dropped silently, but the progress dialog is still
                // dismissed.
                if (error != null && error.getMessage() != null) {
                    Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindData(String data) {
        if(data != null) {

            // Parses the case_by_case element under /benz/item into a single MbkAsDetail,
            // replacing any previous mDetail.
            mDetail = MbkXmlParser.parse(data, "/benz/item/case_by_case", MbkAsDetail.class);
        }

    }

    private void setData() {

        if(mDetail != null) {

            String imgUrl = mDetail.getCarLargeImg();
            Picasso.with(appContext).load(imgUrl).into(mImage);

            mModel.setText(mDetail.getCarModel());
            mNumber.setText(mDetail.getCarNo());
            // The phone number shown is the account's own number, not a field of the reply.
            mTel.setText(MBAccountManager.getMyTel(appContext));
            mStatus.setText(getStatusText(mDetail.getAsStatus()));

            // Status 9 is the code getStatusText maps to the cancel text. Only for that code is
            // the status view put in its selected state, and the shown code never clears it.
            if(mDetail.getAsStatus() == 9) {
                mStatus.setSelected(true);
            }

            mCenterName.setText(mDetail.getCenterName());
            mServiceType.setText(mDetail.getServiceType());

            // The date and time are joined with one space, and a null part shows as the text null.
            mTime.setText(mDetail.getAsDate() + " " + mDetail.getAsTime());
        }
    }

    /**
     * Maps status codes 1, 2, 3 and 9 to the reserve, pending, complete and cancel strings; any
     * other code gives an empty label.
     */
    private String getStatusText(int status) {
        String string;
        switch(status) {
            case 1:
                string = getString(R.string.as_status_reserve);
                break;
            case 2:
                string = getString(R.string.as_status_pending);
                break;
            case 3:
                string = getString(R.string.as_status_complete);
                break;
            case 9:
                string = getString(R.string.as_status_cancel);
                break;
            default:
                string = "";
        }

        return string;
    }

    private void requestAsCancel() {

        showProgressDialog(R.string.progress_processing);
        String tel = MBAccountManager.getMyTel(appContext);
        AsRequest.cancel(tel, mAsIdx, new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onComplete(String result) {
                dismissProgressDialog();

                //send local broadcast
                Intent i = new Intent("com.solrania.servicehelper.reserve.cancel");
                // This action string must equal the filter AsHistoryFragment registers, so that
                // its list refreshes.
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(i);

                // The result body is not inspected, so any completion counts as a successful
                // cancel.
                finish();
            }

            @Override
            public void onFail(Throwable error) {
                dismissProgressDialog();
                if (error != null && error.getMessage() != null) {
                    Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
