/*
 * Lists analytics events; EventManager.logEvent writes each one's getName string to the log, then
 * passes the event on to the platform services.
 */
package com.elvenex.casino.events;

public enum LogEvent {
	Purchase("purchase"),
	BlackJackPlay("blackjack_play"),
	RoulettePlay("roulette_play"),
	SlotsPlay("slots_play"),
	VideoPokerPlay("videopoker_play"),
	BonusCollect("bonus_collect"),
	MegaBonusCollect("mega_bonus_collect"),
	OfferClick("offer_click"),
	FacebookConnect("facebook_connect"),
	FacebookShare("facebook_share"),
	FacebookGift("facebook_gift");
	
	private String name;
	
	private LogEvent(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
