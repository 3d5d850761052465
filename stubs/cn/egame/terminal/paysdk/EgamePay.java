/*
 * Stand-in for the China Telecom egame billing SDK, which can't be had here. No payment is ever
 * made: pay answers unpaid (payFailed with NOT_PAID) unless a test's own call to answerWith says
 * otherwise.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EgamePay {
	public static final int PAID = 0;
	public static final int NOT_PAID = -100;
	public static final int CANCELLED = -200;

	private static int answer = NOT_PAID;

	/** For tests only: how the next payments are answered. */
	public static void answerWith(int result) {
		answer = result;
	}

	public static void init(Activity activity) {
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
		if (answer == PAID) {
			listener.paySuccess(params);
		} else if (answer == CANCELLED) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, NOT_PAID);
		}
	}
}
