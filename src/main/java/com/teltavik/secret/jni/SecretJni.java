/*
 * Declares static native methods, implemented outside Java through JNI, that take and return
 * strings. make3des and makeaes also take two int arguments. The class itself holds no Java logic.
 */
package com.teltavik.secret.jni;

public class SecretJni {

	public static native String ParseSecConent(String para0);
	
	public static native String[] getSecContent(String... para0);

	public static native String getunSubMonthContent(String... para0);
	
	public static native String getDataSms(String... para0);

	public static native String getContentVac(String... para0);

	public static native String getContentSms(String... para0);

	public static native String makebase62(String para0);

	public static native String make3des(String para0, int para1, int para2);
	
	public static native String makeaes(String para0, int para1, int para2);

}
