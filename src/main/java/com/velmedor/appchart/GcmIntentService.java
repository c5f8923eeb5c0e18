package com.velmedor.appchart;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velmedor.appchart.define.Constant;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	/**
	 * Every post uses this fixed id, so a new notification replaces the previous one.
	 */
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	
	public static final String TAG = "GCM Demo";
	private NotificationManager mNotificationManager;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.v("shin", "GcmIntentService...onHandleIntent...S");
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// With empty extras nothing is posted, but the wake lock is still released below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type and ignore any other
			 * message types.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				Log.v("shin", "GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals : " + messageType);
				String title = "";
				String message = "";
				// Post notification of received message.
				for (String key : extras.keySet()) {  
				    Object value = extras.get(key);
				    
				    if(key.equals("title")){
				    	title = value.toString();
				    	
				    }else if(key.equals("message")){
				    	message = value.toString();
				    }
				    
					Log.v("shin", "|" + String.format("%s : %s (%s)", key, value.toString(), value.getClass().getName()) + "|");
				    
				}  
			    
				// Test messages are only shown in debuggable builds
				if(title.equals("test")){
			    	if(Constant.getBuildMode(this) == ApplicationInfo.FLAG_DEBUGGABLE){
				    	sendNotification(message);
				    }
			    }else{
			    	sendNotification(message);
			    }
			    
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		Log.v("shin", "Received: " + msg);

		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// Tapping the notification opens SummaryActivity. Request code 0 and flags 0 mean every
		// post uses the same PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, SummaryActivity.class), 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("게임차트 알림")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg)
				.setAutoCancel(true);

		// The notification is posted whatever these settings say. Sound and vibration are added
		// only when "notifications_new_message" is true, and every flag defaults to false.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		Boolean notification = sharedPref.getBoolean("notifications_new_message", false);
		Log.v("shin", "notification: " + notification);

		if(notification){
			Boolean sound = sharedPref.getBoolean("notifications_new_message_ringtone", false);
			Boolean vibrate = sharedPref.getBoolean("notifications_new_message_vibrate", false);
			Log.v("shin", "sound: " + sound);
			Log.v("shin", "vibrate: " + vibrate);

			if(sound){
				Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this.getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
				Log.v("shin", "ringtoneUri: " + ringtoneUri);
				mBuilder.setSound(ringtoneUri);
			}
			if(vibrate){
				// No delay, then vibrate for 500 ms.
				mBuilder.setVibrate(new long[]{0, 500});
			}
		}

		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
