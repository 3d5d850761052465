/*
 * Checks that a Unicom start fails when the SDK files at the saved load path hold text instead of
 * a library: the loader stays uninitialised and the failure toast shows. startFailsWithPackage
 * writes the named files under the cache's sdk folder and saves the SDK choice and load path in
 * preferences. It then clears the Utils singleton and runs the application's onCreate with a 46001
 * SIM.
 */
package com.unicom.dcLoader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dormefen.tkdz.tx.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * A Unicom start whose SDK package, at the saved load path, holds a library that can't be linked. Kept apart
 * from UnicomTest: the loader's library path, once loaded in a JVM, loads again without a check.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlinkableSdkTest {

	/**
	 * Each test passes a selectsdk value together with the file names it writes for that value;
	 * every file gets the same text body.
	 */
	private void startFailsWithPackage(String selectsdk, String... files) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File sdk = new File(app.getCacheDir(), "sdk");
		for (String name : files) {
			File file = new File(sdk, name);
			// Names such as x86/libunicomsdk.jar need their subfolder made before the write.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), "not a library".getBytes());
		}
		// Both preferences are saved before onCreate runs, so the load reads this choice and this
		// path.
		app.getSharedPreferences("unicomsdk", Context.MODE_PRIVATE).edit().putString("selectsdk", selectsdk).commit();
		app.getSharedPreferences(Utils.PREF_FILE_LOAD_INFO, Context.MODE_PRIVATE).edit()
				.putString(Utils.PREF_KEY_LOAD_PATH, sdk + File.separator).commit();
		// Clearing the singleton makes onCreate load through a new Utils instead of one an earlier
		// start left initialised.
		GameHost.resetSingleton(Utils.class, "instance");
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460011234567890");
		InstrumentationRegistry.getInstrumentation().callApplicationOnCreate(app);
		// Idling runs what the load posts to the main looper, such as the toast, before the
		// asserts.
		GameHost.idle();
		assertFalse(Utils.getInstances().isInit());
		assertTrue(ShadowToast.showedToast("sdk初始化失败"));
	}

	@Test
	public void sdkLibraryThatCannotBeLinkedFailsTheStart() throws Exception {
		startFailsWithPackage("1", "classez.jar", "x86/libunicomsdk.jar", "armeabi/libunicomsdk.jar",
				"armeabi-v7a/libunicomsdk.jar");
	}

	@Test
	public void otherSdkLibraryThatCannotBeLinkedFailsTheStart() throws Exception {
		startFailsWithPackage("0", "libcuextend_a01.dat", "classes.jar", "custom.dat", "dynamic.dat", "libcubase.dat");
	}
}
