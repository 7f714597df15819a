package com.solrania.servicehelper.base.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.solrania.servicehelper.R;

/**
 * BaseActivity with a progress dialog and a message dialog. The progress dialog is created once
 * and reused; its message is set on every show.
 */
public class ProgressBaseActivity extends BaseActivity {

	protected ProgressDialog mProgress;

	protected void showProgressDialog() {
		showProgressDialog(R.string.loading);
	}

	protected void showProgressDialog(int msgResId) {
		if (isFinishing()) {
			return;
		}
		if (mProgress == null) {
			mProgress = new ProgressDialog(this);
			mProgress.setIndeterminate(true);
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.setCancelable(false);
		}
		mProgress.setMessage(getString(msgResId));
		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}

	/**
	 * Safe to call from any thread: the dialog is dismissed on the UI thread.
	 */
	protected void dismissProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
				}
			}
		});
	}

	protected void showAlertDialog(int msgResId) {
		showAlertDialog(msgResId, null);
	}

	/**
	 * The listener runs on any dismissal, by button or back key.
	 */
	protected void showAlertDialog(int msgResId, DialogInterface.OnDismissListener listener) {
		if (isFinishing()) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(msgResId)
				.setNeutralButton(R.string.ok, null)
				.create();
		dialog.setOnDismissListener(listener);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
		super.onDestroy();
	}
}
