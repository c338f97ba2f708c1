// Stand-in for the game engine's bridge to the game: each call logs what it received under "yoyo".
package com.yoyogames.runner;

import android.util.Log;

import com.jaldania.tablet.RunnerActivity;

public class RunnerJNILib {

	public static void callreward(int id, int result, String data)
	{
		Log.i("yoyo", "callreward " + id + " " + result + " " + data);
	}

	public static void ExitApplication()
	{
		Log.i("yoyo", "ExitApplication");
		if (RunnerActivity.CurrentActivity != null)
			RunnerActivity.CurrentActivity.finish();
	}

	public static void GCMPushResult(String data, int type, boolean ok)
	{
		Log.i("yoyo", "GCMPushResult " + data + " " + type + " " + ok);
	}
}
