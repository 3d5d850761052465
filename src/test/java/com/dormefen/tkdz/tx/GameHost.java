package com.dormefen.tkdz.tx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dormefen.utils.PluginManager;
import com.unicom.dcLoader.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Does the Android host's part: starts the game for a SIM, as a phone with that SIM would. */
public class GameHost {

	/** Starts MyApplication and MainActivity for the SIM with this IMSI (null: no SIM). */
	public static ActivityController<MainActivity> start(String imsi) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity.carrierType = 0;
		resetSingleton(PluginManager.class, "uniqueInstance");
		if (imsi != null) {
			shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
			InstrumentationRegistry.getInstrumentation().callApplicationOnCreate(app);
			if (((MyApplication) app).GetN() == 2) {
				awaitUnicomLoad();
			}
		}
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return game;
	}

	/** Waits, up to 5 s, for the thread that loads the Unicom SDK to end. */
	public static void awaitUnicomLoad() throws InterruptedException {
		for (int i = 0; i < 100 && !Utils.getInstances().isInit(); i++) {
			Thread.sleep(50);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages logged under this tag; under "Unity", what the game's scripts received as "object/method/message". */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	public static void resetSingleton(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
