package com.elvenex.casino.events;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.Services;
import com.elvenex.casino.settings.SettingsManager;
import com.elvenex.casino.shop.Earnable;
import com.elvenex.casino.util.Util;

/**
 * Regularly polls scheduled events and handles events that have expired.
 * Handled events are rescheduled if repeating, otherwise unscheduled.
 */
public class EventManager {
	/** Log tag */
	public static final String TAG = EventManager.class.getName();
    
	private boolean loggingDisabled;
	
	private final Event[] events;
	private final Services.EventManaging services;
	
	/**
	 * Registers for remote notifications when channels already exist or the user has not declined,
	 * which includes a fresh install.
	 */
	public EventManager(Services.EventManaging services) {
		this.events = Event.values(); 
		this.services = services;
		scheduleDefaultEvents();
		
		// register for remote notifications if necessary
		if (isRegisteredForRemoteNotifications() || prefersNotifications()) {
			// No listener; the wrapper still stores the channel and the preference.
			registerRemoteNotifications(null); 
		}
	}
	
	/**
	 * Runs on every construction, so RefreshConfig's 12-hour wait restarts from startup and
	 * overwrites any restored time.
	 */
	private void scheduleDefaultEvents() {
		scheduleEvent(Event.RefreshConfig);
	}
	
	/** Schedule an event. */
	public void scheduleEvent(Event event) {
		event.schedule();
	}
	
	/** Remove an event from scheduling. */
	public void unscheduleEvent(Event event) {
		event.unschedule();
	}

	/** Event callback */
	private void handleEvent(Event event) {
		Util.log(TAG, "Handling event %s", event);
		switch (event) {
			case RefreshConfig:
				CasinoGame.settings.refreshConfig();
				break;
			case SynchronizeUserData:
				CasinoGame.user.synchronize(true);
				break;
			// SpecialBonusCollected has no handler; since it does not repeat, expiry only
			// unschedules it.
			default:
				break;
		}
	}
	
	/** Event poll */
	public void update(float dt) {
		// Repeating events are rescheduled from the moment they are handled, not from their
		// previous deadline, so late polls push later runs back.
		for (Event event : events) {
			if (event.isScheduled()) {
				if (event.hasExpired()) {
					handleEvent(event);
					if (event.isRepeating()) {
						event.schedule();
					}
					else {
						event.unschedule();
					}
				}
			}
		}
	}
	
	/** Log an event */
	public void logEvent(LogEvent event, Object... data) {
		// Suppresses both the local log line and forwarding to services.
		if (!loggingDisabled) {
			Util.log(TAG, event.getName());
			services.logEvent(event, data);
		}
	}
	
	/** Schedule a time-based notification using values defined in the localization file. */
	public void scheduleNotification(Notification notification, FutureEventTime time) {
		services.scheduleNotification(notification.getId(), notification.getTitle(), notification.getMessage(), time);
	}
	
	/** Schedule a time-based notification using custom text content. */
	public void scheduleNotification(Notification notification, String caption, String message, FutureEventTime time) {
		services.scheduleNotification(notification.getId(), caption, message, time);
	}
	
	/** Cancel a scheduled notification */
	public void cancelNotification(Notification notification) {
		services.cancelNotification(notification.getId());
	}
	
	/** Return a list of currently subscribed remote notification channels. */
	public Array<String> getRemoteNotificationChannels() {
		// Unchecked cast; the setting must hold an Array of String.
		return (Array<String>) CasinoGame.settings.get(SettingsManager.Setting.RemoteNotificationChannels);
	}
	
	/** Subscribe to a remote notification channel */
	public void addRemoteNotificationChannel(String channel) {
		Array<String> channels = getRemoteNotificationChannels();
		// Compares with equals, so a channel already present by value is not added twice.
		if (!channels.contains(channel, false))
			channels.add(channel);
		CasinoGame.settings.store(SettingsManager.Setting.RemoteNotificationChannels, channels);
		services.updateRemoteNotificationChannels(channels.toArray(String.class));
	}
	
	/** Unsubscribe from a remote notification channel */
	public void removeRemoteNotificationChannel(String channel) {
		Array<String> channels = getRemoteNotificationChannels();
		// Services are only told when the channel was actually present.
		if (channels.removeValue(channel, false))
			services.updateRemoteNotificationChannels(channels.toArray(String.class));
		CasinoGame.settings.store(SettingsManager.Setting.RemoteNotificationChannels, channels);
	}
	
