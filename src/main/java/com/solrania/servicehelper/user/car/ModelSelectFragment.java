/*
 * Two-list dialog for choosing a car model. The first list holds model types, fetched from the
 * server when the dialog is built. The second list holds the model names for the tapped type.
 * Tapping a type clears the name selection and fetches that type's names, and isLoadingModels
 * blocks further type taps until the request finishes, fails or is cancelled. OK passes the
 * checked name to the host, which must implement OnModelSelectListener.
 */
package com.solrania.servicehelper.user.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkModel;
import com.solrania.servicehelper.base.model.MbkModelName;
import com.solrania.servicehelper.base.request.CommonRequest;
import com.solrania.servicehelper.common.MbkXmlParser;

import java.util.ArrayList;
import java.util.List;

public class ModelSelectFragment extends DialogFragment {

	private OnModelSelectListener mListener;

	private ListView mTypeList;
	private ListView mNameList;
	
	/**
	 * Backing lists shared with the adapters. They are cleared and refilled in place, so the
	 * adapters show new data after notifyDataSetChanged.
	 */
	private ArrayList<MbkModel> mTypes = new ArrayList<MbkModel>();
	private ArrayList<MbkModelName> mNames = new ArrayList<MbkModelName>();

	private TypeAdapter mTypeAdapter;
	private ModelNameAdapter mNameAdapter;
	
	/**
	 * True while a names request is outstanding. Type taps are ignored in that time.
	 */
	private boolean isLoadingModels = false;
	/**
	 * Position of the type whose names were last requested, or -1 for none, so tapping the loaded
	 * type again does not reload it.
	 */
	private int mSelectedPosition = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnModelSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnModelSelectListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.carinfo_model_dialog_title)
				.setPositiveButton(R.string.common_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// With nothing checked, the position is -1 and getItemAtPosition
								// returns null. The dialog then closes without reporting a choice.
								MbkModelName item = (MbkModelName) 
										mNameList.getItemAtPosition(
												mNameList.getCheckedItemPosition());
								if (item != null) {
									mListener.onSelected(item);
								}
							}
						})
				.setNegativeButton(R.string.common_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dismiss();
							}
						});

		// ListViews. Two of them.
		View contentView = getActivity().getLayoutInflater().inflate(
				R.layout.dialogfragment_model_select, null);
		mTypeList = (ListView) contentView.findViewById(R.id.model_list_one);
		mNameList = (ListView) contentView.findViewById(R.id.model_list_two);
		mTypeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mNameList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != mSelectedPosition && !isLoadingModels) {
					mSelectedPosition = position;
					mTypeList.setItemChecked(position, true);
					mNameList.setItemChecked(-1, true); // Clear current
														// selection.
					isLoadingModels = true; // Prevent duplication.
					MbkModel item = (MbkModel) mTypeList
							.getItemAtPosition(position);
					// The old names stay in the list until the response replaces them.
					requestNames(item.getType());
				}
			}
		});
		mNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mNameList.setItemChecked(position, true);
			}
		});
		mTypeAdapter = new TypeAdapter(getActivity(), R.layout.simple_list_item_single, mTypes);
		mNameAdapter = new ModelNameAdapter(getActivity(), R.layout.simple_list_item_single, mNames);
		mTypeList.setAdapter(mTypeAdapter);
		mNameList.setAdapter(mNameAdapter);
		
		builder.setView(contentView);

		// The request starts before the dialog is shown. The type list fills in when the response
		// arrives.
		requestTypes();
		
		return builder.create();
	}

	private void requestTypes() {
		CommonRequest.getModelTypes(new AsyncTaskListener<String>() {

			@Override
			public void onCancel() {
				// Do nothing;
			}

			@Override
			public void onComplete(String result) {
				// A null result keeps the previous types, but the adapter is still notified.
				if (result != null) {
					mTypes.clear();
					List<MbkModel> list = MbkXmlParser.parseList(result, 
							"/benz/item/case_by_case", MbkModel.class);
					mTypes.addAll(list);
				}
				mTypeAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(Throwable error) {
				// Do nothing;
			}
			
		});
	}
	
	private void requestNames(String type) {
		CommonRequest.getModelCd(type, new AsyncTaskListener<String>() {
			
			@Override
			public void onCancel() {
				// Clearing both fields lets the same type be tapped again to retry.
				isLoadingModels = false;
				mSelectedPosition = -1;
			}

			@Override
			public void onComplete(String result) {
				// A null result keeps the old names but still ends the loading state below.
				if (result != null) {
					mNames.clear();
					List<MbkModelName> list = MbkXmlParser.parseList(result, 
							"/benz/item/case_by_case", MbkModelName.class);
					mNames.addAll(list);
				}
				mNameAdapter.notifyDataSetChanged();
				// Also reset in onCancel and onFail, with the selection there, so a failed load never
				// locks the type list and the same type can be tapped again.
				isLoadingModels = false;
			}

			@Override
			public void onFail(Throwable error) {
				isLoadingModels = false;
				mSelectedPosition = -1;
			}
			
		});
	}

	/**
	 * Implemented by the host activity to receive the chosen model name and code.
	 */
	public interface OnModelSelectListener {
		void onSelected(MbkModelName model);
	}
}
