/*
 * Chooses and persists which offer is currently active, shows it in a dialog, and schedules weekly
 * reminder notifications. The constructor loads value and offer definitions from offers.xml and
 * then runs setupActiveOffer. That method picks a new OfferValue and a matching Offer once more
 * than a full day has passed since the stored selection day. The selection lives in four settings
 * (day, start time, value id, offer id), so it survives restarts. The getters read those settings
 * back and clear the stored ids once the remaining time reaches zero.
 */
package com.elvenex.casino.shop.offer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.events.FutureEventTime;
import com.elvenex.casino.events.Notification;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.scene.dialog.OfferDialog;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.settings.SettingsManager;

import java.io.IOException;
import java.util.Calendar;

public class OfferManager {
	
	/**
	 * FULL_DAY is 86,400,000 ms, and DIALOG_SHOW_INTERVAL is 1,800,000 ms, which is 30 minutes.
	 */
	private static final long FULL_DAY = 1000 * 60 * 60 * 24;
	private static final long DIALOG_SHOW_INTERVAL = 1000 * 60 * 30;

	private final Array<OfferValue> values = new Array<OfferValue>();
	private final Array<Offer> offers = new Array<Offer>();
	/**
	 * Kept in memory only and starts at 0, so the first shouldShowActiveOffer call after startup
	 * returns true.
	 */
	private long lastDialogShowed;
	
	public OfferManager() {
		try {
			loadOfferData(Gdx.files.internal("offers.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		setupActiveOffer();
	}
	
	/**
	 * Cancels both reminders, then schedules each for the next Monday and Friday at 18:30 local
	 * time, passing the delay from now in milliseconds.
	 */
	private void scheduleDailyOfferNotifications() {
		CasinoGame.events.cancelNotification(Notification.MegaMonday);
		CasinoGame.events.cancelNotification(Notification.MegaFriday);
		
		
		Calendar c = Calendar.getInstance();
		
		// If today is already Monday the loop does not advance, so today's 18:30 is used unless it
		// has already passed.
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, 18);
		c.set(Calendar.MINUTE, 30);
		// Past 18:30 on the day itself, the next one is a week later.
		if (c.getTimeInMillis() < System.currentTimeMillis())
			c.add(Calendar.DAY_OF_MONTH, 7);
		CasinoGame.events.scheduleNotification(Notification.MegaMonday, FutureEventTime.inMilliSeconds(c.getTimeInMillis() - System.currentTimeMillis()));
		
		
		c = Calendar.getInstance();
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, 18);
		c.set(Calendar.MINUTE, 30);
		if (c.getTimeInMillis() < System.currentTimeMillis())
			c.add(Calendar.DAY_OF_MONTH, 7);
		CasinoGame.events.scheduleNotification(Notification.MegaFriday, FutureEventTime.inMilliSeconds(c.getTimeInMillis() - System.currentTimeMillis()));
	}
	
	/**
	 * Both conditions start a new selection. Day 0 means nothing has been stored yet. Otherwise,
	 * with a stored day of Monday 00:00, any call after Tuesday 00:00 passes the check.
	 */
	public void setupActiveOffer() {
		long day = getActiveOfferDay();
		
		if (day == 0 ||  (day + FULL_DAY) < System.currentTimeMillis()) {
			//Neuer Tag
			OfferValue value = getValueForToday();
			if (value == null) {
				//Nimm zufällig eins der Zeitangebote weil heut kein Wochentag
				value = getRandomOfferOfTypeWithoutId(Offer.Type.Timed, getActiveOfferValueId());
			}
			
			// Settings are written only when both a value and an offer were found, so a failed
			// pick keeps the previous selection and day.
			Offer offer = value != null ? getRandomOfferForValueWithoutId(value, getActiveOfferId()) : null;
			if (value != null && offer != null) {
				setActiveOfferDayToday();
				setActiveOfferStart(System.currentTimeMillis());
				setActiveOffer(value.getId(), offer.getId());
			}
		}
		
		if (CasinoGame.events.prefersNotifications()) {
			scheduleDailyOfferNotifications();
		}
	}
	
	/**
	 * WeekDay numbers equal Calendar's DAY_OF_WEEK constants (Sunday 1 to Saturday 7), so
	 * Undefined (0) never matches. The first match in sorted order wins.
	 */
	private OfferValue getValueForToday() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		for (OfferValue value : values) {
			if (value.getWeekDay().getDay() == today) {
				return value;
			}
		}
		return null;
	}
	
	/**
	 * Samples up to 500 random indices and returns the first value of the given type whose id
	 * differs from withoutId. It returns null if every sample misses.
	 */
	private OfferValue getRandomOfferOfTypeWithoutId(Offer.Type type, String withoutId) {
		for (int i = 0; i < 500; i++) {
			int randomOffer = MathUtils.random(values.size - 1);
			OfferValue value = values.get(randomOffer);
			if (value.getType() == type && !value.getId().equals(withoutId)) {
				return value;
			}
		}
		
		return null;
	}
	
	/**
	 * A value that names an offerId gets exactly that offer. Otherwise up to 500 random offers are
	 * sampled for one of the same type whose id differs from the previous offer.
	 */
	private Offer getRandomOfferForValueWithoutId(OfferValue value, String withoutId) {
		if (value.getOfferId() == null) {
			for (int i = 0; i < 500; i++) {
				int randomOffer = MathUtils.random(offers.size - 1);
				Offer offer = offers.get(randomOffer);
				if (offer.getType() == value.getType() && !offer.getId().equals(withoutId)) {
					return offer;
				}
			}			
		} else {
			return getOfferById(value.getOfferId());
		}
		
		return null;
	}
	
