// Stand-in for the operator billing SDK, which is not rebuilt here:
// it logs what it is asked; exit finishes the activity; music is on, the SDK's default.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

public class GameInterface
{
	private static final String TAG = "GameInterface";

	public static void initializeApp(Activity activity)
	{
		Log.i(TAG, "initializeApp " + activity);
	}

	public static boolean isMusicEnabled()
	{
		return true;
	}

	public static void exit(Activity activity)
	{
		Log.i(TAG, "exit " + activity);
		activity.finish();
	}

	public static void viewMoreGames(Activity activity)
	{
		Log.i(TAG, "viewMoreGames " + activity);
	}
}
