/*
 * Drives the push path end to end under Robolectric. On start-up, SummaryActivity registers for
 * cloud messages and keeps the id and app version in its preferences. A broadcast RECEIVE intent
 * reaches the receiver, which starts GcmIntentService, and that service posts a notification.
 * deliver clears earlier notifications, broadcasts, idles the main looper so the receiver runs,
 * then runs the started service by hand and returns the first notification posted.
 * AppTestSupport.server() exposes the ids the test server keeps, so registration is checked by
 * comparing that list after each start.
 */
package com.velmedor.appchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void startRegistersOncePerAppVersionAndTheServerKeepsTheId() throws Exception {
		// Read before the first start; each registration the test expects is appended to this
		// copy, so it must equal the server's list at every check.
		List<String> kept = AppTestSupport.server().regIds();
		SharedPreferences gcm = AppTestSupport.startApp().getSharedPreferences("SummaryActivity", 0);

		String id = gcm.getString(SummaryActivity.PROPERTY_REG_ID, "");
		assertTrue(id.startsWith("APA91"));
		// The stored version 15 lets the next start skip registration; the test later lowers it to
		// 14 to force a new id.
		assertEquals(15, gcm.getInt("com.velmedor.appchart_version", 0));
		kept.add(id);
		assertEquals(kept, AppTestSupport.server().regIds());

		// A second start with the same stored version must leave the server's id list unchanged.
		AppTestSupport.startApp();
		assertEquals(kept, AppTestSupport.server().regIds());

		// an id kept from another app version does not count
		gcm.edit().putInt("com.velmedor.appchart_version", 14).commit();
		AppTestSupport.startApp();
		String newId = gcm.getString(SummaryActivity.PROPERTY_REG_ID, "");
		assertFalse(newId.equals(id));
		kept.add(newId);
		assertEquals(kept, AppTestSupport.server().regIds());
	}

	@Test
	public void cloudMessageIsNotifiedAndOpensHomeEvenWithTheAppNotRunning() throws Exception {
		// Clearing the static context makes the service run as though no SummaryActivity exists in
		// the process, so the notice and its tap intent must work without it.
		SummaryActivity.mContext = null; // a process started for the message

		Notification n = deliver(message("새 소식", "드래곤 사가 1위"));

		// The posted title is the app's fixed one, not the message's own title extra.
		assertEquals("게임차트 알림", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("드래곤 사가 1위", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sending the content intent and reading the next started activity checks that tapping the
		// notice opens SummaryActivity.
		n.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SummaryActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void testTitleIsShownOnlyInADebuggableBuild() throws Exception {
		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		// With the debuggable flag cleared, a message titled "test" posts nothing, so deliver
		// returns null; setting the flag again lets the same kind of message through.
		info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		assertNull(deliver(message("test", "hidden")));

		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertEquals("shown", deliver(message("test", "shown")).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void sendErrorAndDeletedTypesPostTheirOwnNotices() throws Exception {
		// message_type picks a different notice whose text is a fixed prefix followed by the
		// Bundle's toString, so only the prefix is compared.
		String error = text(deliver(message("a", "b").putExtra("message_type", "send_error")));
		assertTrue(error, error.startsWith("Send error: Bundle["));
		String deleted = text(deliver(message("a", "b").putExtra("message_type", "deleted_messages")));
		assertTrue(deleted, deleted.startsWith("Deleted messages on server: Bundle["));
	}

	private static Intent message(String title, String text) {
		// The RECEIVE action, with the app package as category, is what deliver expects to start
		// GcmIntentService; title and message are the extras whose values appear in the notice.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.velmedor.appchart")
				.putExtra("title", title).putExtra("message", text);
	}

	/** Broadcasts the message as the cloud service does, runs the service the receiver starts, and returns what is posted. */
	private static Notification deliver(Intent message) {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cleared first so the notification returned belongs to this delivery and not to an
		// earlier one in the same test.
		nm.cancelAll();
		app.sendBroadcast(message);
		// Idling the main looper lets the broadcast reach the receiver; without it no service
		// would have been started yet.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// The captured intent is handed to a service built here, and handleIntent is called
		// directly, so the work runs before the notification list is read.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		// Returns null when the service posted nothing, as in the non-debuggable case.
		return posted.isEmpty() ? null : posted.get(0);
	}

	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
