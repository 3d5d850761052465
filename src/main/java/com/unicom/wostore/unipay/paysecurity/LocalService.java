package com.unicom.wostore.unipay.paysecurity;

import android.content.Context;
import android.content.Intent;

/**
 * The pay-security work that SecurityServiceFramework hands its lifecycle to. The SDK's native
 * library hands in the object (SubUtils.getLocalService).
 */
public interface LocalService {

	/** False stops the service. */
	boolean onCreate(Context context);

	void onStartCommand(Context context, Intent intent, int flags, int startId);

	void onDestroy(Context context);
}
