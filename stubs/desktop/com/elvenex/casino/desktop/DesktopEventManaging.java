/*
 * Stand-in for the device's event services (AndroidEventManaging: Flurry and Facebook analytics,
 * alarm notifications, Parse push registration, the mail app). Nothing leaves the machine: every
 * call is logged and kept in the lists below, where a run can be looked at.
 */
package com.elvenex.casino.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.elvenex.casino.Services;
import com.elvenex.casino.events.FutureEventTime;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.events.RemoteNotificationRegistrationListener;

import java.util.Arrays;
import java.util.Date;

class DesktopEventManaging implements Services.EventManaging {

    private static final String TAG = "DesktopEvents";

    /** Analytics events as "name [data...]". */
    final Array<String> events = new Array<String>();
    /** Scheduled notifications by id, as "due date: title - message". */
    final ObjectMap<String, String> notifications = new ObjectMap<String, String>();
    /** Push channels the device is registered for. */
    final Array<String> channels = new Array<String>();
    /** Support mails the player started. */
    final Array<String> mails = new Array<String>();

    @Override
    public void registerRemoteNotifications(final RemoteNotificationRegistrationListener l) {
        updateRemoteNotificationChannels("default");
        answer(l);
    }

    @Override
    public void unregisterRemoteNotifications(RemoteNotificationRegistrationListener l) {
        updateRemoteNotificationChannels();
        answer(l);
    }

    @Override
    public void updateRemoteNotificationChannels(String... channels) {
        this.channels.clear();
        this.channels.addAll(channels);
        Gdx.app.log(TAG, "Push channels: " + this.channels);
    }

    @Override
    public void scheduleNotification(String id, String title, String message, FutureEventTime t) {
        String notification = new Date(System.currentTimeMillis() + t.getExpireTime()) + ": " + title + " - " + message;
        notifications.put(id, notification);
        Gdx.app.log(TAG, "Notification " + id + " scheduled for " + notification);
    }

    @Override
    public void cancelNotification(String id) {
        notifications.remove(id);
        Gdx.app.log(TAG, "Notification " + id + " cancelled");
    }

    @Override
    public void logEvent(LogEvent event, Object... data) {
        String entry = event.getName() + " " + Arrays.toString(data);
        events.add(entry);
        Gdx.app.log(TAG, "Event " + entry);
    }

    @Override
    public void writeSupportMail() {
        mails.add(new Date().toString());
        Gdx.app.log(TAG, "Support mail to support@mail.example (no mail app on this device)");
    }

    /** Registration is local to the device, so it succeeds; the answer comes on the GL thread. */
    private void answer(final RemoteNotificationRegistrationListener l) {
        if (l != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    l.onSuccess();
                }
            });
        }
    }
}
