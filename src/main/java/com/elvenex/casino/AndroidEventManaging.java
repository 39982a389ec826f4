/*
 * Android side of the game's event services. It sends analytics events to Flurry and Facebook,
 * schedules and cancels local notifications through AlarmManager, keeps the Parse installation's
 * push channels and user link current, and opens a mail chooser for support. Scheduled alarms are
 * delivered to AlarmReceiver, which builds the visible notification. Scheduling and cancelling
 * must build matching intents for the same id. Analytics and installation updates read the shared
 * CasinoGame.user.
 */
package com.elvenex.casino;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.elvenex.casino.events.FutureEventTime;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.events.RemoteNotificationRegistrationListener;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.util.Util;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AndroidEventManaging implements Services.EventManaging {
	
	private final Activity activity;
	private final AlarmManager alarmManager;
	private final AppEventsLogger facebookAppEventsLogger;
	
	public AndroidEventManaging(Activity activity) {
		this.activity = activity;
		alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		facebookAppEventsLogger = AppEventsLogger.newLogger(activity);
	}

	/**
	 * Sets the Flurry user id first when one is known, then logs the event. Purchase events take a
	 * Purchase as data[0] and send detailed fields to Flurry, plus a Facebook purchase with amount
	 * and currency. Every other event takes data as alternating key and value pairs.
	 */
	@Override
	public void logEvent(LogEvent event, Object... data) {
		// sending unique user id for current user
		String uid = CasinoGame.user.getUserId();
		if (uid != null){
			FlurryAgent.setUserId(CasinoGame.user.getUserId());
		}
		switch (event) {
			case Purchase:
				Purchase purchase = (Purchase) data[0];
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("id", purchase.getProduct().getId());
				articleParams.put("price", String.valueOf(purchase.getProduct().getPrice()));
				articleParams.put("currency", purchase.getProduct().getCurrency());
				articleParams.put("reward", String.valueOf(purchase.getRewardAmount()));
				articleParams.put("country", CasinoGame.user.getCountryCode());
				articleParams.put("offer", purchase.getOffer());
				articleParams.put("time", Util.formatDayTime(purchase.getDate(), true));
				articleParams.put("credits", String.valueOf(CasinoGame.user.getCredits()));
				FlurryAgent.logEvent(event.getName(), articleParams);
				
				// facebook analytics event
				Bundle parameters = new Bundle();
				parameters.putLong("reward", purchase.getRewardAmount());
				parameters.putString("country", CasinoGame.user.getCountryCode());
				parameters.putString("offer", purchase.getOffer());
				parameters.putString("time", Util.formatDayTime(purchase.getDate(), true));
				facebookAppEventsLogger.logPurchase(new BigDecimal(purchase.getProduct().getPrice()), Currency.getInstance(purchase.getProduct().getCurrency()), parameters);
				
				break;
		
			default:
				FlurryAgent.logEvent(event.getName(), convertLogEventDataToMap(data));
				
				// facebook analytics event
				facebookAppEventsLogger.logEvent(event.getName(), convertLogEventDataToBundle(data));
				
				break;
		}
	}
	
	/**
	 * Pairs are read two at a time, so data must hold an even number of entries; for example
	 * ("level", 3, "win", true) gives {level=3, win=true}. Keys and values are turned to text with
	 * String.valueOf, so a null becomes "null".
	 */
	private Map<String, String> convertLogEventDataToMap(Object... data) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < data.length; i+=2) {
			map.put(String.valueOf(data[i]), String.valueOf(data[i+1]));
		}
		return map;
	}
	
	/**
	 * Same pairing as the map version, stored as Bundle strings for the Facebook logger.
	 */
	private Bundle convertLogEventDataToBundle(Object... data) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < data.length; i+=2) {
			bundle.putString(String.valueOf(data[i]), String.valueOf(data[i+1]));
		}
		return bundle;
	}

	@Override
	public void scheduleNotification(final String id, final String caption, final String message, final FutureEventTime time) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
		        // fire in the future
		        calendar.add(Calendar.MILLISECOND, (int) time.getExpireTime());
		        Intent notIntent = new Intent(activity, AlarmReceiver.class);
		        // The request code is 0 for every alarm, so the id in data and action is what
		        // keeps intents for different ids distinct. Extras are not part of that match, so
		        // without these lines each schedule would overwrite the previous alarm.
		        notIntent.setData(Uri.parse("custom://" + id));
		        notIntent.setAction(id);
		        notIntent.putExtra("id", id);
		        notIntent.putExtra("caption", caption);
		        notIntent.putExtra("message", message);
		        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent for the
		        // same id, and setting the alarm again replaces its time.
		        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			}
		});
		
	}
	
	@Override
	public void cancelNotification(final String id) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Rebuilds the intent with the same component, data and action as
				// scheduleNotification, so the pending intent matches the scheduled one. Extras
				// can be left out because they are not compared.
				Intent notIntent = new Intent(activity, AlarmReceiver.class);
				notIntent.setData(Uri.parse("custom://" + id));
				notIntent.setAction(id);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.cancel(pendingIntent);
			}
		});
	}
	
	@Override
	public void registerRemoteNotifications(RemoteNotificationRegistrationListener listener) {
		// Subscribes to the "default" channel and reports the save result to the listener.
		updateInstallation(listener, "default");
	}
	
	@Override
	public void unregisterRemoteNotifications(RemoteNotificationRegistrationListener listener) {
		// addAll only appends channels, so the installation's channels are removed first.
		ParseInstallation.getCurrentInstallation().remove("channels");
		// Called with no channels, so after the removal the installation is saved with none.
		updateInstallation(listener);
	}
	
	@Override
	public void updateRemoteNotificationChannels(String... channels) {
		// No listener is passed, so the save result is ignored.
		updateInstallation(null, channels);
	}
	
	/**
	 * Appends channels to the installation, then saves it in the background. When the current user
	 * has a session token, it first becomes that Parse user and links the user to the
	 * installation; the save still runs if that login returns no user. The listener, if given,
	 * gets onSuccess or onError from the save result.
	 */
	private void updateInstallation(final RemoteNotificationRegistrationListener listener, String... channels) {
		final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.addAll("channels", Arrays.asList(channels));
		String sessionToken = CasinoGame.user == null ? null : CasinoGame.user.getSessionToken();
		if (!Util.isEmpty(sessionToken)) {
			ParseUser.becomeInBackground(sessionToken, new LogInCallback() {
				@Override
				public void done(ParseUser user, ParseException e) {
					if (user != null) {
						installation.put("user", user);
					}
					installation.saveInBackground(new SaveCallback() {
						@Override
						public void done(ParseException e) {
							if (listener != null) {
								if (e == null) {
									listener.onSuccess();
								} else {
									listener.onError();
								}
							}
						}
					});
				}
			});
		} else {
			installation.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (listener != null) {
						if (e == null) {
							listener.onSuccess();
						} else {
							listener.onError();
						}
					}
				}
			});
		}
	}
	
	@Override
	public void writeSupportMail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle mail.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@mail.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, "[Mega Fun Casino] Support");
		try {
		    activity.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		    // Reached when no activity can take the intent, so a toast is shown instead.
		    Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

}
