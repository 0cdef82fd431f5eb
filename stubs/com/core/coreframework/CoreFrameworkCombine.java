// Stand-in for the Java side of the game's native framework, which is not rebuilt here:
// it keeps the activity it is handed.
package com.core.coreframework;

import android.app.Activity;

public class CoreFrameworkCombine
{
	private static Activity activity = null;

	public static void setActivity(Activity act)
	{
		activity = act;
	}
}
