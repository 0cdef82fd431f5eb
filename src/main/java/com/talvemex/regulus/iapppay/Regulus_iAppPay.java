/*
 * Game activity built on the Cocos2d-x base. It loads the native library and hands itself to both
 * SDK responders, so their handlers bind to the UI thread. It then reads the channel ids from
 * assets and starts LocalService. onStop and onResume set and clear the timestamp that
 * LocalService uses for its ten-hour notice.
 */
package com.talvemex.regulus.iapppay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import com.core.coreframework.CoreFrameworkCombine;
import com.pelvato.sdkmobile.CBIAppPaySDKResponder;
import com.pelvato.sdkmobile.CBMobileSDKResponder;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Regulus_iAppPay extends Cocos2dxActivity
{
	static
	{
		// Loaded when the class initializes, before onCreate runs any code that can reach native
		// methods.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SDK初始化
		GameInterface.initializeApp(this);

		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		CoreFrameworkCombine.setActivity(this);
		CBMobileSDKResponder.setParentActivity(this);
		// 爱贝SDK
		CBIAppPaySDKResponder.setParentActivity(this);
		// 读取渠道ID
		readChannelId(this);

		startService(new Intent(this, LocalService.class));
	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalService.m10HourCalendar = Calendar.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalService.m10HourCalendar = null;
	}

	// 读取渠道ID
	public static void readChannelId(Context context) {
		// Any failure, such as a missing channel.properties file, is swallowed. Missing keys
		// likewise leave the ids null, which the responder getters turn into empty strings.
		try {
			Properties pro = new Properties();
			// 打开assets中的配置文件
			InputStream is = context.getAssets().open("channel.properties");
			pro.load(is);
			CBIAppPaySDKResponder.channelId = pro.getProperty("channelId");
			CBIAppPaySDKResponder.childChannelId = pro.getProperty("childChannelId");
			is.close();
		}
		catch (Exception e) {
		}
	}
}
