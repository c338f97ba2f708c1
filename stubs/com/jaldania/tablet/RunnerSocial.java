// Stand-in for the game engine's base class of extensions.
package com.jaldania.tablet;

import android.content.Intent;

public class RunnerSocial {

	public void Init()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
