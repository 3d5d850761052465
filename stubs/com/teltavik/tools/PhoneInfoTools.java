/*
 * Stand-in for the China Unicom billing SDK's SIM check, which can't be had here: tells the
 * carrier from the SIM's IMSI.
 */
package com.teltavik.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoTools {

	/** 1 China Unicom, 2 China Telecom, 3 China Mobile, -1 no SIM or another carrier. */
	public static int checkCard(Context context) {
		String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		if (imsi == null) {
			return -1;
		}
		if (imsi.startsWith("46001")) {
			return 1;
		}
		if (imsi.startsWith("46003")) {
			return 2;
		}
		if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
			return 3;
		}
		return -1;
	}
}
