/*
 * Covers both sides of SMSUtil. On the sending side, two messages go to the SmsManager with sent
 * and delivery intents, and the result broadcast for the sent intent is shown as a toast. On the
 * reading side, GetAllSMS queries the inbox through a provider registered under the "sms"
 * authority. The Inbox provider keeps the Uri, projection and sort order it is queried with in
 * static fields, so the test can check them after the call.
 */
package vn.com.welvorio.reader.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMSUtilTest {
	@Test
	public void sendsWithReportsAndToastsTheSentResult() {
		Application app = RuntimeEnvironment.getApplication();
		SMSUtil sms = new SMSUtil(app);
		sms.SendSMS("+84901234567", "first");
		sms.SendSMS("+84901234567", "second");
		// The latest toast after both sends is "Sending...", so no result toast has appeared yet.
		assertEquals("Sending...", ShadowToast.getTextOfLatestToast());

		// The shadow keeps only the last send, so only the second message is checked; its delivery
		// intent carries the SMS_DELIVERED action.
		ShadowSmsManager.TextSmsParams params = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+84901234567", params.getDestinationAddress());
		assertEquals("second", params.getText());
		assertEquals("SMS_DELIVERED", shadowOf(params.getDeliveryIntent()).getSavedIntent().getAction());
		// Two sends still leave exactly one receiver registered for SMS_SENT.
		int sentReceivers = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.getIntentFilter().hasAction("SMS_SENT")) {
				sentReceivers++;
			}
		}
		assertEquals(1, sentReceivers);

		// The saved sent intent is replayed as an ordered broadcast with a chosen result code, and
		// the main looper is idled so the receiver runs before the toast is read. RESULT_OK gives
		// "SMS sent", and RESULT_ERROR_RADIO_OFF gives "Radio off".
		Intent sent = shadowOf(params.getSentIntent()).getSavedIntent();
		app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());
		app.sendOrderedBroadcast(sent, null, null, null, SmsManager.RESULT_ERROR_RADIO_OFF, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Radio off", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readsTheInboxNewestFirst() {
		Robolectric.buildContentProvider(Inbox.class).create("sms");
		Cursor cursor = new SMSUtil(RuntimeEnvironment.getApplication()).GetAllSMS();
		assertEquals("content://sms/inbox", Inbox.uri.toString());
		assertArrayEquals(new String[] { "_id", "thread_id", "address", "person", "date", "body" }, Inbox.projection);
		assertEquals("date DESC", Inbox.sortOrder);
		cursor.moveToFirst();
		// ADDRESS_COLLUMN, TIME_COLUMN and MESSAGE_COLLUMN index into the projection SMSUtil asks
		// for, and land on the address, date and body of the single row.
		assertEquals("+84900000001", cursor.getString(SMSUtil.ADDRESS_COLLUMN));
		assertEquals(2000L, cursor.getLong(SMSUtil.TIME_COLUMN));
		assertEquals("hello", cursor.getString(SMSUtil.MESSAGE_COLLUMN));
	}

	/** The platform's SMS provider: keeps what it was asked and answers one message. */
	public static class Inbox extends ContentProvider {
		/**
		 * These are static because Robolectric creates the provider instance and the test has no
		 * handle on it; each query overwrites them.
		 */
		static Uri uri;
		static String[] projection;
		static String sortOrder;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Inbox.uri = uri;
			Inbox.projection = projection;
			Inbox.sortOrder = sortOrder;
			// The cursor takes the caller's projection as its columns, so the row's six values
			// line up only with the six-column projection the test expects.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 7, 3, "+84900000001", null, 2000L, "hello" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
