/*
 * Drives purchases through MainActivity.Context for a China Mobile SIM (IMSI starting 46000) and a
 * China Telecom SIM (46003), then checks what the player's dialog and the game's scripts receive.
 * Each result reaches the scripts as a "Unity" log line. Purchase.answerPaid and
 * EgamePay.answerWith are static, so unpaid puts both back to unpaid after every test.
 */
package com.dormefen.tkdz.tx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import cn.egame.terminal.paysdk.EgamePay;
import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

	@After
	public void unpaid() {
		Purchase.answerPaid(false);
		EgamePay.answerWith(EgamePay.NOT_PAID);
	}

	/**
	 * Idling after the request lets results the activity posts to the main looper run before the
	 * test asserts.
	 */
	private MainActivity buy(String imsi, String payid) throws Exception {
		MainActivity game = GameHost.start(imsi).get();
		game.Context(payid);
		GameHost.idle();
		return game;
	}

	private String telecomDialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void mmPurchaseFailsUnpaidAndSucceedsPaid() throws Exception {
		// Purchase still answers unpaid here, so pay id 3 fails. The paid answer then makes 12
		// succeed, giving that order in the log.
		MainActivity game = buy("460001234567890", "3");
		Purchase.answerPaid(true);
		game.Context("12");
		assertEquals(Arrays.asList("UI Root/Handler_PayFailed/3", "UI Root/Handler_PaySucceed/12"),
				GameHost.logs("Unity"));
		assertEquals("12", game.GetPoint());
	}

	@Test
	public void telecomPurchaseFailsUnpaid() throws Exception {
		buy("460031234567890", "3");
		// The dialog text ends with the code EgamePay hands to payFailed, NOT_PAID.
		assertEquals("道具购买钻石500支付失败：错误代码：" + EgamePay.NOT_PAID, telecomDialog());
		assertEquals(Arrays.asList("UI Root/Handler_PayFailed/3"), GameHost.logs("Unity"));
	}

	@Test
	public void telecomPurchaseSucceedsPaid() throws Exception {
		EgamePay.answerWith(EgamePay.PAID);
		buy("460031234567890", "10");
		assertEquals("道具'合金战车礼包支付成功", telecomDialog());
		assertEquals(Arrays.asList("UI Root/Handler_PaySucceed/10"), GameHost.logs("Unity"));
	}

	@Test
	public void telecomPurchaseCancelledReachesUnityAsFailed() throws Exception {
		// A cancel reaches the scripts as Handler_PayFailed; the scripts get no separate cancel
		// message.
		EgamePay.answerWith(EgamePay.CANCELLED);
		buy("460031234567890", "8");
		assertEquals("道具死亡复活支付已取消", telecomDialog());
		assertEquals(Arrays.asList("UI Root/Handler_PayFailed/8"), GameHost.logs("Unity"));
	}
}
