/*
 * Stand-in for the China Telecom egame SDK's statistics agent, which can't be had here: it only
 * logs each call under the tag "EgameAgent".
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

public class EgameAgent {

	public static void onPause(Context context) {
		Log.i("EgameAgent", "onPause");
	}

	public static void onResume(Context context) {
		Log.i("EgameAgent", "onResume");
	}
}
