/*
 * Tests, under Robolectric, the static responders that carry calls between the game and the pay
 * and billing SDKs. NativeGame is always installed in place of the responder's callbacks to the
 * game, and records each one as a string. PayService is switched on per test through @Config and
 * replaces SDKApi sign-in and payment, so a test can choose the result code and the sign value.
 * launch() starts the game activity and resets the shared static lists and responder fields.
 * Responder calls are expected to post work to the main looper, so each test idles the looper
 * before checking.
 */
package com.pelvato.sdkmobile;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.iapppay.mpay.ifmgr.IAccountCallback;
import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.talvemex.regulus.iapppay.Regulus_iAppPay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SDKResponderTest.NativeGame.class)
public class SDKResponderTest
{
	// Stands in for the native game: records the callbacks it receives.
	@Implements(CBIAppPaySDKResponder.class)
	public static class NativeGame
	{
		/**
		 * Shared by every test and cleared in launch(); entries look like "login 0 user", "init"
		 * or "pay 1 info".
		 */
		static final List<String> received = new ArrayList<>();

		/**
		 * Replaces the responder's sign-in callback so the test sees the status and info the
		 * responder chose.
		 */
		@Implementation
		protected static void onLoginFinish(int status, String info) { received.add("login " + status + " " + info); }

		@Implementation
		protected static void onSDKInitFinish() { received.add("init"); }

		@Implementation
		protected static void onPayFinish(int status, String info) { received.add("pay " + status + " " + info); }
	}

	// Stands in for a pay service that answers with the given code and sign value.
	@Implements(SDKApi.class)
	public static class PayService
	{
		/**
		 * Code handed to both callbacks; each test sets it before calling the responder.
		 */
		static int resultCode;
		/**
		 * Turns the request string into the sign value given to onPayResult: identity gives a sign
		 * that matches, an edited copy gives one that does not, and null gives none.
		 */
		static UnaryOperator<String> sign;
		/**
		 * Holds "appId isForce" for each sign-in and the raw parameter string for each payment, in
		 * call order.
		 */
		static final List<String> asked = new ArrayList<>();

		@Implementation
		protected static void loginUI(Activity activity, String appId, IAccountCallback callback, boolean isForce)
		{
			asked.add(appId + " " + isForce);
			// The callback runs at once with fixed data "user", which is why every recorded login
			// ends in "user".
			callback.onCallBack(resultCode, "user");
		}

		@Implementation
		protected static void startPay(Activity activity, String params, IPayResultCallback callback)
		{
			asked.add(params);
			// The sign value is built from the very request the responder sent, so its check
			// depends only on what sign does to it.
			callback.onPayResult(resultCode, sign.apply(params), "info");
		}
	}

	private Activity activity;

	@Before
	public void launch()
	{
		// Launching already logs initializeApp under GameInterface, which is why the log is
		// cleared next: billingAsked must see only calls made by the test.
		activity = Robolectric.buildActivity(Regulus_iAppPay.class).setup().get();
		ShadowLog.clear();
		NativeGame.received.clear();
		PayService.asked.clear();
		// These statics outlive a single call, so they are reset to give appid 3001, key "key" and
		// no optional parameters.
		CBIAppPaySDKResponder.notifyURL = null;
		CBIAppPaySDKResponder.cpPrivateInfo = null;
		CBIAppPaySDKResponder.appId = "3001";
		CBIAppPaySDKResponder.appKey = "key";
	}

