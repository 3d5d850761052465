/*
 * Stand-in for the China Mobile MM billing SDK, which can't be had here. No payment is ever made:
 * order answers unpaid (NOT_PAID) unless a test's own call to answerPaid says otherwise.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int NOT_PAID = 401;

	private static Purchase instance;
	private static boolean paid = false;
	private static int orders = 0;

	private String appId;

	/** For tests only: whether the next orders are answered paid. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey, int payTypes) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, int count, String userData, boolean nextCycle,
			OnPurchaseListener listener) {
		if (!paid) {
			listener.onBillingFinish(NOT_PAID, null);
			return;
		}
		orders++;
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		result.put("OrderId", appId + "-" + orders);
		result.put("TradeID", Long.toString(System.currentTimeMillis()) + orders);
		listener.onBillingFinish(ORDER_OK, result);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "计费模块已就绪";
		case ORDER_OK:
			return "订购成功";
		case NOT_PAID:
			return "未付费";
		default:
			return "未知结果" + code;
		}
	}
}
