package com.elvenex.casino.events;

/**
 * The meaning of expireTime depends on the subclass: a duration in milliseconds here, or an
 * absolute time in milliseconds.
 */
public abstract class EventTime {
	protected long expireTime;
	
	/** Get the time until the event expires. */
	public long getExpireTime() {
		return expireTime;
	}
	
	/** Set the time until the event expires. */
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
	
	/** Checks whether this event has expired, optionally relatively to an initial time. */
	public abstract boolean hasExpired(long initial);
	
}
