/*
 * Fragment base that adds a reusable blocking progress dialog and one-button alert dialogs.
 */
package com.solrania.servicehelper.base.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solrania.servicehelper.R;

/**
 * AlertDialog 도 추가 한다.
 */
public class ProgressDialogFragment extends BaseFragment {

	protected ProgressDialog mProgress;

	protected void showProgress(int msgId) {
		// The dialog is built once and reused, so its message stays the one from the first msgId,
		// and later calls only show it again if it is hidden.
		if (mProgress == null) {
			mProgress = new ProgressDialog(getActivity());
			mProgress.setIndeterminate(true);
			mProgress.setMessage(getString(msgId));
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.setCancelable(false);
		}

		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}

	protected void dismissProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	protected void showAlertDialog(Context context, int messageResId) {

		AlertDialog.Builder b = new AlertDialog.Builder(context)
				.setMessage(messageResId)
				.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog dlg = b.create();
		dlg.show();
	}

	protected void showAlertDialog(Context context, int messageResId, DialogInterface.OnDismissListener listener) {

		AlertDialog.Builder b = new AlertDialog.Builder(context)
				.setMessage(messageResId)
				.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog dlg = b.create();
		// The listener runs on every dismissal, whether from the button or from a cancel.
		dlg.setOnDismissListener(listener);
		dlg.show();
	}
}
