/*
 * Drives LocalService's timed reminders by advancing the main looper a number of seconds at a time
 * and reading the posted notifications from the shadow NotificationManager. One reminder depends
 * on how long ago m10HourCalendar was set, and the other on the local hour, which clockAt changes
 * by moving the default time zone. Each reminder must be posted once and not again on later
 * checks. setNotification and cancelAllNotifications are also called directly to check the
 * reminder's target and its removal.
 */
package com.talvemex.regulus.iapppay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest
{
	/**
	 * Saved before any test moves the zone, so restoreZone can put it back and later tests see the
	 * real zone.
	 */
	private final TimeZone defaultZone = TimeZone.getDefault();
	/**
	 * JUnit builds a new instance for each test, so every test gets its own freshly created
	 * service.
	 */
	private final LocalService service = Robolectric.buildService(LocalService.class).create().get();

	@After
	public void restoreZone()
	{
		TimeZone.setDefault(defaultZone);
	}

	private List<Notification> posted()
	{
		return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static void waitSeconds(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	// Moves the default zone so that now reads half past the given hour.
	private static void clockAt(int hour)
	{
		// Example: at 10:00 UTC (600 minutes) with hour 20, 1230 − 600 + 720 = 1350, floorMod
		// keeps 1350, and minus 720 gives an offset of +630 minutes, so local time reads 20:30.
		// The offset always stays between −12:00 and +11:59.
		int utcMinutes = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
		// Half past the hour leaves enough room for 60 seconds of waiting without reaching the
		// next hour.
		int offset = Math.floorMod(hour * 60 + 30 - utcMinutes + 720, 1440) - 720;
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
	}

	@Test
	public void energyReminderAfterTenHoursAwayFiresOnce()
	{
		LocalService.m10HourCalendar = Calendar.getInstance();
		// Nine hours away is below the ten-hour limit, so a minute of checks must post nothing.
		LocalService.m10HourCalendar.add(Calendar.HOUR_OF_DAY, -9);
		waitSeconds(60);
		assertTrue(posted().isEmpty());

		// Moving the start back two more hours gives eleven hours away, which is expected to post
		// a reminder within ten seconds.
		LocalService.m10HourCalendar.add(Calendar.HOUR_OF_DAY, -2);
		waitSeconds(10);
		Notification reminder = posted().get(0);
		assertTrue(reminder.tickerText.toString().startsWith("您的活力已经回满"));
		// The service clears the calendar after posting, which is what stops the reminder from
		// firing again.
		assertNull(LocalService.m10HourCalendar);
		waitSeconds(10);
		// The same object still at index 0 shows that nothing new was posted in the next ten
		// seconds.
		assertSame(reminder, posted().get(0));
	}

	@Test
	public void eveningReminderFiresOnceOnTheNewEightPmHour()
	{
		// 19:30 must not trigger the evening reminder; moving to 20:30 must trigger it within ten
		// seconds, and only once.
		clockAt(19);
		waitSeconds(60);
		assertTrue(posted().isEmpty());

		clockAt(20);
		waitSeconds(10);
		Notification reminder = posted().get(0);
		assertTrue(reminder.tickerText.toString().startsWith("消匿已久的圣兽"));
		waitSeconds(10);
		assertSame(reminder, posted().get(0));
	}

	@Test
	public void reminderOpensTheGame()
	{
		service.setNotification("back");
		// Tapping the reminder should open the game activity.
		assertEquals(Regulus_iAppPay.class.getName(),
				shadowOf(posted().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cancelAllClearsReminders()
	{
		service.setNotification("back");
		service.cancelAllNotifications();
		assertTrue(posted().isEmpty());
	}
}
