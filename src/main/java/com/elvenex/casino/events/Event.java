package com.elvenex.casino.events;

import com.elvenex.casino.CasinoGame;

/**
 * Each constant keeps its schedule in preferences under "event_" plus its key and under that key
 * plus "_expiretime". Changing a key string orphans what is already stored.
 */
public enum Event {
	RefreshConfig("resfresh_config", FutureEventTime.inHours(12),  true),
	SynchronizeUserData("synchronize_user_data", FutureEventTime.inMinutes(10), true),
	/**
	 * 1800000 ms is 30 minutes. Permanent, so its time outlives its expiry: the bonus grows from it.
	 */
	SpecialBonusCollected("special_bonus_collected", FutureEventTime.inMilliSeconds(1800000), false, true);
	
	private static final String EVENT_KEY_PREFIX = "event_";
	
	private boolean scheduled, repeat, permanent;
	/**
	 * -1 means not scheduled, or unscheduled and not permanent.
	 */
	private long scheduleTime = -1;
	private String key;
	private EventTime time;
	
	private Event(String key, EventTime time, boolean repeat, boolean permanent) {
		this.key = EVENT_KEY_PREFIX + key;
		this.time = time;
		this.repeat = repeat;
		this.permanent = permanent;
		// Runs when the enum class first loads, so CasinoGame.preferences must already be set up
		// by then.
		refresh();
	}
	
	private Event(String key, EventTime time, boolean repeat) {
		this(key, time, repeat, false);
	}
	
	/** Reloads scheduling settings from local persistent storage. Should be called on creation. */
	private void refresh() {
		if (CasinoGame.preferences.contains(key)) {
			scheduleTime = CasinoGame.preferences.getLong(key);
			// Preferences return 0 for a missing long, so 0 keeps the duration given in the
			// constant.
			long expireTime = CasinoGame.preferences.getLong(key+"_expiretime");
			if (expireTime != 0)
				time.setExpireTime(expireTime);
				
			// An event whose time passed while the app was closed is left unscheduled, so update
			// never handles it until it is scheduled again.
			if (!hasExpired()) {
				scheduled = true;
			}
		}
	}
	
	/** Schedules the event. */
	protected void schedule() {
		scheduled = true;
		// Restarts the wait from now. For a FutureEventTime the event expires at now plus its
		// duration.
		scheduleTime = System.currentTimeMillis();
		CasinoGame.preferences.putLong(key, scheduleTime);
		CasinoGame.preferences.putLong(key+"_expiretime", time.getExpireTime());
		CasinoGame.preferences.flush();
	}
	
	/** Unschedules the event. */
	protected void unschedule() {
		scheduled = false;
		// Permanent events keep their stored time and keys; only the in-memory flag is cleared.
		if (!permanent) {
			scheduleTime = -1;
			CasinoGame.preferences.remove(key);
			CasinoGame.preferences.remove(key+"_expiretime");
			CasinoGame.preferences.flush();
		}
	}

	/** Returns the time the event was scheduled */
	public long getScheduleTime() {
		return scheduleTime;
	}
	
	/** Returns the system time (milliseconds) when the event expires. */
	public long getExpireTime() {
		// For a FutureEventTime the stored value is a duration, e.g. scheduled at 1000 with 12
		// hours gives 43,201,000. Other kinds hold an absolute time.
		return (time instanceof FutureEventTime ) ? scheduleTime + time.getExpireTime() : time.getExpireTime();
	}
	
	/** Queries whether the event is currently scheduled. */
	protected boolean isScheduled() {
		return scheduled;
	}

	/** Checks whether the event expired relative to the present moment. */
	protected boolean hasExpired() {
		return time.hasExpired(scheduleTime);
	}

	/** Queries whether the event is set up to repeat. */
	protected boolean isRepeating() {
		return repeat;
	}
	
	/** Queries whether the event is set up to be permanent. */
	protected boolean isPermanent() {
		return permanent;
	}
	
}
