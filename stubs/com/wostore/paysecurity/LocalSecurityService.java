/*
 * Stand-in for the China Unicom billing SDK's pay-security service, which can't be had here. It
 * keeps the SecurityServiceFramework service running and only logs each call under the tag
 * "LocalSecurityService".
 */
package com.wostore.paysecurity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unicom.wostore.unipay.paysecurity.LocalService;

public class LocalSecurityService implements LocalService {
	private static final String TAG = "LocalSecurityService";
	private static LocalSecurityService instance;

	public static LocalSecurityService getInstance(Context context) {
		if (instance == null) {
			instance = new LocalSecurityService();
		}
		return instance;
	}

	public boolean onCreate(Context context) {
		Log.i(TAG, "onCreate");
		return true;
	}

	public void onStartCommand(Context context, Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
	}

	public void onDestroy(Context context) {
		Log.i(TAG, "onDestroy");
	}
}
