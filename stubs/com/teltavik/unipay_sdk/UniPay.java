/*
 * Stand-in for the Java half of the China Unicom billing SDK, which can't be had here; the native
 * stand-in (stubs/unicomsdk.c) hands SubUtils' calls on to it, and Utils loads it by name for the
 * SDK's other variant. No payment is ever made: each pay answers on the given Handler with arg1
 * FAILED and obj "<text>[paycode=<the code asked>]", unless a test's own call to answerWith says
 * otherwise. The other calls are only logged under the tag "UniPay".
 */
package com.teltavik.unipay_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class UniPay {
	public static final int PAID = 1;
	public static final int FAILED = 2;
	public static final int CANCELLED = 3;

	private static UniPay instance;
	private static int answer = FAILED;

	/** For tests only: how the next payments are answered. */
	public static void answerWith(int result) {
		answer = result;
	}

	public static UniPay getInstance() {
		if (instance == null) {
			instance = new UniPay();
		}
		return instance;
	}

	public void pay(Context context, String paycode, String extData, Handler handler) {
		Message message = handler.obtainMessage();
		message.arg1 = answer;
		message.obj = (answer == PAID ? "已付款" : answer == CANCELLED ? "已取消" : "未付款")
				+ "[paycode=" + paycode + "]";
		message.sendToTarget();
	}

	public void payOnline(Context context, String paycode, String paycontent, String extData, Handler handler) {
		pay(context, paycode, extData, handler);
	}

	public void payOnlineWithWostre(Context context, String paycode, String paycontent, String extData,
			Handler handler) {
		pay(context, paycode, extData, handler);
	}

	public void onPause(Context context) {
		Log.i("UniPay", "onPause");
	}

	public void onResume(Context context) {
		Log.i("UniPay", "onResume");
	}

	public void moreGame(Context context) {
		Log.i("UniPay", "moreGame");
	}
}
