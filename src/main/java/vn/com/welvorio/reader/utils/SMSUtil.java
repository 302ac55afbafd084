/*
 * Reads the SMS inbox through the content provider and sends text messages through SmsManager,
 * with toasts reporting each send result. Each instance registers its sent and delivered receivers
 * on mContext during its first SendSMS call only, and nothing here unregisters them. The column
 * constants index into the projection that GetAllSMS requests.
 */
package vn.com.welvorio.reader.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.Toast;

public class SMSUtil {

	/**
	 * Positions in GetAllSMS's projection: 0 is _id, 2 is address, 4 is date and 5 is body.
	 */
	public static final int ID_COLLUMN = 0;
	public static final int ADDRESS_COLLUMN = 2;
	public static final int TIME_COLUMN = 4;
	public static final int MESSAGE_COLLUMN = 5;

	// content phone
	private static final String SMS_CONTENT_URI = "content://sms/inbox";

	// delivery status
	private static final String SENT = "SMS_SENT";
	private static final String DELIVERED = "SMS_DELIVERED";
	private Context mContext;
	/**
	 * Set after the first SendSMS registers both receivers, so later sends on this instance don't
	 * register them again.
	 */
	private boolean isResitered = false;

	public SMSUtil(Context context) {
		mContext = context;

	}

	/**
	 * Queries the inbox newest first; the caller owns the returned Cursor, which ContentResolver
	 * may return as null, and must close it.
	 */
	public Cursor GetAllSMS() {
		String SORT_ORDER = "date DESC";
		String[] collumns = { "_id", "thread_id", "address", "person", "date",
				"body" };
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = cr.query(Uri.parse(SMS_CONTENT_URI), collumns, null,
				null, SORT_ORDER);

		return cursor;
	}

	public void SendSMS(String toAddress, String message) {
		PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0,
				new Intent(SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(mContext, 0,
				new Intent(DELIVERED), 0);

		// ---when the SMS has been sent---
		if (!isResitered) {
			mContext.registerReceiver(SentReceiver, new IntentFilter(SENT));

			// ---when the SMS has been delivered---
			mContext.registerReceiver(DeliveredReceiver, new IntentFilter(
					DELIVERED));
			isResitered = true;
		}

		SmsManager sms = SmsManager.getDefault();
		// When the radio reports the send outcome, sentPI broadcasts it to SentReceiver.
		sms.sendTextMessage(toAddress, null, message, sentPI, deliveredPI);
		Toast.makeText(mContext, "Sending...", Toast.LENGTH_SHORT).show();
	}

	private BroadcastReceiver SentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// getResultCode carries the send outcome; any code other than these five shows no
			// toast.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(mContext, "SMS sent", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				Toast.makeText(mContext, "Generic failure", Toast.LENGTH_SHORT)
						.show();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				Toast.makeText(mContext, "Radio off", Toast.LENGTH_SHORT)
						.show();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				Toast.makeText(mContext, "Null PDU", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				Toast.makeText(mContext, "No service", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	private BroadcastReceiver DeliveredReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Delivery reports are ignored
		}
	};

}
