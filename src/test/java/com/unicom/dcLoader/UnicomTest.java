/*
 * Exercises the Unicom loader, Utils, with a 46001 SIM: loading at start, each pay form, the retry
 * codes, the load watchdog, SIM typing, boolean metadata, and the calls passed on to UniPay.
 * UniPay answers each pay with answerWith's result, which unpaid resets to FAILED after every
 * test. Utils is a singleton, so freshLoader clears its instance field by reflection when a test
 * needs one that never loaded.
 */
package com.unicom.dcLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.dormefen.tkdz.tx.GameHost;
import com.dormefen.tkdz.tx.MainActivity;
import com.dormefen.utils.PluginManager;
import com.teltavik.unipay_sdk.UniPay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class UnicomTest {
	private static final String UNICOM = "460011234567890";

	/** Each result the loader hands on, as "paycode/flag/error". */
	private final List<String> results = new ArrayList<String>();
	/**
	 * flag2 is left out of the record.
	 */
	private final Utils.UnipayPayResultListener listener = new Utils.UnipayPayResultListener() {
		public void PayResult(String paycode, int flag, int flag2, String error) {
			results.add(paycode + "/" + flag + "/" + error);
		}
	};

	@After
	public void unpaid() {
		UniPay.answerWith(UniPay.FAILED);
	}

	private MainActivity buy(String payid) throws Exception {
		MainActivity game = GameHost.start(UNICOM).get();
		game.Context(payid);
		GameHost.idle();
		return game;
	}

	/**
	 * Nulling the static field makes getInstances build a new Utils that has not loaded the SDK.
	 */
	private Utils freshLoader() throws Exception {
		GameHost.resetSingleton(Utils.class, "instance");
		return Utils.getInstances();
	}

	@Test
	public void unicomStartLoadsTheSdk() throws Exception {
		GameHost.start(UNICOM);
		assertTrue(Utils.getInstances().isInit());
		assertFalse(ShadowToast.showedToast("sdk初始化失败"));
	}

	@Test
	public void unpaidPurchaseFails() throws Exception {
		// UniPay still answers FAILED, so the player sees the failure toast and the scripts get
		// Handler_PayFailed.
		buy("4");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("UI Root/Handler_PayFailed/4"), GameHost.logs("Unity"));
	}

	@Test
	public void paidAndCancelledPurchases() throws Exception {
		UniPay.answerWith(UniPay.PAID);
		MainActivity game = buy("6");
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// Cancel has its own toast but reaches the scripts as Handler_PayFailed.
		UniPay.answerWith(UniPay.CANCELLED);
		game.Context("7");
		GameHost.idle();
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("UI Root/Handler_PaySucceed/6", "UI Root/Handler_PayFailed/7"),
				GameHost.logs("Unity"));
	}

	@Test
	public void everyPayFormAnswersWithTheCodeAsked() throws Exception {
		MainActivity game = GameHost.start(UNICOM).get();
		Utils.getInstances().pay(game, "013", listener);
		Utils.getInstances().pay(game, "014", "order-1", listener);
		Utils.getInstances().payOnline(game, "015", "detail", "order-2", listener);
		Utils.getInstances().payOnlineWithWostre(game, "016", "detail", "order-3", listener);
		GameHost.idle();
		// All four forms end in UniPay.pay, whose FAILED answer is "未付款[paycode=...]". The
		// expected lines show the loader handing on the code from the brackets as the paycode,
		// flag 2, and the text before the bracket as the error.
		assertEquals(Arrays.asList("013/2/未付款", "014/2/未付款", "015/2/未付款", "016/2/未付款"), results);
	}

	@Test
	public void nullPayCodeCallsNothing() throws Exception {
		MainActivity game = GameHost.start(UNICOM).get();
		// With a null code, neither UniPay nor the listener is reached.
		Utils.getInstances().pay(game, null, listener);
		GameHost.idle();
		assertEquals(0, results.size());
	}

	@Test
	public void initOutsideApplicationOnCreateIsRefusedAndPaysFail() throws Exception {
		// Without a SIM the application never loaded the SDK. initSDK called from an activity is
		// refused with the logged line. The later pay answers the listener at once, with no idle,
		// giving an empty paycode, flag 2 and the init-failure text.
		MainActivity game = GameHost.start(null).get();
		Utils loader = freshLoader();
		loader.initSDK(game, listener);
		List<String> logs = GameHost.logs("Utils");
		assertEquals("----->called from error place", logs.get(logs.size() - 1));
		assertFalse(loader.isInit());
		loader.pay(game, "013", listener);
		assertEquals(Arrays.asList("/2/初始化失败"), results);
	}

	@Test
	public void retryCodesPayAgainOrDropTheLoad() throws Exception {
		MainActivity game = GameHost.start(UNICOM).get();
		Utils loader = Utils.getInstances();
		loader.pay(game, "013", listener);
		GameHost.idle();
		// messageHandler is the Handler that UniPay answers on, so sending it arg1 codes directly
		// plays an SDK answer.
		Handler sdk = ReflectionHelpers.getField(loader, "messageHandler");
		// By the expected results, 100023 makes the loader pay 013 again, giving the second unpaid
		// line. 100022 instead drops the load, answering with the init failure and leaving isInit
		// false.
		Message.obtain(sdk, 0, 100023, 0, "").sendToTarget();
		GameHost.idle();
		Message.obtain(sdk, 0, 100022, 0, "").sendToTarget();
		GameHost.idle();
		assertEquals(Arrays.asList("013/2/未付款", "013/2/未付款", "/2/初始化失败"), results);
		assertFalse(loader.isInit());
	}

	@Test
	public void loadWatchdogKillsNothingWhenNoProcessAppeared() throws Exception {
		GameHost.start(UNICOM);
		Utils loader = Utils.getInstances();
		// With the before-list set to the current processes, the watchdog finds no new process.
		// The private inner task is built by reflection and run five times as five timer ticks,
		// and must kill nothing.
		ReflectionHelpers.setField(loader, "processIdsBefore", DynProcessUtil.getProcessIdList());
		Class<? extends TimerTask> task = Class.forName("com.unicom.dcLoader.Utils$loaderTask").asSubclass(TimerTask.class);
		TimerTask watchdog = ReflectionHelpers.callConstructor(task, ClassParameter.from(Utils.class, loader));
		for (int second = 0; second < 5; second++) {
			watchdog.run();
		}
		assertFalse(ShadowProcess.wasKilled(0));
	}

	@Test
	public void simTypeFollowsTheSim() throws Exception {
		GameHost.start(UNICOM);
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		// getSimType reads the current subscriber id on each call, so changing it between calls
		// changes the answer. An IMSI outside the three prefixes gives unknow.
		assertEquals(Utils.SimType.chinaunicom, Utils.getInstances().getSimType(app));
		shadowOf(telephony).setSubscriberId("460031234567890");
		assertEquals(Utils.SimType.chinatele, Utils.getInstances().getSimType(app));
		shadowOf(telephony).setSubscriberId("460001234567890");
		assertEquals(Utils.SimType.chinamobile, Utils.getInstances().getSimType(app));
		shadowOf(telephony).setSubscriberId("310150123456789");
		assertEquals(Utils.SimType.unknow, Utils.getInstances().getSimType(app));
	}

	@Test
	public void booleanMetaDataReadsBooleansAndText() {
		Application app = RuntimeEnvironment.getApplication();
		// With no metadata set, the key reads false.
		assertFalse(Utils.getBooleanMetaData(app, "wostore_billing_chinamobile"));
		Bundle metaData = new Bundle();
		metaData.putBoolean("flag", true);
		metaData.putString("text", "true");
		metaData.putString("other", "no");
		// This is the package record that the app's PackageManager answers from, so replacing its
		// metaData changes what getBooleanMetaData reads. A boolean true and the text "true" read
		// true; other text and an absent key read false.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = metaData;
		assertTrue(Utils.getBooleanMetaData(app, "flag"));
		assertTrue(Utils.getBooleanMetaData(app, "text"));
		assertFalse(Utils.getBooleanMetaData(app, "other"));
		assertFalse(Utils.getBooleanMetaData(app, "absent"));
	}

	@Test
	public void pauseResumeAndMoreGamesReachTheSdk() throws Exception {
		ActivityController<MainActivity> game = GameHost.start(UNICOM);
		ShadowLog.clear();
		game.pause().resume();
		Utils.getInstances().MoreGame(game.get());
		// The order shows pause and resume reaching UniPay through the activity lifecycle, and
		// MoreGame passing straight on.
		assertEquals(Arrays.asList("onPause", "onResume", "moreGame"), GameHost.logs("UniPay"));
	}

	@Test
	public void unionPayPluginReachesUnity() throws Exception {
		MainActivity game = GameHost.start(UNICOM).get();
		PluginManager.getInstance().setActivityDelege(game);
		// With PAY_Union selected, the purchase ends like a Unicom pay: the failure toast, then
		// Handler_PayFailed carrying the second argument, 2, as the id.
		PluginManager.getInstance().initPayMenut(PluginManager.PayType.PAY_Union, "", "");
		PluginManager.getInstance().purchaseGoods("003", "2", 4.0F);
		GameHost.idle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("UI Root/Handler_PayFailed/2"), GameHost.logs("Unity"));
	}
}
