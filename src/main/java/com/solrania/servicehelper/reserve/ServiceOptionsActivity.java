/*
 * Lists the service options a center offers and sends the chosen one into one of two reservation
 * flows. Center details come from the intent, and the options are fetched with
 * AsRequest.getServiceOptions using the user's phone number and the center code. The parsed XML
 * fills mOptions, the list the adapter shows. When an option is picked, processNext saves a draft
 * reservation as JSON in MBkCache under a URI keyed by the phone number, then opens either the
 * pickup-delivery screen or the common option screen. A local broadcast with the
 * "reserve.complete" action closes this screen. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.solrania.servicehelper.reserve;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkPickupReserve;
import com.solrania.servicehelper.base.model.MbkReserve;
import com.solrania.servicehelper.base.model.MbkServiceOption;
import com.solrania.servicehelper.base.request.AsRequest;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.reserve.adapter.ServiceOptionAdapter;
import com.solrania.servicehelper.reserve.pickupdelivery.PickupDeliveryReservationActivity;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOptionsActivity extends BaseActivity implements ServiceOptionAdapter.OnServiceOptionSelectListener{


    private ListView mListView;
    private TextView mInfoText;

    private ArrayList<MbkServiceOption> mOptions = new ArrayList<MbkServiceOption>();
    private ServiceOptionAdapter mAdapter;

    private String mCenterCd;
    private String mCenterName;
    private String mCenterAddr;
    private String mCenterTel;

    /**
     * Action a later step broadcasts when a reservation completes. Matching on it lets this screen
     * leave the back stack once the flow is done.
     */
    private IntentFilter mFilter = new IntentFilter("com.solrania.servicehelper.reserve.complete");
    /**
     * Registered through LocalBroadcastManager, so it only receives broadcasts sent inside this
     * app process.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "com.solrania.servicehelper.reserve.complete".equals(intent.getAction())){
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered first in onCreate and paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mFilter);

        setContentView(R.layout.activity_reserve_company);
        setChildLevelActionbar(R.string.select_service_option);
        // Reads the center fields before the request below, which sends mCenterCd.
        fetchData();
        initViews();
        initAdapter();

        sendScreenView(getString(R.string.ga_screen_reserve_02_opt));

        requestServiceOptions();
    }

    private void fetchData(){
        Intent i = getIntent();
        if(i != null) {
            mCenterCd = i.getStringExtra("centercd");
            mCenterName = i.getStringExtra("centername");
            mCenterTel = i.getStringExtra("centertel");
            mCenterAddr = i.getStringExtra("centeradd");
        }
        // The screen is closed when the intent carries no center code.
        if(mCenterCd == null) finish();
    }

    private void initViews(){
        mListView = (ListView) findViewById(R.id.list);
        mInfoText = (TextView) findViewById(R.id.info);
        // Removes the list's row dividers.
        mListView.setDivider(null);
        // The warning string resource holds HTML markup, which Html.fromHtml turns into styled
        // text.
        mInfoText.setText(Html.fromHtml(getString(R.string.service_option_drift_warning)));
    }

    private void initAdapter(){
        mAdapter = new ServiceOptionAdapter(this, R.layout.adapter_service_option, mOptions);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnServiceOptionSelectListener(this);
    }

    private void requestServiceOptions(){
        // The user's phone number goes into the request together with the center code.
        String tel = MBAccountManager.getMyTel(appContext);
        AsRequest.getServiceOptions(tel, mCenterCd, new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(String result) {
                // A null result leaves the current list as it is.
                if(result != null) bindDatas(result);
            }

            @Override
            public void onFail(Throwable error) {
                if(error != null){
                    if(error.getMessage() != null)
                        Toast.makeText(ServiceOptionsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindDatas(String data){
        mOptions.clear();
        // Each item at this XML path becomes one MbkServiceOption.
        List<MbkServiceOption> items = MbkXmlParser.parseList(data, "/benz/item/case_by_case", MbkServiceOption.class);
        mOptions.addAll(items);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the option's name as the title and its memo as the message. The positive button
     * continues with processNext, and the negative button only closes the dialog.
     */
    private void showConfirmDialog(final MbkServiceOption option){
        AlertDialog.Builder b = new AlertDialog.Builder(this)
                .setTitle(option.getSo_name())
                .setMessage(option.getSo_memo())
                .setPositiveButton(R.string.option_dialog_next, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        processNext(option);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        b.create().show();
    }

    private void processNext(final MbkServiceOption option){
        String tel = MBAccountManager.getMyTel(appContext);
        // Gson turns the draft model into a JSON string, and JSONObject parses it again into the
        // form MBkCache.put takes.
        Gson gson = new Gson();
        try {
            // The option's pickup flag picks the flow. Each branch stores a different model under
            // a different URI.
            if(option.isIs_pickup()){
                //pickup 방문
                Uri uri = MbkUri.SERVICE_RESERVATION_PICKUP_DELIVERY.buildUpon().appendQueryParameter("key", tel).build();
                // The pickup draft holds only the center code and the option index; the center's
                // name, address and phone number are neither stored nor passed on.
                MbkPickupReserve pickupReserve = new MbkPickupReserve();
                pickupReserve.setCenterCd(mCenterCd);
                pickupReserve.setSo_idx(option.getSo_idx());

                JSONObject json = new JSONObject(gson.toJson(pickupReserve));
                MBkCache.put(uri, json, new InsertResultListener<Boolean>() {
                    @Override
                    public void onInsertCompleted(Boolean isSuccess) {
                        // Runs once the cache write reports back. The next screen is started
                        // whatever value isSuccess has.
                        Intent i = new Intent(appContext, PickupDeliveryReservationActivity.class);
                        i.putExtra("centercd", mCenterCd);
                        i.putExtra("so_idx", option.getSo_idx());
                        startActivity(i);
                    }
                });

            }else{
                //일반 방문
                Uri uri = MbkUri.SERVICE_RESERVATION.buildUpon().appendQueryParameter("key", tel).build();
                // The regular draft also holds the center's name, address and phone number, which
                // are passed on as extras with the same keys ReserveOptionBaseActivity reads.
                MbkReserve reserve = new MbkReserve();
                reserve.setCenterCd(mCenterCd);
                reserve.setCenterName(mCenterName);
                reserve.setCenterAddr(mCenterAddr);
                reserve.setCenterTel(mCenterTel);
                reserve.setSo_idx(option.getSo_idx());

                JSONObject json = new JSONObject(gson.toJson(reserve));
                MBkCache.put(uri, json, new InsertResultListener<Boolean>() {
                    @Override
                    public void onInsertCompleted(Boolean isSuccess) {
                        Intent i = new Intent(appContext, ReserveCommonOptionActivity.class);
                        i.putExtra("centercd", mCenterCd);
                        i.putExtra("centername", mCenterName);
                        i.putExtra("centertel", mCenterTel);
                        i.putExtra("centeradd", mCenterAddr);
                        i.putExtra("so_idx", option.getSo_idx());
                        // Only this branch also passes the option's name.
                        i.putExtra("so_name", option.getSo_name());
                        startActivity(i);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls return the new intent, but the center fields are read only in
        // onCreate, so they keep their first values.
        setIntent(intent);
    }

    @Override
    public void onOptionSelected(MbkServiceOption option) {
        //pickup 대상이거나 이름에 "방문"이 없는 경우 confirm창 노출
        if(option.isIs_pickup() || !option.getSo_name().contains("방문")){
            // Pickup options always get the dialog, even when their name contains the literal. A
            // non-pickup option whose name contains it goes straight to processNext.
            showConfirmDialog(option);
        }else{
            processNext(option);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the receiver registered in onCreate, so finished screens no longer get completion
        // broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }
}
