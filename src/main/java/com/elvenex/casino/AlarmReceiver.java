/*
 * Posts a system notification when a scheduled alarm broadcast arrives, unless the app's own
 * process is already running. The alarm intent carries id, caption and message extras. These are
 * copied onto an intent that opens AndroidLauncher, which is wrapped in a pending intent and
 * attached to the notification, so tapping it starts the launcher with those values.
 */
package com.elvenex.casino;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	
	private NotificationManager notificationManager;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any failure, such as a broadcast with no extras leaving the bundle null, is caught and
		// printed, so the broadcast ends quietly.
		try {
		Bundle bundle = intent.getExtras();
		String id = bundle.getString("id");
        String caption = bundle.getString("caption");
        String message = bundle.getString("message");
        
        Intent notifIntent = new Intent(context, AndroidLauncher.class);
        notifIntent.putExtra("notification_id", id);
        notifIntent.putExtra("notification_caption", caption);
        notifIntent.putExtra("notification_message", message);
        notifIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isAppRunning = isAppRunning(context);
        if (!isAppRunning){
	        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        android.support.v4.app.NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context);
	        notifBuilder.setContentTitle(caption);
	        notifBuilder.setContentText(message);
	        // Using the id's hash as request code keeps pending intents for different ids apart,
	        // and FLAG_UPDATE_CURRENT refreshes the extras of one with the same id; a null id
	        // falls back to code 0.
	        notifBuilder.setContentIntent(PendingIntent.getActivity(context, id != null ? id.hashCode() : 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	        notifBuilder.setSmallIcon(R.drawable.ic_launcher);
	        notifBuilder.setAutoCancel(true);
	        notifBuilder.setDefaults(android.app.Notification.DEFAULT_SOUND);
	        Notification notification = notifBuilder.build();
		
			// The id is the notification tag with a fixed number 0, so a later alarm with the same
			// id replaces the shown notification while different ids stack.
			notificationManager.notify(id, 0, notification);
        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * True if any running process has the app's package name, which counts background processes,
	  * not only a visible activity.
	  */
	 private boolean isAppRunning(Context ctx){
		 	boolean isAppRunning = false;
		 	ActivityManager activityManager = (ActivityManager)ctx.getSystemService ( Context.ACTIVITY_SERVICE );
		 	List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		 	for(int i = 0; i < procInfos.size(); i++){
		 		if(procInfos.get(i).processName.equals("com.elvenex.casino")){
		 			isAppRunning = true;
		 		}
		 	}
		 	return isAppRunning;
	 }

}