	private static void idle()
	{
		// Runs only the main-looper tasks that are due now; delayed tasks stay queued until the
		// clock is advanced.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pay(String notifyURL, String cpPrivateInfo)
	{
		CBIAppPaySDKResponder.startPay(2, 7, "order", 600, notifyURL, cpPrivateInfo);
		idle();
	}

	// What the billing SDK was asked, only once the main thread has run.
	private static List<String> billingAsked()
	{
		// Nothing may be logged before the looper runs, so this fails if the responder calls the
		// billing SDK directly instead of posting the call to the main thread.
		assertTrue(ShadowLog.getLogsForTag("GameInterface").isEmpty());
		idle();
		List<String> asked = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameInterface"))
			asked.add(item.msg);
		return asked;
	}

	@Test
	public void initSetsOrientationAndFinishesAfterASecond()
	{
		// Orientation 0 is expected to give landscape and 2 portrait, and the SDK type 0 is passed
		// on unchanged in "init 0 3002".
		CBIAppPaySDKResponder.init(0, "3002", "key");
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals("init 0 3002", ShadowLog.getLogsForTag("SDKApi").get(0).msg);
		assertEquals("preGettingData 3002", ShadowLog.getLogsForTag("SDKApi").get(1).msg);
		// The init callback is expected exactly 1000 ms after init: at 999 ms nothing has arrived,
		// and one more millisecond delivers it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertTrue(NativeGame.received.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(asList("init"), NativeGame.received);

		CBIAppPaySDKResponder.init(2, "3002", "key");
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	@Config(shadows = PayService.class)
	public void loginAnswersTheGame()
	{
		// Code 34950 is sent with login(1) (isForce true) and the others with login(0); the game
		// should hear status 0 for 34950 and -1 for 2184, and nothing for code 1.
		for (int code : new int[] {34950, 2184, 1}) {
			PayService.resultCode = code;
			CBIAppPaySDKResponder.login(code == 34950 ? 1 : 0);
			idle();
		}
		assertEquals(asList("3001 true", "3001 false", "3001 false"), PayService.asked);
		assertEquals(asList("login 0 user", "login -1 user"), NativeGame.received);
	}

	@Test
	public void purchaseWithoutPayServiceIsCancelled()
	{
		// Without PayService the stub answers 1003 with info "cancelled", which the game should
		// see as status -1.
		pay("", "");
		assertEquals(asList("pay -1 cancelled"), NativeGame.received);
	}

	@Test
	@Config(shadows = PayService.class)
	public void paidPurchaseSendsTheSignedRequest()
	{
		PayService.resultCode = 1001;
		// Code 1001 with a sign that matches the request is a success, which the game hears as
		// status 0.
		PayService.sign = request -> request;
		pay("", "");
		// An empty argument means the parameter is not given; a URL is added URL-encoded before
		// the other parameters, and a private note is added after them.
		pay("http://notify", "note");
		pay("", "");
		String request = "quantity=2&appid=3001&waresid=7&exorderno=order&price=600";
		String optional = "notifyurl=http%3A%2F%2Fnotify&" + request + "&cpprivateinfo=note";
		// Only the prefix is compared because the text after "&sign=" is a digest of the
		// parameters and the key.
		assertTrue(PayService.asked.get(0).startsWith(request + "&sign="));
		assertTrue(PayService.asked.get(1).startsWith(optional + "&sign="));
		// The third call passes empty values yet still sends the earlier URL and note, so the
		// responder is expected to keep the last values it was given.
		assertTrue(PayService.asked.get(2).startsWith(optional + "&sign="));
		assertEquals(asList("pay 0 info", "pay 0 info", "pay 0 info"), NativeGame.received);
	}

	@Test
	@Config(shadows = PayService.class)
	public void purchaseAnswersEachFailure()
	{
		PayService.resultCode = 1001;
		// Changing the price makes the sign check fail (status 1), a null sign gives status 2, and
		// code 1002 gives status 3.
		PayService.sign = request -> request.replace("price=600", "price=1");
		pay("", "");
		PayService.sign = request -> null;
		pay("", "");
		PayService.resultCode = 1002;
		pay("", "");
		assertEquals(asList("pay 1 info", "pay 2 info", "pay 3 info"), NativeGame.received);
	}

	@Test
	public void billingInitializeReachesTheSdk()
	{
		CBMobileSDKResponder.initialize();
		assertEquals(asList("initializeApp " + activity), billingAsked());
	}

	@Test
	public void musicFollowsTheSdk()
	{
		assertEquals(1, CBMobileSDKResponder.isMusicEnabled());
	}

	@Test
	public void exitReachesTheSdk()
	{
		CBMobileSDKResponder.exit();
		assertEquals(asList("exit " + activity), billingAsked());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreGamesReachesTheSdk()
	{
		CBMobileSDKResponder.viewMoreGames();
		assertEquals(asList("viewMoreGames " + activity), billingAsked());
	}
}
