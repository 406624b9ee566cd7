/*
 * Shows a local notification each time this broadcast receiver gets an intent, taking the title
 * and content from the intent's extras. It looks up the app's own icon for both the large and
 * small icon, and points a tap at a broadcast to NotifivationReceiver. On Android O and later it
 * first registers a notification channel and builds against it. Otherwise it uses the older
 * builder. A static counter gives each posted notification its own id.
 */
package com.valrovan.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

public class AndroidNotificator extends BroadcastReceiver {
	/**
	 * Shared by every receive in the process and bumped after each notify, so a new notification
	 * never replaces an earlier one; being static, it starts again at 0 when the process restarts.
	 */
	private static int m_nLastID = 0;

	/**
	 * 发送通知
	 *
	 * @param ctx
	 */
	@Override
	public void onReceive(Context ctx, Intent intent) {

		PackageManager localPackageManager = ctx.getPackageManager();
		ApplicationInfo localApplicationInfo;
		try {
			// The icon id comes from this ApplicationInfo, so if the lookup fails no notification
			// is shown at all.
			localApplicationInfo = localPackageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Tapping the notification broadcasts this explicit intent; its action string is the only
		// data it carries, since the incoming extras are not copied into it.
		Intent localIntent = new Intent(ctx, NotifivationReceiver.class);
		localIntent.setAction("UNITY_NOTIFRECEIVE");
		Bundle bundle = intent.getExtras();
		// FLAG_IMMUTABLE is only passed from M on, where the flag exists; older versions get no
		// flags.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, localIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), localApplicationInfo.icon);

		// From O on a notification must name a channel; creating a channel whose id already exists
		// does not add a second one, so repeating this on every receive is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "valroVan";
			String channelName = "valroVanLocalPush";

			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null) {
				manager.createNotificationChannel(notificationChannel);
			}
			// Title and content are read from the extras as Strings, so the sender must put both
			// keys as String values.
			Notification notification = new Notification.Builder(ctx, channelId)
					.setContentTitle((String) bundle.get("title"))
					.setContentText((String) bundle.get("content"))
					.setLargeIcon(bitmap)
					.setSmallIcon(localApplicationInfo.icon)
					.setContentIntent(pendingIntent)
					.setDefaults(Notification.DEFAULT_ALL)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setOngoing(false)
					.getNotification();

			manager.notify(m_nLastID, notification);
			m_nLastID++;
			return;

		}
		Notification notification = new Notification.Builder(ctx)
				.setContentTitle((String) bundle.get("title"))
				.setContentText((String) bundle.get("content"))
				.setLargeIcon(bitmap)
				.setSmallIcon(localApplicationInfo.icon)
				.setContentIntent(pendingIntent)
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setOngoing(false)
				.getNotification();
		NotificationManager localNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		localNotificationManager.notify(m_nLastID, notification);
		m_nLastID++;
	}
}
