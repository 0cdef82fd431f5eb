/*
 * Checks what launching the game activity sets up: billing initialization, the keep-screen-on
 * flag, the same activity handed to three static holders, the channel ids, and a start of
 * LocalService. It also checks that the away timer is set when the activity stops and cleared when
 * it resumes. heldActivity reads each holder's private activity field by reflection so the test
 * can compare it with the launched instance.
 */
package com.talvemex.regulus.iapppay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import com.core.coreframework.CoreFrameworkCombine;
import com.pelvato.sdkmobile.CBIAppPaySDKResponder;
import com.pelvato.sdkmobile.CBMobileSDKResponder;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	private static Object heldActivity(Class<?> holder) throws Exception
	{
		Field field = holder.getDeclaredField("activity");
		field.setAccessible(true);
		// get(null) works only because the field is static; an instance field would throw here.
		return field.get(null);
	}

	@Test
	public void launchStartsTheGame() throws Exception
	{
		Regulus_iAppPay activity = Robolectric.buildActivity(Regulus_iAppPay.class).setup().get();

		assertEquals("initializeApp " + activity, ShadowLog.getLogsForTag("GameInterface").get(0).msg);
		// A nonzero result of the mask means the keep-screen-on bit is set on the window.
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertSame(activity, heldActivity(CoreFrameworkCombine.class));
		assertSame(activity, heldActivity(CBMobileSDKResponder.class));
		assertSame(activity, heldActivity(CBIAppPaySDKResponder.class));
		// Launch is expected to leave channel id "1001" and child channel id "1" in the responder.
		assertEquals("1001", CBIAppPaySDKResponder.getChannelId());
		assertEquals("1", CBIAppPaySDKResponder.getChildChannelId());
		// The first service the activity started must be LocalService.
		assertEquals(LocalService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void missingChannelIdsAreEmpty()
	{
		// With null ids the getters are expected to give empty strings, never null.
		CBIAppPaySDKResponder.channelId = null;
		CBIAppPaySDKResponder.childChannelId = null;
		assertEquals("", CBIAppPaySDKResponder.getChannelId());
		assertEquals("", CBIAppPaySDKResponder.getChildChannelId());
	}

	@Test
	public void awayTimerRunsFromStopToResume()
	{
		ActivityController<Regulus_iAppPay> controller = Robolectric.buildActivity(Regulus_iAppPay.class).setup();
		// Stopping the activity should set the calendar that LocalService measures time away from,
		// and resuming should clear it.
		controller.pause().stop();
		assertNotNull(LocalService.m10HourCalendar);
		controller.restart().start().resume();
		assertNull(LocalService.m10HourCalendar);
	}
}
