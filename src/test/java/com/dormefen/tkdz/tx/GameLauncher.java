package com.dormefen.tkdz.tx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game as a phone with the SIM of -Dimsi would, buys each item of -Dbuy (comma-separated
 * ids) as the game's scripts would, and prints what a player and the scripts would see:
 * mvn -q test -Dtest=GameLauncher -Dimsi=46000123456789 -Dbuy=3,5
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void run() throws Exception {
		MainActivity game = GameHost.start(System.getProperty("imsi")).get();
		String buy = System.getProperty("buy", "");
		for (String id : buy.split(",")) {
			if (!id.trim().isEmpty()) {
				game.Context(id.trim());
				GameHost.idle();
			}
		}
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			System.out.println("toast:  " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
		}
		for (String message : GameHost.logs("Unity")) {
			System.out.println("Unity:  " + message);
		}
	}
}
