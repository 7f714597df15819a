/*
 * Screen that edits one car's model, number and registration date, then saves or deletes it on the
 * server. The car comes from the saved-state bundle on recreation, otherwise from the launching
 * intent, and otherwise a new empty car is made. Tapping a row opens one of three dialog
 * fragments, and each calls back into this activity to update both the car and the matching text
 * view. Save sends an insert or an update depending on the car index. A successful save or delete
 * sends a local broadcast and closes the screen.
 */
package com.solrania.servicehelper.user.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.ProgressBaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkModelName;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.user.account.MBAccountManager;

public class CarInfoActivity extends ProgressBaseActivity 
		implements View.OnClickListener, DatePickerFragment.OnDateCompleteListener,
		ModelSelectFragment.OnModelSelectListener, NumberEditFragment.OnNumberUpdateListener {
	
	/**
	 * The car being edited. After onCreate it is never null, so later handlers use it without
	 * checks.
	 */
	private MbkCar mCar;
	
	// Views.
	private RelativeLayout mModelRow;
	private RelativeLayout mNumberRow;
	private RelativeLayout mDateRow;
	private TextView mModel;
	private TextView mNumber;
	private TextView mDate;
	private Button mSaveBtn;
	private Button mDeleteBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info);
		
		initActionbar();
		// On recreation the saved copy wins over the intent, so edits made before a configuration
		// change are kept.
		if (savedInstanceState != null) {
			mCar = savedInstanceState.getParcelable(MbkCar.class.getName());
		}
		else {
			fetchCar();
		}
		// Covers a missing extra, a null intent or a null saved entry, so the field setters in the
		// callbacks always have an object to write to.
		if (mCar == null) {
			mCar = new MbkCar();
		}
		// Views must be looked up before listeners are attached and data is bound, because both
		// steps read these fields.
		initViews();
		attachListeners();
		
		bindCarData();
	}
	
	private void initActionbar() {
		setChildLevelActionbar(R.string.activity_car_info_title);
	}
	
	private void fetchCar() {
		Intent i = getIntent();
		if (i != null) {
			mCar = i.getParcelableExtra(MbkCar.class.getName());
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate and fetchCar read, so all three must stay in step.
		outState.putParcelable(MbkCar.class.getName(), mCar);
	}
	
	private void initViews() {
		mModelRow = (RelativeLayout) findViewById(R.id.carinfo_model_row);
		mNumberRow = (RelativeLayout) findViewById(R.id.carinfo_number_row);
		mDateRow = (RelativeLayout) findViewById(R.id.carinfo_date_row);
		mModel = (TextView) findViewById(R.id.carinfo_model_textview);
		mNumber = (TextView) findViewById(R.id.carinfo_number_textview);
		mDate = (TextView) findViewById(R.id.carinfo_date_textview);
		mSaveBtn = (Button) findViewById(R.id.carinfo_save_btn);
		mDeleteBtn = (Button) findViewById(R.id.carinfo_delete_btn);
	}
	
	private void attachListeners() {
		mModelRow.setOnClickListener(this);
		mNumberRow.setOnClickListener(this);
		mDateRow.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
	}
	
	private void bindCarData() {
		if (mCar != null) {
			mModel.setText(mCar.getModel());
			mNumber.setText(mCar.getNumber());
			mDate.setText(mCar.getRegDate());
		}
	}
	
	private void processSave() {
		// The progress dialog is dismissed in each of the three callbacks below, so none may drop
		// that call.
		showProgressDialog(R.string.activity_car_info_progress_saving);
		
		String tel = MBAccountManager.getMyTel(appContext);
		int idx = mCar.getCarIdx();
		
		// A car index of zero or below counts as not yet on the server. For example, index 0 sends
		// "insert" with idx 0, and index 7 sends "update" with idx 7.
		UserRequest.registerCar(
				/* action */ (idx <= 0) ? "insert" : "update", 
				/* car idx */ idx,
				/* carnum */ mCar.getNumber(),
				/* modelcd */ mCar.getModelCd(),
				/* regdate */ mCar.getRegDate(),
				/* tel */ tel, 
				new AsyncTaskListener<String>() {

					@Override
					public void onCancel() {
						dismissProgressDialog();
					}

					@Override
					public void onComplete(String result) {
						dismissProgressDialog();
						// Other screens can listen for this action to refresh their car list. The
						// activity then closes instead of showing the saved car.
						Intent br = new Intent("com.solrania.servicehelper.mycar.added");
						LocalBroadcastManager.getInstance(appContext)
							.sendBroadcast(br);
						finish();
					}

					@Override
					public void onFail(Throwable error) {
						dismissProgressDialog();
						// A failure without a message only dismisses the dialog and leaves the
						// screen open, so the user can try again.
						if (error != null && error.getMessage() != null) {
							Toast.makeText(CarInfoActivity.this,
									error.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This only changes what getIntent returns. The car is not reloaded, because fetchCar runs
        // only from onCreate.
        setIntent(intent);
    }
    
    private void requestDeleteCar() {
    	// onClick calls this only for a car with a positive index.
    	showProgressDialog(R.string.activity_mycar_deleting);
    	
    	String tel = MBAccountManager.getMyTel(appContext);
    	UserRequest.deleteACar(tel, mCar.getCarIdx(), new AsyncTaskListener<String>() {

			@Override
			public void onCancel() {
				dismissProgressDialog();
			}

			@Override
			public void onComplete(String result) {
				dismissProgressDialog();
				Intent i = new Intent("com.solrania.servicehelper.mycar.deleted");
				LocalBroadcastManager.getInstance(appContext)
					.sendBroadcast(i);
				finish();
			}

			@Override
			public void onFail(Throwable error) {
				dismissProgressDialog();
				if (error != null && error.getMessage() != null) {
            		Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_SHORT)
            			.show();
            	}
			}
    	});
    }

	@Override
	public void onClick(View v) {
		// Each dialog is shown with its class name as tag. The fragment finds this activity as its
		// listener in onAttach and reports back through the callbacks below.
		if (v.getId() == R.id.carinfo_model_row) {
			FragmentManager manager = getSupportFragmentManager();
	        FragmentTransaction ft = manager.beginTransaction();
	        ModelSelectFragment fragment = new ModelSelectFragment();
	        fragment.show(ft, ModelSelectFragment.class.getName());
		} else if (v.getId() == R.id.carinfo_number_row) {
			FragmentManager manager = getSupportFragmentManager();
	        FragmentTransaction ft = manager.beginTransaction();
	        NumberEditFragment fragment = new NumberEditFragment();
	        fragment.show(ft, NumberEditFragment.class.getName());
		} else if (v.getId() == R.id.carinfo_date_row) {
			FragmentManager manager = getSupportFragmentManager();
	        FragmentTransaction ft = manager.beginTransaction();
	        DatePickerFragment fragment = new DatePickerFragment();
	        fragment.show(ft, DatePickerFragment.class.getName());
		} else if (v.getId() == R.id.carinfo_save_btn) {
			processSave();
		} else if (v.getId() == R.id.carinfo_delete_btn) {
			// A car that was never saved has nothing on the server to delete, so the screen is
			// simply discarded.
			if (mCar.getCarIdx() > 0) {
				requestDeleteCar();
			}
			else {
				finish();
			}
		}
	}
	
	@Override
	public void onComplete(String time) {
		if (time != null) {
			mCar.setRegDate(time);
			mDate.setText(time);
		}
	}

	@Override
	public void onUpdate(String number) {
		if (number != null) {
			mCar.setNumber(number);
			mNumber.setText(number);
		}
	}

	@Override
	public void onSelected(MbkModelName model) {
		if (model != null) {
			mCar.setModel(model.getName());
			mCar.setModelCd(model.getCd());
			mModel.setText(model.getName());
		}
	}
}
