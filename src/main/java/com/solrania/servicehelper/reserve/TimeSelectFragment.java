/*
 * Lets the user pick a reservation date on an embedded calendar and a time from a popup dialog,
 * then stores the booking in the local cache and hands control back to the host activity. When the
 * view is created, the calendar is built and a disabled-date request starts: the cached
 * reservation for the user's phone number is read (or built from the fragment arguments), stamped
 * with the displayed year-month and sent to the server. The XML reply is parsed into dates that
 * are greyed out on the calendar along with today and the next two days. Picking a date opens
 * TimeLineFragment, whose result arrives through onActivityResult with request code 1. Confirm
 * needs both a date and a time before processSave writes the cache and asks the listener to show
 * ReserveConfirmFragment. A month change clears the selection and fetches that month's disabled
 * dates.
 */
package com.solrania.servicehelper.reserve;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.BaseFragment;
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
import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host activity must implement OnNextStepProcessListener; onCancelProcess further needs it to be a
 * ReserveCommonOptionActivity.
 */
public class TimeSelectFragment extends BaseFragment implements View.OnClickListener, InvalidDateClickListener, OnMonthChangeListener {

    private static final String TAG = TimeSelectFragment.class.getSimpleName();

    private TextView mTimeLineBtn;
    private Button mConfirm;
    private Button mCancel;
    private TextView mTime;

    /**
     * Reservation identifiers copied from the arguments in fetchArgs; the ints stay -1 and the
     * strings null when a key is absent. They only feed a new MbkReserve when the cache has none.
     */
    private int mSoIdx;
    private String mCenterCd;
    private int mCarIdx;
    private String mServiceTypeCd;

    /**
     * Set by a calendar tap, defaulted to now by getDisableDates, and reset to null by
     * onMonthChanged so Confirm is blocked until a new pick.
     */
    private Date mSelectedDate;
    /**
     * Filled only by a RESULT_OK reply from the time popup.
     */
    private String mSelectedTime;
    private OnNextStepProcessListener mListener;
    private CaldroidFragment mCalendarFragment;
    /**
     * Created once on first use and reused for every later request.
     */
    private ProgressDialog mProgress;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the missing interface, so a wrong
            // host fails at attach time rather than at the first callback.
            mListener = (OnNextStepProcessListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnNextStepProcessListener");
        }

