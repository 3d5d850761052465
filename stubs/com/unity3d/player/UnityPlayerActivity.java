/*
 * Stand-in for the Unity engine's UnityPlayerActivity, which can't be had here: a plain Activity
 * for the game's MainActivity to extend, with no engine view behind it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
