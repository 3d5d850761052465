/*
 * Stand-in for the China Mobile MM billing SDK's listener, which can't be had here: the callbacks
 * that the game's IAPListener_MM implements.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap resultInfo);

	void onQueryFinish(int code, HashMap resultInfo);

	void onUnsubscribeFinish(int code);
}
