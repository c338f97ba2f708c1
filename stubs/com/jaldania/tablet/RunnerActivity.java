// Stand-in for the game engine's activity: the current activity, whether it is paused, and the
// extensions that the runner gave it, which receive its activity results.
package com.jaldania.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class RunnerActivity extends Activity {

	public static RunnerActivity CurrentActivity;
	public boolean mbAppSuspended = false;
	public final List<RunnerSocial> extensions = new ArrayList<RunnerSocial>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CurrentActivity = this;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mbAppSuspended = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mbAppSuspended = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		for (RunnerSocial extension : extensions)
			extension.onActivityResult(requestCode, resultCode, data);
	}
}
