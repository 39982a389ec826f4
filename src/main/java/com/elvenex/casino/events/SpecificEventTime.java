package com.elvenex.casino.events;

import java.util.Calendar;

public class SpecificEventTime extends EventTime {
	
	private SpecificEventTime() {}
	private SpecificEventTime(long expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * Starts from the current time in the default time zone and sets only the weekday, hour, minute and
	 * second, moving to the following week if that time has already passed.
	 * dayOfWeek takes Calendar constants such as Calendar.MONDAY.
	 */
	public static SpecificEventTime onWeekDay(int dayOfWeek, int hourOfDay, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		if (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(Calendar.WEEK_OF_YEAR, 1);
		}
		return new SpecificEventTime(c.getTimeInMillis());
	}

	@Override
	public boolean hasExpired(long initial) {
        // initial is ignored; expireTime is an absolute time in milliseconds.
        return System.currentTimeMillis() >= expireTime;
	}

}
