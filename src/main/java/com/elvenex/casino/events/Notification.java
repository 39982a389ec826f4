package com.elvenex.casino.events;

import com.elvenex.casino.util.Language;

public enum Notification {
	SpecialBonus("special_bonus"),
	MegaMonday("mega_monday"),
	MegaFriday("mega_friday");
	
	private String id;
	private String titleLangKey, messageLangKey;
	
	/**
	 * The id is sent to services as the notification id and builds the language keys
	 * "notification.<id>.title" and ".message". Renaming it needs matching entries in the
	 * localization files.
	 */
	private Notification(String id) {
		this.id = id;
		this.titleLangKey = "notification." + id + ".title";
		this.messageLangKey = "notification." + id + ".message";
	}
	
	/** Returns this notification's identifying string. */
	public String getId() {
		return id;
	}
	
	/** Retrieves the notification message title from localization files*/
	public String getTitle() {
		return Language.get(titleLangKey);
	}
	
	/** Retrieves the notification message title from localization files, with optional parameter values. */
	public String getTitle(Object...replacements) {
		return Language.get(titleLangKey, replacements);
	}
	
	/** Retrieves the notification message from localization files*/
	public String getMessage() {
		return Language.get(messageLangKey);
	}
	
	/** Retrieves the notification message from localization files, with optional parameter values. */
	public String getMessage(Object...replacements) {
		return Language.get(messageLangKey, replacements);
	}
}
