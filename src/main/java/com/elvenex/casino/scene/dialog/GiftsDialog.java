/*
 * Builds a two-tab gifts dialog: tab 0 sends free coins or spins to friends who use the app, and
 * tab 1 collects gifts received from others. Each tab holds two full-size panels laid over each
 * other, and only one is visible at a time; update(tab), showFriendsSelector and the invite
 * listener decide which. The gift type picked on the send tab is kept in sendGiftType and read
 * later, when a FriendRow's send button is clicked. App requests are fetched when the dialog opens
 * and again every GIFT_REQUEST_INTERVAL seconds from act.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.friends.FacebookFriend;
import com.elvenex.casino.facebook.friends.FacebookFriendsRequestListener;
import com.elvenex.casino.facebook.gifts.FacebookGift;
import com.elvenex.casino.facebook.gifts.FacebookGift.GiftType;
import com.elvenex.casino.facebook.gifts.FacebookGiftManager;
import com.elvenex.casino.facebook.requests.FacebookGameRequest;
import com.elvenex.casino.facebook.requests.FacebookGameRequestListener;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.FacebookUserPic;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Stack;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

public class GiftsDialog extends TabDialog {
	/**
	 * Seconds between the periodic app-request refreshes in act; the timer restarts from zero each
	 * time the dialog is shown.
	 */
	private static final float GIFT_REQUEST_INTERVAL = 60f;
	/**
	 * Text color of the "collect only" label on gifts that can be regifted.
	 */
	private static final Color REGIFT_COLOR = Color.valueOf("2c4e7c");
	private Table sendChooseGift;
	private Table sendSelectFriend;
	/**
	 * Refilled from scratch on each successful friends request, so rows never pile up across
	 * requests.
	 */
	private DialogTable friendsTable;

	/**
	 * Set when a gift tile is clicked and read only when a friend's send button is pressed, so
	 * every row in the list sends the most recently chosen type.
	 */
	private GiftType sendGiftType = GiftType.Credits;
	private Table collectNoGifts;
	private Table collectGifts;
	private DialogTable giftsTable;
	/**
	 * Seconds since the last app-request refresh; grows in act and is reset in willShow and after
	 * each refresh.
	 */
	private float requestTimer;

	@Override
	protected void setup() {
		super.setup();
		// The send tab is added first and the collect tab second, so the send tab gets index 0;
		// update(int), showTab(0) and the invite listener all rely on that order.
		setupSendGiftsTab();
		setupCollectGiftsTab();
	}

	//send gifts
	private void setupSendGiftsTab() {
		Table content = addTab(Language.getUpperCase("dialog.gifts.send"));
		content.defaults().expand();
		{
			//choose gift type
			sendChooseGift = new Table();
			// addActor rather than add stacks both panels at full tab size instead of placing them
			// in table cells, so their visibility alone decides which one shows.
			content.addActor(sendChooseGift);
			sendChooseGift.setSizeX(1, 1);
			setupSendChooseGift();
			//select friend
			sendSelectFriend = new Table();
			content.addActor(sendSelectFriend);
			sendSelectFriend.setSizeX(1, 1);
			setupSendSelectFriend();			
		}
	}
	
	private void setupSendChooseGift() {
		sendChooseGift.defaults().expand();
		{
			Label caption = new Label(Language.getUpperCase("dialog.gifts.choose"), Align.center);
			// Spans both columns of the coins/spins tile row below it.
			sendChooseGift.add(caption).colspan(2);
			caption.setSizeX(0.8f, 0.1f);
		}
		sendChooseGift.row();
		{
			Table freeCoins = new Table();
			freeCoins.setBackground("button-gift-select");
			sendChooseGift.add(freeCoins);
			freeCoins.setSizeX(0.40f, -1);
			freeCoins.setTouchable(Touchable.enabled);
			// The tile was made touchable above, so a click anywhere on it starts friend selection
			// for Credits.
			freeCoins.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showFriendsSelector(GiftType.Credits);
				}
			});

			Image coinsIcon = new Image("icon-gift-coins");
			freeCoins.add(coinsIcon);
			coinsIcon.setSizeX(0.5f, -1);

			freeCoins.row().space(Value.percentHeight(0.3f));
			Image coinsText = new Image("text-send-free-coins");
			freeCoins.add(coinsText);
			coinsText.setSizeX(0.45f, -1);
		}
		{
			Table freeSpins = new Table();
			freeSpins.setBackground("button-gift-select");
			sendChooseGift.add(freeSpins);
			freeSpins.setSizeX(0.40f, -1);
			freeSpins.setTouchable(Touchable.enabled);
			freeSpins.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showFriendsSelector(GiftType.Spins);
				}
			});

			Image spinsIcon = new Image("icon-gift-spins");
			freeSpins.add(spinsIcon).padLeft(Value.percentHeight(0.2f));
			spinsIcon.setSizeX(0.5f, -1);

			freeSpins.row().space(Value.percentHeight(0.3f));
			Image spinsText = new Image("text-send-free-spins");
			freeSpins.add(spinsText);
			spinsText.setSizeX(0.45f, -1);
		}
		sendChooseGift.row();
		{			
			Table infoTable = new Table();
			sendChooseGift.add(infoTable).colspan(2);
			infoTable.setSizeX(0.6f, 0.07f);
			infoTable.defaults().expand();
			Image infoIcon = new Image("info-icon");
			infoTable.add(infoIcon);
			infoIcon.setSizeX(-1, 1);
			// The info text is filled in with the reward constant from the gift manager.
			Label infoText = new Label(Language.get("dialog.gifts.choose.info", FacebookGiftManager.GIFT_SEND_REWARD));
			infoTable.add(infoText);
			infoText.setSizeX(0.85f, 0.7f);
		}
	}
	
	private void showFriendsSelector(GiftType type) {
		// Store the type before the async request; rows built later read it when clicked.
		sendGiftType = type;
		// Each callback below calls endLoading, so the loading state is cleared on success, error
		// and cancel alike.
		startLoading();
		CasinoGame.facebook.getFriendsManager().requestFriends(FacebookGameRequest.Filter.AppUsers, new FacebookFriendsRequestListener() {
			@Override
			public void onSuccess(Array<FacebookFriend> friends) {
				// With no friends the choose-gift panel stays visible; the confirm's accept action
				// opens an invite, and a successful invite returns to tab 0.
				if (friends == null || friends.size == 0) {
					Screens.ui.showConfirm(Language.get("dialog.gifts.no_friends.title"), Language.get("dialog.gifts.no_friends.message"), new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							CasinoGame.facebook.getShareManager().invite(inviteListener);
						}
					}, null);
				} else {
					// Clear old rows first so reopening the selector does not list friends twice.
					friendsTable.clearRows();
					for (FacebookFriend friend : friends) {
						friendsTable.addRow(new FriendRow(friend));
					}
					// Swap panels: the friend list replaces the gift-type tiles.
					sendSelectFriend.setVisible(true);
					sendChooseGift.setVisible(false);
				}
				// Runs after either branch, including the no-friends confirm.
				endLoading();
			}
			@Override
			public void onError() {
				endLoading();
				Screens.ui.showAlert(Language.get("dialog.gifts.error.title"), Language.get("dialog.gifts.error.message"));
			}
			@Override
			public void onCancel() {
				endLoading();
			}
		});	
	}
	
	private void setupSendSelectFriend() {
		sendSelectFriend.defaults().expand();
		{
			friendsTable = new DialogTable();
			sendSelectFriend.add(friendsTable);
			friendsTable.setSizeX(0.98f, 0.7f);
		}
		sendSelectFriend.row();
		{			
			Table infoTable = new Table();
			sendSelectFriend.add(infoTable).colspan(2);
			infoTable.setSizeX(0.6f, 0.07f);
			infoTable.defaults().expand();
			Image infoIcon = new Image("info-icon");
			infoTable.add(infoIcon);
			infoIcon.setSizeX(-1, 1);
			Label infoText = new Label(Language.get("dialog.gifts.select.info"));
			infoTable.add(infoText);
			infoText.setSizeX(0.85f, 0.7f);
		}
	}
	
	/**
	 * One friend in the send list; shows a send button or a countdown label, depending on whether
	 * the gift manager currently allows gifting to that friend.
	 */
	private class FriendRow extends DialogTable.Row {
		private TextButton giftButton;
		private Label giftTime;
		/**
		 * True while a send request is pending; it stops act from polling and re-showing the
		 * button in the meantime.
		 */
		private boolean gifting;
		private float updateTimer;
		private final String WAIT_TIME_LANG_KEY = "dialog.gifts.wait_time";
		/**
		 * Seconds between cooldown polls in act.
		 */
		private final float UPDATE_INTERVAL = 0.5f;
		private final FacebookFriend entry;

		public FriendRow(FacebookFriend entry) {
			this.entry = entry;
			defaults().space(Value.percentHeight(0.2f));
			pad(Value.percentHeight(0.2f), Value.zero);
		}

		@Override
		protected void setup() {
			{
				FacebookUserPic userPic = new FacebookUserPic();
				add(userPic);
				userPic.setSizeX(-1, 0.8f);
				userPic.setUser(entry.getId());
			}
			{
				Label name = new Label(entry.getName());
				add(name).left().expand();
				name.setSizeX(0.35f, 0.3f);
			}
			// No gift widgets for a friend without an id or for the user's own profile; giftButton
			// then stays null, which act checks.
			if (entry.getId() != null && !entry.getId().equals(CasinoGame.facebook.getUserProfile().getId())) {
				// The Stack puts the button and the wait label in the same slot; exactly one of
				// them is made visible.
				Stack content = new Stack();
				add(content);
				content.setSizeX(0.23f, 0.7f);
				{
					giftButton = new TextButton(Language.getUpperCase("dialog.gifts.send.button"), "blue");
					content.add(giftButton);
					giftButton.setSizeX(1, 1);
				}
				{
					long waitTime = CasinoGame.facebook.getGiftManager().getGiftWaitTime(entry.getId());
					// The label text is built from the manager's remaining wait time for this
					// friend.
					giftTime = new Label(Language.get(WAIT_TIME_LANG_KEY, Util.formatTime(waitTime, 3)), Align.center);
					content.add(giftTime);
					giftTime.setSizeX(1, 0.42f);
				}
				boolean canGift = CasinoGame.facebook.getGiftManager().canGift(entry.getId());
				giftButton.setVisible(canGift);
				giftTime.setVisible(!canGift);

				giftButton.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// Hide the button at once so it cannot be pressed twice; error and cancel
						// show it again, while on success the next poll in act decides.
						giftButton.setVisible(false);
						gifting = true;
						// The third argument is true here, while the regift call in GiftRow passes
						// false.
						CasinoGame.facebook.getGiftManager().gift(entry.getId(), sendGiftType, true, new FacebookGameRequestListener() {
							@Override
							public void onSuccess(JsonValue data) {
								gifting = false;
							}
							@Override
							public void onError(String errorMessage) {
								gifting = false;
								giftButton.setVisible(true);
							}
							@Override
							public void onCancel() {
								gifting = false;
								giftButton.setVisible(true);
							}
						});
					}
				});				
			}
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			if (!gifting) {
				// the gift widgets only exist for friends other than the current user
				if (entry.getId() != null && giftButton != null) {
					// Polling is throttled: at 60 frames per second, delta is about 0.0167, so
					// updateTimer reaches 0.5 after roughly 30 frames and the manager is asked
					// again.
					updateTimer += delta;
					if (updateTimer >= UPDATE_INTERVAL) {
						updateTimer = 0;
						boolean canGift = CasinoGame.facebook.getGiftManager().canGift(entry.getId());
						giftButton.setVisible(canGift);
						giftTime.setVisible(!canGift);
						// The wait label is refreshed only while gifting is blocked, so its
						// countdown changes at most every half second.
						if (!canGift) {
							long waitTime = CasinoGame.facebook.getGiftManager().getGiftWaitTime(entry.getId());
							giftTime.setText(Language.get(WAIT_TIME_LANG_KEY, Util.formatTime(waitTime, 3)));
						}
					}					
				}
			}
		}	
	}
	
	/**
	 * Shared by the no-friends confirm and the collect tab's invite button; a successful invite
	 * switches to the send tab, and errors and cancels are ignored.
	 */
	private final FacebookGameRequestListener inviteListener = new FacebookGameRequestListener() {
		@Override
		public void onSuccess(JsonValue data) {
			showTab(0);
		}
		@Override
		public void onError(String errorMessage) {}
		
		@Override
		public void onCancel() {
		}
	};

	//collect gifts
	private void setupCollectGiftsTab() {
		Table content = addTab(Language.getUpperCase("dialog.gifts.collect"));
		content.defaults().expand();
		{
			//collect no gifts
			collectNoGifts = new Table();
			// Same overlap pattern as the send tab: the empty-state panel and the gift list share
			// the tab area.
			content.addActor(collectNoGifts);
			collectNoGifts.setSizeX(1, 1);
			setupCollectNoGifts();
			//collect gifts
			collectGifts = new Table();
			content.addActor(collectGifts);
			collectGifts.setSizeX(1, 1);
			setupCollectGifts();
		}
	}

	private void setupCollectNoGifts() {
		collectNoGifts.defaults().expand();
		{
			Label caption = new Label(Language.getUpperCase("dialog.gifts.no_gifts"), Align.center);
			collectNoGifts.add(caption);
			caption.setSizeX(0.8f, 0.1f);
		}
		collectNoGifts.row();
		{
			Label message = new Label(Language.get("dialog.gifts.no_gifts.message"), Align.center);
			collectNoGifts.add(message);
			message.setSizeX(0.8f, 0.07f);
			message.setWrap(true);
		}
		collectNoGifts.row();
		TextButton sendButton;
		// The button is assigned inline so the listener added further down can reach it.
		collectNoGifts.add(sendButton = new TextButton(Language.getUpperCase("dialog.gifts.no_gifts.send"), "blue"));
		sendButton.setSizeX(0.35f, 0.14f);
		collectNoGifts.row();
		TextButton inviteButton;
		collectNoGifts.add(inviteButton = new TextButton(Language.getUpperCase("dialog.gifts.no_gifts.invite"), "blue"));
		inviteButton.setSizeX(0.35f, 0.14f);
		collectNoGifts.row();
		{			
			Table infoTable = new Table();
			collectNoGifts.add(infoTable).colspan(2);
			infoTable.setSizeX(0.6f, 0.07f);
			infoTable.defaults().expand();
			Image infoIcon = new Image("info-icon");
			infoTable.add(infoIcon);
			infoIcon.setSizeX(-1, 1);
			Label infoText = new Label(Language.get("dialog.gifts.collect.info"));
			infoTable.add(infoText);
			infoText.setSizeX(0.85f, 0.7f);
		}

		sendButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Jump to the send tab so a user with no gifts can send one instead.
				showTab(0);
			}
		});
		inviteButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				CasinoGame.facebook.getShareManager().invite(inviteListener);
			}
		});
	}
	
	private void setupCollectGifts() {
		collectGifts.defaults().expand();
		{
			giftsTable = new DialogTable();
			collectGifts.add(giftsTable);
			giftsTable.setSizeX(0.98f, 0.7f);
		}
		collectGifts.row();
		{			
			Table infoTable = new Table();
			collectGifts.add(infoTable).colspan(2);
			infoTable.setSizeX(0.6f, 0.07f);
			infoTable.defaults().expand();
			Image infoIcon = new Image("info-icon");
			infoTable.add(infoIcon);
			infoIcon.setSizeX(-1, 1);
			Label infoText = new Label(Language.get("dialog.gifts.collect.info"));
			infoTable.add(infoText);
			infoText.setSizeX(0.85f, 0.7f);
		}
	}
	
	/**
	 * One received gift in the collect list, with the sender's picture, name, reward and collect
	 * actions.
	 */
	private class GiftRow extends DialogTable.Row {
		private final FacebookGift entry;

		public GiftRow(FacebookGift entry) {
			this.entry = entry;
			defaults().space(Value.percentHeight(0.2f));
			pad(Value.percentHeight(0.2f), Value.zero);
		}

		@Override
		protected void setup() {
			{
				FacebookUserPic userPic = new FacebookUserPic();
				add(userPic);
				userPic.setSizeX(-1, 0.8f);
				userPic.setUser(entry.getSenderId());
			}
			{
				Table userInfo = new Table();
				add(userInfo).left().expand().padTop(Value.percentHeight(0.1f));
				userInfo.setSizeX(0.35f, 0.9f);
				{					
					Label name = new Label(entry.getSenderName());
					userInfo.add(name).colspan(2);
					name.setSizeX(1, 0.3f);
				}
				userInfo.row().expandY();
				{
					// Only Credits gets the coin icon; any other type gets the spins icon.
					Image icon = new Image(entry.getType() == GiftType.Credits ? "small_coin_0000" :"icon-gift-spins-small");
					userInfo.add(icon).left();
					icon.setSizeX(-1, 0.4f);
				}
				{
					// The reward shown is fixed by type, 100 for Credits and 5 otherwise; it is
					// not read from the gift.
					Label reward = new Label(Language.get(entry.getType() == GiftType.Credits ? "dialog.gifts.reward.credits" : "dialog.gifts.reward.spins", entry.getType() == GiftType.Credits ? 100 : 5));
					userInfo.add(reward).left().expand();
					reward.setSizeX(0.70f, 0.31f);
				}
			}
			// Regiftable gifts get an extra clickable area that consumes the gift without sending
			// one back; their main button is then labelled as collect-and-regift.
			if (entry.canRegift()) {
				BaseWidgetGroup collectOnly = new BaseWidgetGroup();
    			add(collectOnly);
    			collectOnly.setSizeX(0.20f, 0.7f);
    			collectOnly.setTouchable(Touchable.enabled);
        			Label collectOnlyLabel = new Label(Language.getUpperCase("dialog.gifts.collect_only"), Align.center, REGIFT_COLOR);
        			collectOnly.addActor(collectOnlyLabel);
        			collectOnlyLabel.setSizeX(1, 0.5f);
        			collectOnlyLabel.setPositionX(0.5f, 0.5f, Align.center);

        			collectOnly.addListener(new ClickListener() {
        				@Override
        				public void clicked(InputEvent event, float x, float y) {
        					// Unlike the main button, this path does not refresh the bottom bar or
        					// start the spins reward.
        					CasinoGame.facebook.getGiftManager().consumeGift(entry);
        					update();
        				}
        			});
			}
			{
				TextButton collectButton = new TextButton(Language.getUpperCase(entry.canRegift() ? "dialog.gifts.collect.button.regift" : "dialog.gifts.collect.button"), "blue");
				add(collectButton);
				collectButton.setSizeX(0.3f, 0.7f);
				
				collectButton.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						CasinoGame.facebook.getGiftManager().consumeGift(entry);
						update();
						// The bottom bar is refreshed after consuming, so any new balance is
						// shown.
						Screens.ui.updateBottomBar();
						// A regift sends the same type back to the sender; startFreeSpinsReward
						// runs on success, error and cancel, so a failed or cancelled regift still
						// gives the reward.
						if (entry.canRegift() && entry.getType() != null) {
    						CasinoGame.facebook.getGiftManager().gift(entry.getSenderId(), entry.getType(), false, new FacebookGameRequestListener() {
    							@Override
    							public void onSuccess(JsonValue data) {
    								startFreeSpinsReward();
    							}
    							@Override
    							public void onError(String errorMessage) {
    								startFreeSpinsReward();
    							}
    							@Override
    							public void onCancel() {
    								startFreeSpinsReward();
    							}
    						});
						} else {							
							// Gifts that cannot be regifted, or have no type, go straight to the
							// reward step.
							startFreeSpinsReward();
						}
					}
				});
			}
		}
		
		/**
		 * Only Spins gifts lead anywhere further: the slots menu opens in theme-selection mode
		 * with a reward title, and the dialog is hidden; Credits gifts need nothing more here.
		 */
		private void startFreeSpinsReward() {
			if (entry.getType() == GiftType.Spins) {
				Screens.slotsMenuScreen.enableSlotThemeSelectionMode(Language.get("dialog.gifts.spins_reward.title"));
				Screens.transition.fadeScreens(Screens.slotsMenuScreen);
				hide();
			}
		}
	}

	
	//-----other
	@Override
	protected void willShow() {
		super.willShow();
		// Fetch app requests as the dialog opens, and reset the timer so the next periodic fetch
		// comes a full interval later.
		CasinoGame.facebook.requestAllAppRequests();
		requestTimer = 0;
	}
	
	/**
	 * Refreshes whichever tab is active; rows call it after consuming a gift.
	 */
	public void update() {
		update(getActiveTab());
	}
	
	private void update(int tab) {
		// Showing the send tab always resets it to the gift-type tiles, so a friend list from an
		// earlier visit is hidden again.
		if (tab == 0) {
			sendChooseGift.setVisible(true);
			sendSelectFriend.setVisible(false);
		} else {
			// A zero gift count shows the empty-state panel; otherwise the list is rebuilt from
			// the manager's current gifts, so consumed gifts drop out.
			if (CasinoGame.facebook.getGiftManager().getGiftCount() == 0) {
				collectNoGifts.setVisible(true);
				collectGifts.setVisible(false);
			} else {		
				giftsTable.clearRows();
				Array<FacebookGift> gifts = CasinoGame.facebook.getGiftManager().getGifts();
				for (FacebookGift gift : gifts) {
					giftsTable.addRow(new GiftRow(gift));
				}
				collectNoGifts.setVisible(false);
				collectGifts.setVisible(true);
			}
		}
	}
	
	@Override
	protected void willShowTab(int tab) {
		// Runs on each tab switch, so the panels match the manager's state whenever a tab appears.
		update(tab);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		requestTimer += delta;
		// When the time passes 60 seconds, for example 60.01, requests are fetched and the timer
		// resets to zero; the extra 0.01 is dropped rather than carried over.
		if (requestTimer >= GIFT_REQUEST_INTERVAL) {
			requestTimer = 0;
			CasinoGame.facebook.requestAllAppRequests();
		}
	}
}
