/*
 * Shows the service types a customer can pick for a reservation and records the picks before
 * moving on to car selection. Once the view exists, it reads the order index and center code from
 * the arguments and fetches the service list as XML, which fills the shared list behind the
 * adapter. Row taps and adapter check callbacks add or remove service ids in mChecks. Confirm
 * merges those ids into the reservation cached under the user's phone number, then asks the host
 * activity to open CarSelectionFragment with the ids added to the arguments.
 */
package com.solrania.servicehelper.reserve;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.BaseFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkReserve;
import com.solrania.servicehelper.base.model.MbkService;
import com.solrania.servicehelper.base.request.AsRequest;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.reserve.adapter.ServiceTypeAdapter;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
import com.solrania.servicehelper.storage.interfaces.QueryResultListener;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicesFragment extends BaseFragment implements
		View.OnClickListener, ServiceTypeAdapter.OnServiceTypeCheckListener {

	private static final String TAG = ServicesFragment.class.getSimpleName();

	/**
	 * Host activity, cast in onAttach; processSave hands the next step to it.
	 */
	protected OnNextStepProcessListener mListener;
	protected int mSoIdx;
	protected String mCenterCd;

	/**
	 * Service ids the user has checked, kept in tap order without duplicates by onAdd and
	 * onRemove.
	 */
	protected ArrayList<Integer> mChecks = new ArrayList<Integer>();

	/**
	 * The same list object is handed to the adapter, so bindData refills it in place instead of
	 * replacing it.
	 */
	private ArrayList<MbkService> mServices = new ArrayList<MbkService>();
	private ServiceTypeAdapter mAdapter;
	
	private Button mCancel;
	private Button mConfirm;
	private ListView mListView;

	/**
	 * Fails fast with a clearer message when the host activity cannot receive next-step callbacks.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mListener = (OnNextStepProcessListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnNextStepProcessListener");
		}
		sendScreenView();
	}

	protected void sendScreenView() {
		sendScreenView(getString(R.string.reserve_service_choice));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_services, container, false);
		initViews(v);
		return v;
	}

	/**
	 * The adapter must exist before attachListener registers on it, and the views from
	 * onCreateView must exist before either runs.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initAdapter();
		attachListener();

		fetchArgs();
		requestServiceTypes();
	}

	/**
	 * With no arguments, mSoIdx keeps its field default of 0. A missing "so_idx" key gives -1.
	 * Either value, or an empty center code, shows a toast and closes the activity.
	 */
	private void fetchArgs() {
		if (getArguments() != null) {
			Bundle arg = getArguments();
			mSoIdx = arg.getInt("so_idx", -1);
			mCenterCd = arg.getString("centercd");
		}
		if (mSoIdx <= 0 || TextUtils.isEmpty(mCenterCd)) {
			Toast.makeText(getActivity(),
					R.string.reserve_service_failed_soidx, Toast.LENGTH_SHORT)
					.show();
			getActivity().finish();
		}

	}

	private void initViews(View v) {
		mListView = (ListView) v.findViewById(R.id.listview);
		mCancel = (Button) v.findViewById(R.id.button_cancel);
		mConfirm = (Button) v.findViewById(R.id.button_confirm);
	}

	private void initAdapter() {
		mAdapter = new ServiceTypeAdapter(getActivity(),
				R.layout.list_item_service_type, mServices);
		mListView.setAdapter(mAdapter);
	}

	private void attachListener() {
		mAdapter.setOnServiceTypeCheckListener(this);
		mConfirm.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// Toggles the row's checkbox and mirrors the new state in mChecks. Rows without a checkbox
		// view are ignored.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox check = (CheckBox) view.findViewById(R.id.checkbox);
				if (check != null) {
					MbkService item = (MbkService) mAdapter.getItem(position);
					LOG.v(TAG, "Service : " + item.getSs_Name());
					if (check.isChecked()) {
						check.setChecked(false);
						onRemove(item.getSd_idx());
					} else {
						check.setChecked(true);
						onAdd(item.getSd_idx());
					}
				}

			}
		});
	}

	/**
	 * Only a non-null result is bound. A failure shows its message only when one exists.
	 */
	private void requestServiceTypes() {
		String tel = MBAccountManager.getMyTel(MBKApp.appContext);
		AsRequest.getServicesByOption(tel, mCenterCd, mSoIdx,
				new AsyncTaskListener<String>() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(String result) {
						if (result != null) {
							bindData(result);
						}
					}

					@Override
					public void onFail(Throwable error) {
						if (error != null && error.getMessage() != null) {
							Toast.makeText(getActivity(),
									error.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Each node under /benz/item/case_by_case becomes one MbkService, replacing the previous
	 * contents.
	 */
	private void bindData(String data) {
		mServices.clear();

		List<MbkService> list = MbkXmlParser.parseList(data, "/benz/item/case_by_case", MbkService.class);
		mServices.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Confirm does nothing until at least one service is checked, so processSave never runs
		// with an empty selection.
		if (v.getId() == R.id.button_confirm) {
			if (!mChecks.isEmpty()) {
				processSave();
			}
		} else if (v.getId() == R.id.button_cancel) {
			onCancelProcess();
		}
	}

	/**
	 * Requires the host to be a ReserveCommonOptionActivity. Otherwise the cast throws.
	 */
	protected void onCancelProcess() {
		((ReserveCommonOptionActivity) getActivity()).onCancelReceived(
				ServicesFragment.class.getName(), getArguments());
	}

	/**
	 * Returns false so menu items are left for other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * The cached reservation is keyed by the user's phone number. When nothing is cached, a new
	 * reservation starts with only the center code.
	 */
	protected void processSave() {
		String tel = MBAccountManager.getMyTel(MBKApp.appContext);
		final Uri uri = MbkUri.SERVICE_RESERVATION.buildUpon()
				.appendQueryParameter("key", tel).build();
		MBkCache.get(uri, new QueryResultListener<JSONObject>() {

			@Override
			public void onQueryCompleted(JSONObject result) {
				Gson gson = new Gson();
				MbkReserve reserve;
				if (result != null) {
					reserve = gson.fromJson(result.toString(), MbkReserve.class);
				} else {
					reserve = new MbkReserve();
					reserve.setCenterCd(mCenterCd);
				}

				// comma-separated list of the checked service ids
				String types = "";
				for (int i = 0; i < mChecks.size(); i++) {
					types += String.valueOf(mChecks.get(i)) + ",";
				}
				if (types.contains(",")) {
					types = types.substring(0, types.length() - 1);
				}

				if (!TextUtils.isEmpty(types)) {
					LOG.v(TAG, "ServiceTypeCD = " + types);
					reserve.setServiceTypeCd(types);

					final String argType = types;
					try {
						JSONObject json = new JSONObject(gson.toJson(reserve));
						// Only after the cache write completes does the flow move on, passing the
						// ids as "servicetypecd" together with the original arguments.
						MBkCache.put(uri, json, new InsertResultListener<Boolean>() {

							@Override
							public void onInsertCompleted(Boolean result) {
								if (mListener != null) {
									Bundle arg = getArguments();
									arg.putString("servicetypecd", argType);
									mListener.onProcess(
											CarSelectionFragment.class.getName(),
											arg);
								}

							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		});

	}

	/**
	 * The contains check prevents the same id from being added twice, for instance by a row tap
	 * and an adapter callback.
	 */
	@Override
	public void onAdd(int sd_idx) {
		if (!mChecks.contains(sd_idx))
			mChecks.add(sd_idx);

	}

	@Override
	public void onRemove(int sd_idx) {
		if (mChecks.contains(sd_idx))
			mChecks.remove(Integer.valueOf(sd_idx));

	}

}