	private Offer getOfferById(String id) {
		for (Offer offer : offers) {
			if (offer.getId().equals(id)) {
				return offer;
			}
		}
		
		return null;
	}
	
	private OfferValue getValueById(String id) {
		for (OfferValue value : values) {
			if (value.getId().equals(id)) {
				return value;
			}
		}
		
		return null;
	}
	
	private long getActiveOfferDay() {
		Long day = (Long) CasinoGame.settings.get(SettingsManager.Setting.ActiveOfferDay);
		return day == null ? 0l : day;
	}
	
	/**
	 * Stores midnight of the current local day, which is the reference point for the one-day
	 * rollover and for the Weekly remaining time.
	 */
	private void setActiveOfferDayToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long startTime = c.getTimeInMillis();
		
		CasinoGame.settings.store(SettingsManager.Setting.ActiveOfferDay, Long.valueOf(startTime));
	}
	
	private void setActiveOfferStart(long startTime) {
		CasinoGame.settings.store(SettingsManager.Setting.ActiveOfferStart, Long.valueOf(startTime));
	}
	
	private long getActiveOfferStart() {
		Long startTime = (Long) CasinoGame.settings.get(SettingsManager.Setting.ActiveOfferStart);
		return startTime == null ? 0l : startTime;
	}
	
	/**
	 * The lookup goes through getRemainingOfferTime(value). When that time is 0 or less, the
	 * stored value and offer ids are both cleared and null is returned.
	 */
	public OfferValue getActiveOfferValue() {
		OfferValue value = getValueById(getActiveOfferValueId());
		
		if (value != null && getRemainingOfferTime(value) <= 0) {
			//Abgelaufen
			value = null;
			setActiveOffer(null, null);
		}
		
		return value;
	}
	
	/**
	 * Returns the stored offer only while the active value still has time left. Otherwise it
	 * clears the stored ids and returns null.
	 */
	public Offer getActiveOffer() {
		Offer offer = null;
		
		if (getRemainingOfferTime() <= 0) {
			setActiveOffer(null, null);
		} else {
			offer = getOfferById(getActiveOfferId());
		}
		
		return offer;
	}
	
	/**
	 * Weekly values run until midnight plus one day and are not clamped, so they can go negative.
	 * Timed values run for timeOut after the stored start, clamped at 0. For example, a 60-minute
	 * timeout that started 45 minutes ago leaves 900,000 ms.
	 */
	private long getRemainingOfferTime(OfferValue value) {
		if (value == null) {
			return 0;
		} else if (value.getType() == Offer.Type.Weekly) {
			return (getActiveOfferDay() + FULL_DAY) - System.currentTimeMillis();
		}
		
		return Math.max(0, (getActiveOfferStart() + value.getTimeOut()) - System.currentTimeMillis());
	}
	
	public long getRemainingOfferTime() {
		return getRemainingOfferTime(getActiveOfferValue());
	}
	
	private String getActiveOfferValueId() {
		return (String) CasinoGame.settings.get(SettingsManager.Setting.ActiveOfferValueId);
	}
	
	private String getActiveOfferId() {
		return (String) CasinoGame.settings.get(SettingsManager.Setting.ActiveOfferId);
	}
	
	/**
	 * Passing null for both ids marks that no offer is active.
	 */
	private void setActiveOffer(String valueId, String offerId) {
		CasinoGame.settings.store(SettingsManager.Setting.ActiveOfferValueId, valueId);
		CasinoGame.settings.store(SettingsManager.Setting.ActiveOfferId, offerId);
	}
	
	public boolean shouldShowActiveOffer() {
		return (lastDialogShowed + DIALOG_SHOW_INTERVAL) < System.currentTimeMillis();
	}
	
	/**
	 * Refreshes the selection first, so a stale day is replaced before the offer is shown. The
	 * dialog opens and lastDialogShowed is updated only when both the offer and its value resolve.
	 */
	public void showActiveOffer() {
		setupActiveOffer();
		Offer offer = getActiveOffer();
		OfferValue value = getActiveOfferValue();
			
		if (offer != null && value != null) {
			lastDialogShowed = System.currentTimeMillis();
			OfferDialog offerDialog = (OfferDialog) Screens.ui.getDialog(DialogType.OFFER);
			offerDialog.setOffer(offer, value);
			Screens.ui.showDialog(DialogType.OFFER);
		}
	} 
	
	private void loadOfferData(FileHandle file) throws IOException {
		XmlReader xml = new XmlReader();
		XmlReader.Element root = xml.parse(file);
		
		XmlReader.Element values = root.getChildByName("values");
		readOfferValues(values);
		
		XmlReader.Element offers = root.getChildByName("offers");
		readOfferDatas(offers);
	}
	
	/**
	 * Sorting uses OfferValue.compareTo, which places Timed values before Weekly ones. This
	 * ordering decides which value getValueForToday finds first.
	 */
	private void readOfferValues(XmlReader.Element xml) {
		Array<XmlReader.Element> v = xml.getChildrenByName("value");
		values.clear();
		for (XmlReader.Element value : v) {
			values.add(new OfferValue(value));
		}
		values.sort();
	}
	
	private void readOfferDatas(XmlReader.Element xml) {
		Array<XmlReader.Element> o = xml.getChildrenByName("offer");
		offers.clear();
		for (XmlReader.Element offer : o) {
			offers.add(new Offer(offer));
		}
	}
	
}
