/*
 * Stand-in for the Unity engine's UnityPlayer, which can't be had here. Each message the Java side
 * sends to the game's scripts goes to the Android log under the tag "Unity" instead.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "/" + method + "/" + message);
	}
}
