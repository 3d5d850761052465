/*
 * Runs SecurityServiceFramework through create, start and destroy after a Unicom start. It checks
 * that each lifecycle call reaches LocalSecurityService, whose log lines are the evidence. The
 * selectsdk preference decides whether the service uses the loaded SDK's LocalService (useSelfSdk
 * true) or reaches the other SDK by reflection (false); both paths must give the same three calls
 * in order.
 */
package com.unicom.wostore.unipay.paysecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dormefen.tkdz.tx.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityServiceFrameworkTest {

	/** Creates, starts and destroys the service; answers what reached the SDK's LocalService. */
	private List<String> runService(boolean selfSdk) {
		// Clearing first keeps the start's own log lines out of the result.
		ShadowLog.clear();
		ServiceController<SecurityServiceFramework> service = Robolectric.buildService(SecurityServiceFramework.class,
				new Intent()).create().startCommand(0, 1);
		// The service must still be running, since LocalService.onCreate answering false would
		// stop it.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(selfSdk, ReflectionHelpers.getField(service.get(), "useSelfSdk"));
		service.destroy();
		return GameHost.logs("LocalSecurityService");
	}

	@Test
	public void runsThroughTheLoadedSdksLocalService() throws Exception {
		GameHost.start("460011234567890");
		assertEquals(Arrays.asList("onCreate", "onStartCommand", "onDestroy"), runService(true));
	}

	@Test
	public void runsThroughTheOtherSdkByReflectionWhenThatIsSelected() throws Exception {
		// selectsdk 0 is saved before the start, so both the load and the service see the other
		// SDK chosen.
		RuntimeEnvironment.getApplication().getSharedPreferences("unicomsdk", Context.MODE_PRIVATE)
				.edit().putString("selectsdk", "0").commit();
		GameHost.start("460011234567890");
		assertEquals(Arrays.asList("onCreate", "onStartCommand", "onDestroy"), runService(false));
	}
}
