/*
 * Declares native methods that take an Android Context, some also a Handler, and return int codes,
 * strings, or a LocalService. All behaviour lives in native code.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;

import com.unicom.wostore.unipay.paysecurity.LocalService;

public class SubUtils {	

	public native int onResume(Context context);

	public native int onPause(Context context);

	public native int i(Context context, int is_portrait, Handler callback);

	public native int p(Context context, String orderId, String totalFee, Handler hdl);

	public native int a(Context context);

	public native int payA(Context context, String no, Handler hdl);

	public native int payOnline(Context context, String no, String paycode,
								String cpparam, Handler hdl);

	public native int simtype(Context context);

	public native String d(String enc);

	public native int payOnlineWithWostre(Context context, String no, String paycode,
										  String cpparam, Handler hdl);

	public native int m(Context context);

	/**
	 * SecurityServiceFramework.onCreate calls this. A null result makes that service stop itself.
	 */
	public native LocalService getLocalService(Context context);

	public static native String call(Context context, String imsi);

	public static native void callWelcome(Context context);
}
