/*
 * Bridges native game code to a payment SDK. The static init, login and startPay calls only store
 * their arguments in shared static fields and post a numbered message. The Handler built in
 * setParentActivity then makes the SDK call on its own thread and reports back through the native
 * onSDKInitFinish, onLoginFinish and onPayFinish methods. setParentActivity must run before any
 * other call, because the handler starts null. init must run before login or startPay, because it
 * sets appId and appKey.
 */
package com.pelvato.sdkmobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.iapppay.mpay.ifmgr.IAccountCallback;
import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;

@SuppressLint("HandlerLeak")
public class CBIAppPaySDKResponder
{
	static Activity activity = null;
	static Handler handler = null;
	static String appId = null;
	static String appKey = null;
	public static String channelId = null;
	public static String childChannelId = null;
	static int count = 0;
	static int waresid = 0;
	static String exOrderNo = null;
	static int price = 0;
	static String notifyURL = null;
	static String cpPrivateInfo = null;

	public static void setParentActivity(Activity act)
	{
		activity = act;

		// The no-argument Handler binds to the Looper of the thread that calls setParentActivity,
		// so the SDK calls run on that thread whichever thread posts the message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what)
				{
					case 1:
					{
						int sdkType = msg.arg1;
						// sdkType 0 locks the screen to landscape and any other value to portrait;
						// the same value is also passed to SDKApi.init.
						if (sdkType == 0)
						{
							// 横屏
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else
						{
							// 竖屏
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}

						SDKApi.init(activity, sdkType, appId);
						SDKApi.preGettingData(activity, appId);

						// sdk初始化结束
						Message m = new Message();
						m.what = 4;
						// Message 4 reaches onSDKInitFinish one second after init and
						// preGettingData return; it is a fixed delay, not an SDK callback.
						handler.sendMessageDelayed(m, 1000);
					}
						break;
					case 2:
					{
						boolean isForce = false;
						if (msg.arg1 == 1)
							isForce = true;
						SDKApi.loginUI(activity, appId, new IAccountCallback() {

							@Override
							public void onCallBack(int resultCode, String data) {

								// Result code 34950 maps to status 0 and 2184 maps to -1; any
								// other code never calls onLoginFinish.
								if (resultCode == 34950) {
									onLoginFinish(0, data);
								} else if (resultCode == 2184) {
									onLoginFinish(-1, data);
								}
							}
						}, isForce);
					}
						break;
					case 3:
					{
						PayRequest payRequest = new PayRequest();

						// 可选参数,如要使用异步通知商户交易结果时,需要接收的异步通知的URL
						// 如果需要异步通知,则传入正确的url地址
						if (notifyURL != null)
							payRequest.addParam("notifyurl", notifyURL);
						payRequest.addParam("quantity", count);
						payRequest.addParam("appid", appId);
						payRequest.addParam("waresid", waresid);
						payRequest.addParam("exorderno", exOrderNo);
						payRequest.addParam("price", price);

						if (cpPrivateInfo != null)
							payRequest.addParam("cpprivateinfo", cpPrivateInfo);
						// The request is signed with appKey, and the same key checks the signature
						// that comes back in the pay result.
						String paramUrl = payRequest.genSignedUrlParamString(appKey);

						SDKApi.startPay(activity, paramUrl, new IPayResultCallback() {
							/**
							 * 支付结果回调
							 */
							@Override
							public void onPayResult(int resultCode, String signvalue, String resultInfo) {

								// Statuses sent to native code: 1001 with a signature that
								// isLegalSign accepts gives 0, 1001 with a rejected signature
								// gives 1, 1001 with no signature gives 2, 1003 gives -1, and any
								// other code gives 3.
								if (1001 == resultCode) {
									if (signvalue == null) {
										// 无签名值，无法本地验签
										onPayFinish(2, resultInfo);
									} else {

										boolean flag = PayRequest.isLegalSign(signvalue, appKey);

										if (flag) {
											// ui界面提示支付成功即可
											onPayFinish(0, resultInfo);
										} else {
											// 验签失败
											onPayFinish(1, resultInfo);
										}
									}
								} else if (1003 == resultCode) {
									// ui界面提示用户支付取消
									onPayFinish(-1, resultInfo);
								} else {
									// ui界面提示支付失败
									onPayFinish(3, resultInfo);
								}
							}
						});
					}
						break;
					case 4:
					{
						onSDKInitFinish();
					}
						break;
				}
			}
		};
	}

	public static void init(int sdkType, String id, String key) {
		appId = id;
		appKey = key;

		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = sdkType;
		handler.sendMessage(msg);
	}

	public static void login(int isForce) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = isForce;
		handler.sendMessage(msg);
	}

	public static String getChannelId() {
		// A null value, as when channel.properties was not read, becomes an empty string for the
		// native caller.
		return (channelId == null) ? "" : channelId;
	}

	public static String getChildChannelId() {
		return (childChannelId == null) ? "" : childChannelId;
	}

	public static void startPay(int count, int waresid, String exOrderNo, int price, String notifyURL, String cpPrivateInfo)
	{
		// These fields are read by case 3 only when the message is handled, so a later startPay
		// call overwrites them.
		CBIAppPaySDKResponder.count = count;
		CBIAppPaySDKResponder.waresid = waresid;
		CBIAppPaySDKResponder.exOrderNo = exOrderNo;
		CBIAppPaySDKResponder.price = price;
		// An empty string leaves the field as it was, so a field that was never set stays null and
		// case 3 leaves that parameter out of the request.
		if (notifyURL.length() > 0)
			CBIAppPaySDKResponder.notifyURL = notifyURL;
		if (cpPrivateInfo.length() > 0)
			CBIAppPaySDKResponder.cpPrivateInfo = cpPrivateInfo;

		Message msg = new Message();
		msg.what = 3;
		handler.sendMessage(msg);
	}

	public native static void onLoginFinish(int status, String info);

	public native static void onSDKInitFinish();

	public native static void onPayFinish(int status, String info);
}
