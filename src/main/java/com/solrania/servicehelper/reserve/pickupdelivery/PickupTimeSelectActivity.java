/*
 * Lets the user choose a pickup date on a calendar and a time slot from a pop-up list, then
 * returns both to the caller. On start it reads the center code, service-order index, car index
 * and service type from the intent. Each time the month is loaded or changes, it builds a booking
 * request for that month from the cached draft and asks the server for dates to block. Those dates
 * are drawn on the calendar, together with the first three days from today. Tapping a date opens
 * PickupTimeLineFragment, and its callback fills the time. Confirm then returns "pickupdate" as
 * "yyyy-MM-dd" and "pickuptime".
 */
package com.solrania.servicehelper.reserve.pickupdelivery;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.CzDisableDate;
import com.solrania.servicehelper.base.model.MbkReserve;
import com.solrania.servicehelper.base.request.ServiceCenterRequest;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.reserve.calendar.CaldroidFragment;
import com.solrania.servicehelper.reserve.calendar.CaldroidListener;
import com.solrania.servicehelper.reserve.calendar.InvalidDateClickListener;
import com.solrania.servicehelper.reserve.calendar.OnMonthChangeListener;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.storage.interfaces.QueryResultListener;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.google.gson.Gson;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class PickupTimeSelectActivity extends BaseActivity implements View.OnClickListener, InvalidDateClickListener, OnMonthChangeListener, PickupTimeLineFragment.OnTimeSelectListener {
    private static final String TAG = PickupTimeSelectActivity.class.getSimpleName();

    private Button mConfirm, mCancel;
    private TextView mTime;
    private TextView mTimeLineBtn;

    private CaldroidFragment mCalendarFragment;
    /**
     * Holds the date tapped by the user. Before any tap, getDisableDates fills it with the current
     * date, and a month swipe clears it.
     */
    private Date mSelectedDate;
    /**
     * Set only by onTimeLineSelected. Confirm needs both this and the date.
     */
    private String mSelectedTime;
    private String mCenterCd;
    /**
     * Defaults to -1 when the extra is missing, and fetchData treats that as invalid.
     */
    private int mSoIdx;
    private String mServiceTypeCd;

    private ProgressDialog mProgress;
    private int mCarIdx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_time_select);
        setChildLevelActionbar(R.string.title_pickup_time_select);

        sendScreenView(getString(R.string.screen_pickup_time_select));

        init();
    }

    /**
     * The order matters: fetchData supplies the fields the disabled-date request needs, and
     * initViews must find mTime before the calendar gets it. attachListener needs
     * mCalendarFragment to exist.
     */
    private void init() {
        fetchData();
        initViews();
        setCalendarFragment();
        attachListener();
    }

    private void fetchData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCenterCd = intent.getStringExtra("centercd");
            mSoIdx = intent.getIntExtra("so_idx", -1);
            mCarIdx = intent.getIntExtra("caridx", -1);
            mServiceTypeCd = intent.getStringExtra("servicetypecd");
        }

        // finish() only schedules closing, so the rest of init still runs with whatever values
        // were read.
        if (TextUtils.isEmpty(mCenterCd) || mSoIdx < 0) {
            finish();
        }
    }

    private void initViews() {
        mConfirm = (Button) findViewById(R.id.btn_confirm);
        mCancel = (Button) findViewById(R.id.btn_cancel);
        mTime = (TextView) findViewById(R.id.time);
        mTimeLineBtn = (TextView) findViewById(R.id.time_list);

        // The time label stays hidden until a slot is chosen.
        mTime.setVisibility(View.GONE);
    }

    private void setCalendarFragment() {
        if (mCalendarFragment == null) {
            mCalendarFragment = new CaldroidFragment();
        }

        Bundle arg = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January (0) is passed as 1.
        arg.putInt("month", cal.get(Calendar.MONTH) + 1);
        arg.putInt("year", cal.get(Calendar.YEAR));
        arg.putBoolean("enableSwipe", true);
        arg.putBoolean("sixWeeksInCalendar", false);
        mCalendarFragment.setArguments(arg);
        mCalendarFragment.setTextView(mTime);
        // Starts the asynchronous fetch here, and the calendar is redrawn when the server answers.
        setDisabledDates();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.calendar_container, mCalendarFragment);
        // Allows the commit even after state has been saved, so the calendar can still be attached
        // then.
        ft.commitAllowingStateLoss();
    }

    private void setDisabledDates() {
        // Passing null makes getDisableDates use the selected date, or today.
        getDisableDates(null);
    }

    private void drawDisabledDates(ArrayList<Date> serverDates) {
        Calendar cal = Calendar.getInstance();
        // Adding zero days leaves the current moment, so minDate is now.
        cal.add(Calendar.DATE, 0);
        Date minDate = cal.getTime();

        // today and the next two days are never selectable
        ArrayList<Date> disabledDates = new ArrayList<Date>();
        for (int i = 0; i < 3; i++) {
            cal = Calendar.getInstance();
            cal.add(Calendar.DATE, i);
            disabledDates.add(cal.getTime());
        }
        LOG.v(TAG, "[setDisabledDates]min date : " + minDate.toString());

        // Server dates are appended as they come, so a date the server also returns for the first
        // three days appears twice.
        if (serverDates != null && serverDates.size() > 0) {
            for (Date d : serverDates) {
                disabledDates.add(d);
            }
        }

        mCalendarFragment.setMinDate(minDate);
        mCalendarFragment.setDisableDates(disabledDates);
        // The minimum date and disabled list are replaced as a whole on each fetch, then redrawn.
        mCalendarFragment.refreshView();
    }


    private void getDisableDates(Date currentDate) {
        if (currentDate == null) {
            // Side effect: the first load sets mSelectedDate to now even though the user has not
            // tapped a date.
            if (mSelectedDate == null) {
                mSelectedDate = new Date();
            }
            currentDate = mSelectedDate;
        }

        final Date selectedDate = currentDate;

        // The dialog is dismissed in each server callback.
        showProgress();
        String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        // Reads the pickup draft. Without a draft, the intent extras fill the request.
        final Uri uri = MbkUri.SERVICE_RESERVATION_PICKUP_DELIVERY.buildUpon().appendQueryParameter("key", tel).build();
        MBkCache.get(uri, new QueryResultListener<JSONObject>() {
            @Override
            public void onQueryCompleted(JSONObject result) {
                MbkReserve bookingItem = null;
                Gson gson = new Gson();
                if (result != null) {
                    // The draft is read as MbkReserve, so Gson fills only fields that class
                    // declares and ignores the rest.
                    bookingItem = gson.fromJson(result.toString(), MbkReserve.class);
                } else {
                    bookingItem = new MbkReserve();
                    bookingItem.setCarIdx(mCarIdx);
                    bookingItem.setSo_idx(mSoIdx);
                    // Without a draft, the intent extras fill the request.
                    bookingItem.setServiceTypeCd(mServiceTypeCd);
                    bookingItem.setCenterCd(mCenterCd);
                }
                // Only year and month are sent. A date in March yields "<year>-03", so one request
                // covers the whole month.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                String date = format.format(selectedDate);
                bookingItem.setBookingDate(date);
                getDisableDateFromSvr(bookingItem);
            }
        });
    }

    private void getDisableDateFromSvr(MbkReserve item) {
        String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        ServiceCenterRequest.getDisableCalendarDate(tel, item, new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgress();
            }

            @Override
            public void onComplete(String result) {
                // A null body leaves the calendar as it is, and the progress dialog still closes.
                if (result != null) {
                    bindDisabledDates(result);
                }
                dismissProgress();
            }

            @Override
            public void onFail(Throwable error) {
                error.printStackTrace();
                dismissProgress();
            }

        });
    }

    private void bindDisabledDates(String data) {
        try {
            // Maps the items under /benz/item/case_by_case to CzDisableDate. A
            // NullPointerException from parsing is caught, so a malformed reply leaves the
            // calendar unchanged.
            CzDisableDate disableDate = MbkXmlParser.parse(data, "/benz/item/case_by_case", CzDisableDate.class, true);
            if (disableDate != null) {
                drawDisabledDates(disableDate.getmReserveDate());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // One dialog is created lazily and reused. It cannot be cancelled, so the user waits for
        // the fetch to end.
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
            mProgress.setIndeterminate(true);
            mProgress.setMessage(getString(R.string.loading));
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setCancelable(false);
        }

        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onChangeMonth(String yearMonth) {
        // The calendar's string must parse as "yyyy-MM-dd", and only its month is used downstream.
        // A parse failure is logged and no fetch happens.
        DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            getDisableDates(sdFormat.parse(yearMonth));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void attachListener() {
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mTimeLineBtn.setOnClickListener(this);

        CaldroidListener listener = new CaldroidListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onSelectDate(Date date, View view) {
                // A new date clears the shown time text before the time list is opened for that
                // date.
                mTime.setText("");

                mTime.setVisibility(View.GONE);
                mSelectedDate = date;
                if (mSelectedDate != null) {
                    popupTimeLine();
                }
            }
        };

        mCalendarFragment.setCaldroidListener(listener);
        mCalendarFragment.setInvalidDateClickListener(this);
        mCalendarFragment.setOnMonthChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The time-list button does nothing until a date is selected.
        if (v.getId() == R.id.time_list) {
            if (mSelectedDate != null) {
                popupTimeLine();
            }
        } else if (v.getId() == R.id.btn_confirm) {
            // Confirm is ignored until both a date and a time slot exist.
            if (mSelectedDate != null && mSelectedTime != null) {
                returnBackDatas();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    private void popupTimeLine() {
        // The dialog gets the day, center and service order as arguments, and the tapped slot
        // comes back through onTimeLineSelected.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(mSelectedDate);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        PickupTimeLineFragment timeLineFragment = new PickupTimeLineFragment();
        Bundle arg = new Bundle();
        arg.putString("bookingdate", date);
        arg.putString("centercd", mCenterCd);
        arg.putInt("so_idx", mSoIdx);
        timeLineFragment.setArguments(arg);

        timeLineFragment.show(ft, PickupTimeLineFragment.class.getName());
    }

    private void returnBackDatas() {
        // The date is sent as "yyyy-MM-dd" next to the raw time string from the time-line list.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(mSelectedDate);
        Intent intent = new Intent();
        intent.putExtra("pickuptime", mSelectedTime);
        intent.putExtra("pickupdate", date);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTimeLineSelected(String timeLine) {
        // Stores the slot and shows it under the calendar.
        mSelectedTime = timeLine;
        mTime.setText(mSelectedTime);
        mTime.setVisibility(View.VISIBLE);
    }


    @Override
    public void onInvalidDateClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.pickup_invalid_date)
                .setNeutralButton(R.string.ok, null);
        builder.create().show();
    }


    /**
     * A month change clears the date and time, so Confirm needs a new pick in the new month.
     * onChangeMonth loads that month's disabled dates separately.
     */
    @Override
    public void onMonthChanged(DateTime currentDateTime) {
        mSelectedDate = null;
        mSelectedTime = null;
        mTime.setVisibility(View.GONE);
    }
}
