/*
 * Stores a duration in milliseconds, built through the unit factories, and counts as expired once
 * the system clock reaches a start time plus that duration; Event passes its schedule time as that
 * start.
 */
package com.elvenex.casino.events;

public class FutureEventTime extends EventTime {

	private FutureEventTime() {}
	private FutureEventTime(long expireTime) {
		this.expireTime = expireTime;
	}
	
	@Override
	public boolean hasExpired(long initial) {
		// Equality counts: start 1000 with duration 600000 expires when the clock reads 601000.
		return System.currentTimeMillis() >= (initial + expireTime);
	}
	
	/** Time in days */
	public static FutureEventTime inDays(long days) {
		return new FutureEventTime(days * 24 * 60 * 60 * 1000);
	}
	
	/** Time in hours */
	public static FutureEventTime inHours(long hours) {
		return new FutureEventTime(hours * 60 * 60 * 1000);
	}

	/** Time in minutes */
	public static FutureEventTime inMinutes(long minutes) {
		return new FutureEventTime(minutes * 60 * 1000);
	}
	
	/** Time in seconds */
	public static FutureEventTime inSeconds(long seconds) {
		return new FutureEventTime(seconds * 1000);
	}
	
	/** Time in milliseconds */
	public static FutureEventTime inMilliSeconds(long milliSeconds) {
		return new FutureEventTime(milliSeconds);
	}
	
	/** The present moment */
	public static FutureEventTime now() {
		return new FutureEventTime();
	}

}
