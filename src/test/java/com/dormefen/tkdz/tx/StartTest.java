/*
 * Checks what starting the game announces and records for each carrier, which is told apart by
 * IMSI prefix: 46002 China Mobile, 46003 China Telecom, 46001 China Unicom, or no SIM.
 */
package com.dormefen.tkdz.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * MyApplication.GetN holds the carrier found at start: 1 mobile, 2 unicom, 3 telecom, 0 none.
	 */
	private int carrier() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).GetN();
	}

	@Test
	public void chinaMobileSimInitialisesTheMmSdk() throws Exception {
		GameHost.start("460021234567890");
		assertTrue(ShadowToast.showedToast("当前为移动号码"));
		// After the carrier toast, the MM SDK's initialisation reports through a toast starting
		// with this text.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化:"));
		assertEquals(1, carrier());
	}

	@Test
	public void chinaTelecomSimInitialisesEgame() throws Exception {
		GameHost.start("460031234567890");
		assertTrue(ShadowToast.showedToast("当前为电信号码"));
		assertEquals(3, carrier());
	}

	@Test
	public void chinaUnicomSimIsAnnounced() throws Exception {
		GameHost.start("460011234567890");
		assertTrue(ShadowToast.showedToast("当前为联通号码"));
		assertEquals(2, carrier());
	}

	@Test
	public void noSimSetsNoCarrier() throws Exception {
		GameHost.start(null);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(0, carrier());
		assertEquals(0, MainActivity.carrierType);
	}

	@Test
	public void pauseAndResumeReachTheTelecomSdk() throws Exception {
		ActivityController<MainActivity> game = GameHost.start("460031234567890");
		// Clearing the log drops whatever the start logged, so only the pause and resume calls are
		// compared.
		ShadowLog.clear();
		game.pause().resume();
		assertEquals(Arrays.asList("onPause", "onResume"), GameHost.logs("EgameAgent"));
	}
}
