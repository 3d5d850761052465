/*
 * Checks the host services of PluginManager and MainActivity with no SIM set: the more-games
 * action, the exit prompt, the UDID and the country code. GameHost.start(null) skips the carrier
 * setup, so no pay SDK answers anything here.
 */
package com.dormefen.tkdz.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.dormefen.utils.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

	@Test
	public void moreGamesOpensTheEgameAppWhenInstalled() throws Exception {
		// Registering a launcher activity for the egame package makes it resolvable, and that is
		// what turns more_game from the web page to the app.
		ComponentName egame = new ComponentName(MainActivity.egameAppPackageName, "com.egame.Main");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(egame);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(egame, launcher);
		MainActivity game = GameHost.start(null).get();
		game.more_game();
		assertEquals(egame, shadowOf(game).getNextStartedActivity().getComponent());
	}

	@Test
	public void moreGamesOpensTheWebPageWithoutTheEgameApp() throws Exception {
		MainActivity game = GameHost.start(null).get();
		game.more_game();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://play.cn/"), started.getData());
	}

	@Test
	public void moreGamesAndExitWithoutPayPlugin() throws Exception {
		MainActivity game = GameHost.start(null).get();
		PluginManager.getInstance().setActivityDelege(game);
		// Codes 90 and 100 are passed with empty arguments. The test only expects the exit prompt
		// to be the latest dialog afterwards.
		PluginManager.getInstance().callExternal("90", "", "", "");
		PluginManager.getInstance().callExternal("100", "", "", "");
		assertEquals("是否退出游戏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void udidIsStableWithoutDashes() throws Exception {
		// The activity is set as delegate first. The id is expected as 32 lowercase hex digits, a
		// UUID with its dashes left out, and the same value on a second call.
		PluginManager.getInstance().setActivityDelege(GameHost.start(null).get());
		String udid = PluginManager.getInstance().getUDID();
		assertTrue(udid, udid.matches("[0-9a-f]{32}"));
		assertEquals(udid, PluginManager.getInstance().getUDID());
	}

	@Test
	public void countryIsoComesFromTheSimElseTheLocale() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
		assertEquals("cn", PluginManager.getInstance().getCountryIso(app));
		// An empty SIM country makes getCountryIso fall back to the country of the configured
		// locale.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("");
		assertEquals(app.getResources().getConfiguration().locale.getCountry(),
				PluginManager.getInstance().getCountryIso(app));
	}
}
