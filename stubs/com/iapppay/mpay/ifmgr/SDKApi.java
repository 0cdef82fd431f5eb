// Stand-in for the pay SDK's pay and sign-in service, which is not rebuilt here:
// there is no account or pay service behind it, so sign-in fails (2184) and every
// payment comes back cancelled (1003) with no sign value.
package com.iapppay.mpay.ifmgr;

import android.app.Activity;
import android.util.Log;

public class SDKApi
{
	private static final String TAG = "SDKApi";

	public static void init(Activity activity, int sdkType, String appId)
	{
		Log.i(TAG, "init " + sdkType + " " + appId);
	}

	public static void preGettingData(Activity activity, String appId)
	{
		Log.i(TAG, "preGettingData " + appId);
	}

	public static void loginUI(Activity activity, String appId, IAccountCallback callback, boolean isForce)
	{
		callback.onCallBack(2184, "no account service");
	}

	public static void startPay(Activity activity, String params, IPayResultCallback callback)
	{
		callback.onPayResult(1003, null, "cancelled");
	}
}
