/*
 * Wraps the billing GameInterface for native callers. initialize, exit and viewMoreGames each post
 * a message, and the handler created in setParentActivity makes the matching GameInterface call
 * with the stored activity on that thread's Looper. setParentActivity must run first because the
 * handler starts null.
 */
package com.pelvato.sdkmobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.cmgame.billing.api.GameInterface;

@SuppressLint("HandlerLeak")
public class CBMobileSDKResponder
{
	private static Activity activity = null;
	private static Handler handler = null;

	public static void setParentActivity(Activity act)
	{
		activity = act;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what)
				{
					case 1:
						GameInterface.initializeApp(activity);
						break;
					case 2:
						GameInterface.exit(activity);
						break;
					case 3:
						GameInterface.viewMoreGames(activity);
						break;
				}
			}
		};
	}

	public static void initialize() {
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	public static int isMusicEnabled() {
		// Called directly rather than through the handler; the boolean goes back to the native
		// side as 1 or 0.
		return (GameInterface.isMusicEnabled()) ? 1 : 0;
	}

	public static void exit() {
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}
	
	public static void viewMoreGames() {
		Message msg = new Message();
		msg.what = 3;
		handler.sendMessage(msg);
	}
}
