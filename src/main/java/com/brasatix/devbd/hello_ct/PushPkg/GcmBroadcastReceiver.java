/*
 * Turns each incoming Google Cloud Messaging broadcast into a status-bar notification. onReceive
 * saves the Context in a field and hands the intent extras to sendNotification, which reads the
 * "price" string. It copies that string into the static Noti.msg, then shows it as HTML text in a
 * notification that opens Noti when tapped.
 */
package com.brasatix.devbd.hello_ct.PushPkg;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.brasatix.devbd.hello_ct.Noti;
import com.brasatix.devbd.hello_ct.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmBroadcastReceiver extends BroadcastReceiver {
	
	static final String TAG = "GCMDemo";

	public static final int NOTIFICATION_ID = 1;
	/**
	 * Set at the start of every onReceive and read by sendNotification, so onReceive must assign
	 * it before that call.
	 */
	Context ctx;
	NotificationCompat.Builder builder;
	
	private NotificationManager mNotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);		
		ctx = context;
		

		String messageType = gcm.getMessageType(intent);

		System.out.println(">>>>>>>>>>  "+messageType+"  MAIN_THREAD  SERVICE_NOT_AVAILABLE  gcm");


		// Send errors, deletions and ordinary messages all take the same notification path.
		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			sendNotification(intent.getExtras());
		} 
		else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			sendNotification(intent.getExtras());
		} 
		else {
			sendNotification(intent.getExtras());
		}

		setResultCode(Activity.RESULT_OK);
	}

	private void sendNotification(Bundle bundle) {
		
		// A notification is posted only when the extras hold a "price" string; otherwise nothing
		// is shown.
		String msg = bundle.getString("price");
		
		System.out.println(">>>>>>>>>>FFFF  "+bundle.toString());

		mNotificationManager = (NotificationManager)
				ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if(msg != null){
			
			// Each call overwrites this static field, so it holds only the latest message.
			Noti.msg = msg;

			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's Context.
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
					new Intent(ctx, Noti.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(ctx)
					.setSmallIcon(R.mipmap.icon)
					.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.icon))
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setContentTitle(ctx.getResources().getString(R.string.app_name))
					.setAutoCancel(true)
					.setContentText(Html.fromHtml(msg))
					.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(Html.fromHtml(msg)));

			mBuilder.setContentIntent(contentIntent);
			// The fixed id 1 makes each new message replace the previous notification instead of
			// adding another.
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
	}		

}
