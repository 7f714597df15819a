package com.solrania.servicehelper.common.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.user.account.MBAccountManager;

import java.io.IOException;

/**
 * Registers the device with GCM and keeps the registration id with the app version it was made
 * for. A stored id is reused until the app is updated.
 */
public class GcmService extends IntentService {
	private static final String TAG = GcmService.class.getSimpleName();
	private static final String SENDER_ID = "000000000000";

	public GcmService() {
		super("GcmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int appVersion = getAppVersion();
		String regId = MBAccountManager.getGcmRegId(this);
		if (regId != null && regId.length() > 0 && MBAccountManager.getAppVersion(this) == appVersion) {
			return;
		}
		try {
			regId = GoogleCloudMessaging.getInstance(this).register(SENDER_ID);
			MBAccountManager.setGcmRegId(this, regId);
			MBAccountManager.setAppVersion(this, appVersion);
		} catch (IOException e) {
			LOG.e(TAG, "GCM registration failed: " + e.getMessage());
		}
	}

	private int getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