	/** Queries whether the app is registered to receive remote notifications. */
	public boolean isRegisteredForRemoteNotifications() {
		Array<String> channels = getRemoteNotificationChannels();
		return (channels != null && channels.size > 0);
	}
	
	/**
	 * Registers the app for remote notification.
	 */
	public void registerRemoteNotifications(final RemoteNotificationRegistrationListener listener) {
		services.registerRemoteNotifications(new RemoteNotificationRegistrationListener() {
			@Override
			public void onSuccess() {
				// Success subscribes to "default" and records the preference; error or cancel
				// records a refusal, so startup will not register again unless channels exist.
				addRemoteNotificationChannel("default");
				setPrefersNotifications(true);
				if (listener != null)
					listener.onSuccess();
			}
			@Override
			public void onError() {
				setPrefersNotifications(false);
				if (listener != null)
					listener.onError();
			}
			@Override
			public void onCancel() {
				setPrefersNotifications(false);
				if (listener != null)
					listener.onCancel();
			}
		});
	}	

	/**
	 * Unregisters the app for remote notifications.
	 * Listeners should be notified of the result of this operation.
	 */
	public void unregisterRemoteNotifications(final RemoteNotificationRegistrationListener listener) {
		services.unregisterRemoteNotifications(new RemoteNotificationRegistrationListener() {
			@Override
			public void onSuccess() {
				// Only success removes "default" and clears the preference; error and cancel
				// change nothing.
				removeRemoteNotificationChannel("default");
				setPrefersNotifications(false);
				if (listener != null)
					listener.onSuccess();
			}
			@Override
			public void onError() {
				if (listener != null)
					listener.onError();
			}
			@Override
			public void onCancel() {
				if (listener != null)
					listener.onCancel();
			}
		});
	}	
	
	/** Queries whether the user chose to rate the app. */
	public boolean isAppRated() {
		Boolean rated = (Boolean) CasinoGame.settings.get(SettingsManager.Setting.UserRatedApp);
		// An absent setting counts as not rated.
		return (rated == null) ? false : rated;
	}
	
	/** Saves the fact that the user rated the app. */
	public void setAppRated() {
		CasinoGame.settings.store(SettingsManager.Setting.UserRatedApp, true, true);
	}
	
	public boolean prefersNotifications() {
		Boolean notifications = (Boolean) CasinoGame.settings.get(SettingsManager.Setting.UserPrefersNotifications);
		// An absent setting counts as wanting notifications.
		return (notifications == null) ? true : notifications;
	}
	
	private void setPrefersNotifications(boolean prefersNotifications) {
		CasinoGame.settings.store(SettingsManager.Setting.UserPrefersNotifications, prefersNotifications);
	}
	
	/** Opens the 'rate this app' page on the current platform's marketplace. */
	public void rateApp() {
		// Marks the app rated and grants the reward as soon as the page is opened, so this happens
		// at most once.
		if (!isAppRated()) {
			String rateURL;
			switch (Gdx.app.getType()) {
				case Android:
					rateURL = "market://details?id=com.elvenex.casino"; break;
				case iOS:
					rateURL = "https://userpub.itunes.apple.com/WebObjects/MZUserPublishing.woa/wa/addUserReview?id=APP_STORE_ID&type=Purple+Software"; break;
				default:
					rateURL = "http://game-site.example"; break;
			}
			if (rateURL != null)
				Gdx.net.openURI(rateURL);
			setAppRated();
			CasinoGame.shop.earnReward(Earnable.Rate);
		}
	}
	
	public String getAppDownloadURL() {
		String url;
		switch (Gdx.app.getType()) {
			case Android:
				url = "http://play.google.com/store/apps/details?id=com.elvenex.casino"; break;
			case iOS:
				url = "https://itunes.apple.com/app/idAPP_STORE_ID/"; break;
			case WebGL:
			default:
				// WebGL and any other platform get an empty string.
				url = ""; break;
		}
		return url;
	}
	
	public String getAppShareURL() {
		return "http://game-site.example/";
	}
	
	public void writeSupportMail() {
		services.writeSupportMail();
	}
	
	/** Set to true to disable all logging calls */
	public void setLoggingDisabled(boolean loggingDisabled) {
		this.loggingDisabled = loggingDisabled;
	}
}