        sendScreenView(getString(R.string.screen_time_select));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_time_select, container, false);
        // initViews must run first: setCalendarFragment passes mTime to the calendar, and
        // attachListeners needs both the buttons and mCalendarFragment to exist.
        initViews(v);

        setCalendarFragment();
        attachListeners();
        return v;
    }

    private void setCalendarFragment() {
        if(mCalendarFragment == null) mCalendarFragment = new CaldroidFragment();
        Bundle arg = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added; January (0) is passed as 1.
        arg.putInt("month", cal.get(Calendar.MONTH) + 1);
        arg.putInt("year", cal.get(Calendar.YEAR));
        arg.putBoolean("enableSwipe", true);
        arg.putBoolean("sixWeeksInCalendar", false);
        mCalendarFragment.setArguments(arg);
        mCalendarFragment.setTextView(mTime);
        // Starts the asynchronous disabled-date fetch before the calendar is even committed; the
        // result is applied later through drawDisabledDates.
        setDisabledDates();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.calendar1, mCalendarFragment);
        // Unlike commit(), this call is accepted even after the activity has saved its state.
        ft.commitAllowingStateLoss();
    }

    /**
     * disabling 정보 가져온다.
     * step1. 목카트에 정비 정보 있는 지 확인
     * 있으면 해당 정비정보 이용해서 disable date 요청
     * 없으면 현재 계산
     * step2. get orders from service
     */
    private void setDisabledDates() {

        // Null makes getDisableDates fall back to the selected date, or to now when nothing is
        // selected yet.
        getDisableDates(null);
    }
    /**
     * calendar에 disabled 날자 설정
     *
     */
    private void drawDisabledDates(ArrayList<Date> serverDates) {

        Date minDate;
        ArrayList<Date> disabledDates;

        Calendar cal = Calendar.getInstance();
        // Adding zero days leaves the calendar at the current moment, so the minimum date is now.
        cal.add(Calendar.DATE, 0);
        minDate = cal.getTime();

        //오늘부터 3일치 날자를 disabled 시킬 date list에 추가
        disabledDates = new ArrayList<Date>();
        // Offsets 0, 1 and 2 give today, tomorrow and the day after; each pass starts from a fresh
        // Calendar so the offsets don't add up.
        for(int i = 0; i < 3; i++) {
            cal = Calendar.getInstance();
            cal.add(Calendar.DATE, i);
            disabledDates.add(cal.getTime());
        }

        // Server dates are appended as they are, so one of the three local days may appear twice;
        // a null or empty list leaves just those three.
        if (serverDates != null && serverDates.size() > 0) {
            for (Date d : serverDates) {
                disabledDates.add(d);
            }
        }
        mCalendarFragment.setMinDate(minDate);
        mCalendarFragment.setDisableDates(disabledDates);
        // Redraws once, after both the minimum and the disabled list are set.
        mCalendarFragment.refreshView();

    }


    /**
     * cache에 저장된 예약 정보로 해당 년-월의 disabled date를 서비스에 요청한다.
     */
    private void getDisableDates(Date currentDate) {
        if(currentDate == null) {
            if (mSelectedDate == null)
                mSelectedDate = new Date();  //default date
            currentDate = mSelectedDate;
        }
        // Copied into a final local so the anonymous cache callback can read it.
        final Date selectedDate = currentDate;
        showProgress();
        final String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        // The cached reservation is keyed by the user's phone number; processSave uses the same
        // URI, so both read and write one entry.
        Uri uri =  MbkUri.SERVICE_RESERVATION.buildUpon().appendQueryParameter("key", tel).build();

        MBkCache.get(uri, new QueryResultListener<JSONObject>() {

            @Override
            public void onQueryCompleted(JSONObject result) {
                Gson gson = new Gson();
                MbkReserve reserve;
                if(result != null) {
                    reserve = gson.fromJson(result.toString(), MbkReserve.class);
                }else{
                    reserve = new MbkReserve();
                    reserve.setCarIdx(mCarIdx);
                    reserve.setSo_idx(mSoIdx);
                    reserve.setServiceTypeCd(mServiceTypeCd);
                    reserve.setCenterCd(mCenterCd);
                }
                // Only year and month are sent, e.g. a date in March becomes the year followed by
                // "-03", because the server answers for a whole month.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                String date = format.format(selectedDate);
                reserve.setBookingDate(date);
                getDisableDateFromSvr(reserve);
            }
        });
    }

    /**
     * 정비공장의 예약 가능 정보가 담겨있는 disable date를 service로부터 가져온다.
     */
    private void getDisableDateFromSvr(MbkReserve reserve) {
        String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        // Every callback dismisses the progress dialog opened in getDisableDates; a null result or
        // a failure leaves the calendar as it was.
        ServiceCenterRequest.getDisableCalendarDate(tel, reserve, new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgress();
            }

            @Override
            public void onComplete(String result) {
                Log.i(TAG, "getDisableDateFromSvr:" + result);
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
            // Only a non-null parse result reaches drawDisabledDates, so without it even the
            // three-day block is not drawn.
            CzDisableDate disableDate = MbkXmlParser.parse(data,
                    "/benz/item/case_by_case", CzDisableDate.class, true);
            if (disableDate != null) {
                drawDisabledDates(disableDate.getmReserveDate());
            }
        }catch(NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        if(mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
            mProgress.setIndeterminate(true);
            mProgress.setMessage(getString(R.string.loading));
            mProgress.setCanceledOnTouchOutside(false);
            // Not cancellable, so the user can't touch the calendar until a server callback
            // dismisses it.
            mProgress.setCancelable(false);
        }
        // The isShowing check keeps fast repeated month changes from calling show again on the
        // dialog already shown.
        if(!mProgress.isShowing()) mProgress.show();
    }

    private void dismissProgress() {
        if(mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
    }

    @Override
    public void onChangeMonth(String yearMonth) {
        // Despite the parameter name, the string must hold a full year-month-day; if it fails to
        // parse, the stack trace is printed and no fetch starts.
        DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            //String input to be passed into sdf.parse
            getDisableDates(sdFormat.parse(yearMonth));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the identifiers are set only once the view and calendar
        // exist.
        fetchArgs();
    }

    private void fetchArgs() {
        if(getArguments() != null) {
            Bundle arg = getArguments();
            mSoIdx = arg.getInt("so_idx", -1);
            mCenterCd = arg.getString("centercd");
            mCarIdx = arg.getInt("caridx", -1);
            mServiceTypeCd = arg.getString("servicetypecd");
        }
    }

    private void initViews(View v) {
        mConfirm = (Button)v.findViewById(R.id.confirm);
        mCancel = (Button)v.findViewById(R.id.cancel);
        mTime = (TextView)v.findViewById(R.id.time);
        mTimeLineBtn = (TextView)v.findViewById(R.id.timeline);
        // Hidden until a time comes back from the popup.
        mTime.setVisibility(View.GONE);
    }
    private void attachListeners() {
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mTimeLineBtn.setOnClickListener(this);

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Clears the previous time text whenever a new date is tapped.
                mTime.setText("");
                mTime.setVisibility(View.GONE);
                mSelectedDate = date;
                LOG.v( TAG, "selected date : " + date.toString());
                if(mSelectedDate != null) {

                    //go to time selection screen
                    popupTimeLine();
                }
            }
        };
        mCalendarFragment.setCaldroidListener(listener);
        // Both listeners are this fragment: taps on disabled dates show an alert and month changes
        // clear the selection.
        mCalendarFragment.setInvalidDateClickListener(this);
        mCalendarFragment.setOnMonthChangeListener(this);
    }

    /**
     * 예약 거의 마무리한다.
     * 목카트에 예약정보 저장
     * 그리고 예약 확정으로 이동
     */
    private void processSave() {
        final String tel = MBAccountManager.getMyTel(MBKApp.appContext);
        final Uri uri =  MbkUri.SERVICE_RESERVATION.buildUpon().appendQueryParameter("key", tel).build();

        // Same cache lookup and fallback as getDisableDates, but here the full date and the chosen
        // time are stored.
        MBkCache.get(uri, new QueryResultListener<JSONObject>() {

            @Override
            public void onQueryCompleted(JSONObject result) {
                Gson gson = new Gson();
                MbkReserve reserve;
                if(result != null) {
                    reserve = gson.fromJson(result.toString(), MbkReserve.class);
                }else{
                    reserve = new MbkReserve();
                    reserve.setCarIdx(mCarIdx);
                    reserve.setSo_idx(mSoIdx);
                    reserve.setServiceTypeCd(mServiceTypeCd);
                    reserve.setCenterCd(mCenterCd);
                }

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                final String date = format.format(mSelectedDate);
                reserve.setBookingDate(date);
                reserve.setBookingTime(mSelectedTime);

                try {
                    JSONObject json = new JSONObject(gson.toJson(reserve));
                    // Overwrites the cached entry so later steps read the completed booking.
                    MBkCache.put(uri, json, new InsertResultListener<Boolean>() {
                        @Override
                        public void onInsertCompleted(Boolean result) {
                            if (mListener != null) {
                                // getArguments returns this fragment's own Bundle, so the date and
                                // time are added to it before it is passed to the confirmation
                                // step.
                                Bundle arg = getArguments();
                                arg.putString("bookingdate", date);
                                arg.putString("bookingtime", mSelectedTime);
                                mListener.onProcess(ReserveConfirmFragment.class.getName(), arg);
                            }
                        }
                    });
                } catch (JSONException e) {
                    // On a JSON error nothing is written and no navigation happens.
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed popups keep any earlier time.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Matches the request code set by setTargetFragment in popupTimeLine.
            case 1:
                mSelectedTime = data.getStringExtra("bookingtime");
                mTime.setText(mSelectedTime);
                mTime.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.confirm) {
            // Confirm does nothing until both a date and a time are chosen.
            if(mSelectedDate == null || mSelectedTime == null) {
                return;
            }
            processSave();
        }else if(v.getId() == R.id.cancel) {
            onCancelProcess();
        }else if(v.getId() == R.id.timeline) {
            // The timeline button works only after a date is picked, since popupTimeLine formats
            // mSelectedDate.
            if(mSelectedDate == null) {
                return;
            }
            popupTimeLine();
        }
    }
    private void popupTimeLine() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        TimeLineFragment fragment = new TimeLineFragment();
        // Registers this fragment to receive the popup's result in onActivityResult with code 1.
        fragment.setTargetFragment(this, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(mSelectedDate);

        // Reuses this fragment's arguments Bundle, so the popup gets the reservation identifiers
        // plus the booking date.
        Bundle arg = getArguments();
        arg.putString("bookingdate", date);
        fragment.setArguments(arg);
        fragment.show(ft, TimeLineFragment.class.getName());
    }


    @Override
    public void onInvalidDateClicked() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.reserve_invalid_date)
                .setNeutralButton(R.string.ok, null);
        b.create().show();
    }

    @Override
    public void onMonthChanged(DateTime currentDateTime) {
        // Clears the whole selection because a date from another month is no longer shown.
        mSelectedDate = null;
        mSelectedTime = null;
        mTime.setVisibility(View.GONE);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onCancelProcess();
                return true;
        }
        // Returns true for every item, so all menu selections are treated as handled here.
        return true;
    }
    /**
     * Passes this class name and the current arguments so the activity can tell which step was
     * cancelled.
     */
    private void onCancelProcess() {
        ((ReserveCommonOptionActivity)getActivity()).onCancelReceived(TimeSelectFragment.class.getName(), getArguments());
    }

}
