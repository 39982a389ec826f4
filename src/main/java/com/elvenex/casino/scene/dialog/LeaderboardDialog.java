/*
 * Shows a two-tab dialog with a friends leaderboard and a global leaderboard, both fetched through
 * CasinoGame.facebook. Showing a tab calls update, which starts the loading state and requests
 * that tab's data. The request listeners then fill the matching DialogTable with LeaderboardRow
 * entries and end loading. A logged-out player sees a login button on the friends tab instead, and
 * a successful login reruns update(0). Each tab's invite button either invites right away or logs
 * in first, and a successful invite refreshes the active tab.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.FacebookLoginListener;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.facebook.gifts.FacebookGift;
import com.elvenex.casino.facebook.leaderboard.LeaderboardEntry;
import com.elvenex.casino.facebook.leaderboard.LeaderboardRequestListener;
import com.elvenex.casino.facebook.requests.FacebookGameRequestListener;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Button;
import com.elvenex.casino.scene.FacebookUserPic;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Language;

import java.util.Set;

public class LeaderboardDialog extends TabDialog {
	/**
	 * Non-null only while the friends tab shows its login prompt; update(0) removes and clears it
	 * before deciding again, so repeated updates never stack buttons.
	 */
	private Button facebookLoginButton;
	private DialogTable friendsTable;
	private DialogTable leaderboardTable;

	@Override
	protected void setup() {
		super.setup();
		setupFriendsTab();
		setupLeaderboardTab();
	}

	private void setupFriendsTab() {
		Table content = addTab(Language.getUpperCase("dialog.leaderboard.friends"));
		// Expanding defaults let the leaderboard table and the button section below it share the
		// tab's space.
		content.defaults().expand();

		friendsTable = new DialogTable();
		content.add(friendsTable);
		friendsTable.setSizeX(0.98f, 0.7f);

		content.row();
		addButtonSection(content);
	}

	private void setupLeaderboardTab() {
		Table content = addTab(Language.getUpperCase("dialog.leaderboard.leaderboard"));
		content.defaults().expand();

		leaderboardTable = new DialogTable();
		content.add(leaderboardTable);
		leaderboardTable.setSizeX(0.98f, 0.7f);

		content.row();
		addButtonSection(content);
	}

	/**
	 * Builds the invite button row and then an info row of icon plus text; both tabs call this, so
	 * each gets its own copy of these widgets.
	 */
	private void addButtonSection(Table content) {
		TextButton inviteButton = new TextButton(Language.getUpperCase("dialog.leaderboard.invite"), "blue");
		content.add(inviteButton);
		inviteButton.setSizeX(0.35f, 0.14f);

		content.row();
		Table infoTable = new Table();
		content.add(infoTable);
		infoTable.setSizeX(0.6f, 0.07f);
		infoTable.defaults().expand();
		Image infoIcon = new Image("info-icon");
		infoTable.add(infoIcon);
		infoIcon.setSizeX(-1f, 1f);
		Label infoText = new Label(Language.get("dialog.leaderboard.info"));
		infoTable.add(infoText);
		infoText.setSizeX(0.85f, 0.7f);

		inviteButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Login state is read at click time, not when the button is built; the logged-out
				// path goes through loginToInviteListener, which sends the invite only after login
				// succeeds.
				if (CasinoGame.facebook.isLoggedIn())
					CasinoGame.facebook.getShareManager().invite(inviteListener);
				else
					CasinoGame.facebook.login(loginToInviteListener);
			}
		});
	}

	@Override
	protected void willShowTab(int tab) {
		// Each time a tab is shown its data is requested again, so switching tabs always refreshes
		// it.
		update(tab);
	}

	/**
	 * Update dialog for the currently active tab
	 */
	public void update() {
		update(getActiveTab());
	}

	/**
	 * Tab 0 is the friends list and any other index the global list. After startLoading, each path
	 * must reach endLoading: either directly in the logged-out friends case or through the
	 * success, error or cancel callbacks of the listeners below.
	 */
	private void update(int tab) {
		startLoading();
		if (tab == 0) {
			// Update request for friend leaderboard
			if (facebookLoginButton != null) {
				facebookLoginButton.setVisible(false);
				facebookLoginButton.remove();
				facebookLoginButton = null;
			}
			if (CasinoGame.facebook.isLoggedIn()) {
				CasinoGame.facebook.getLeaderboardManager().requestFriendsLeaderboard(friendsLeaderboardRequestListener);
			} else {
				// Removes old friend rows so a player who is now logged out does not see stale
				// data behind the login button.
				friendsTable.clearRows();

				facebookLoginButton = new Button("facebook");
				// Added as a loose actor rather than a table cell, so it sits over the empty table
				// at the position set below instead of taking part in the layout.
				getTab(0).getContent().addActor(facebookLoginButton);
				facebookLoginButton.setSizeX(0.4f, -1);
				facebookLoginButton.setPositionX(0.5f, 0.65f, Align.center);
				facebookLoginButton.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						CasinoGame.facebook.login(loginForFriendsListener);
					}
				});

				// No request is sent on this path, so loading must end here or it would never end.
				endLoading();
			}
		} else {
			// Update request for global leaderboard
			CasinoGame.facebook.getLeaderboardManager().requestGlobalLeaderboard(globalLeaderboardRequestListener);
		}
	}

	private void showErrorDialog() {
		Screens.ui.showAlert(Language.get("dialog.leaderboard.error.title"),
				Language.get("dialog.leaderboard.error.message"));
	}

	/**
	 * One leaderboard line. With gifting true (friends tab) the name is stacked over the level and
	 * gift buttons may follow; with false (global tab) name, star and level sit in one line.
	 */
	static class LeaderboardRow extends DialogTable.Row {
		private static final Color RANK_1_LABEL_COLOR = Color.valueOf("e4a62a");
		private static final Color RANK_2_LABEL_COLOR = Color.valueOf("c3c8cd");
		private static final Color RANK_3_LABEL_COLOR = Color.valueOf("f47521");
		private static final Color RANK_N_LABEL_COLOR = Color.WHITE;

		private final boolean gifting;
		private final int rank;

		final LeaderboardEntry entry;

		public LeaderboardRow(boolean gifting, int rank, LeaderboardEntry entry) {
			this.gifting = gifting;
			this.rank = rank;
			this.entry = entry;
			// Spacing and vertical padding scale with the row's height, so rows keep their
			// proportions at any size.
			defaults().space(Value.percentHeight(0.2f));
			pad(Value.percentHeight(0.2f), Value.zero);
		}

		@Override
		protected void setup() {
			BaseWidgetGroup rankGroup = new BaseWidgetGroup();
			// Ranks 1 to 3 get their own background, e.g. rank 2 uses "leaderboard-rank-2", and
			// every rank above 3 shares "leaderboard-rank-n".
			rankGroup.setBackground(rank > 3 ? "leaderboard-rank-n" : String.format("leaderboard-rank-%d", rank));
			add(rankGroup);
			rankGroup.setSizeX(-1, 0.6f);

			Label rankLabel = new Label(String.valueOf(rank), Align.center, "no-shadow");
			Color rankColor = RANK_N_LABEL_COLOR;
			// Only ranks 1, 2 and 3 change the colour; every other rank keeps the white default.
			switch (rank) {
				case 1:
					rankColor = RANK_1_LABEL_COLOR;
					break;
				case 2:
					rankColor = RANK_2_LABEL_COLOR;
					break;
				case 3:
					rankColor = RANK_3_LABEL_COLOR;
					break;
			}
			rankLabel.setColor(rankColor);
			rankGroup.addActor(rankLabel);
			rankLabel.setSizeX(0.7f, 0.5f);
			rankLabel.setPositionX(0.5f, 0.5f, Align.center);

			FacebookUserPic userPic = new FacebookUserPic();
			add(userPic);
			userPic.setSizeX(-1, 0.8f);
			userPic.setUser(entry.getFacebookId());

			if (gifting) {
				Table userInfo = new Table();
				add(userInfo).left().expand().padTop(Value.percentHeight(0.1f));
				userInfo.setSizeX(0.35f, 0.9f);

				// The null check comes before equals so entries without a Facebook id show their
				// nickname instead of throwing; the current user's own entry shows the localized
				// "you" text.
				Label name = new Label(entry.getFacebookId() != null
						&& entry.getFacebookId().equals(CasinoGame.facebook.getUserProfile().getId())
						? Language.get("dialog.leaderboard.you") : entry.getNickname());
				userInfo.add(name).colspan(2);
				name.setSizeX(1f, 0.3f);

				userInfo.row().expandY();
				Image star = new Image("leaderboard-star");
				userInfo.add(star).left();
				star.setSizeX(-1, 0.4f);
				Label level = new Label(Language.get("dialog.leaderboard.level", entry.getLevel()));
				userInfo.add(level).left().expand();
				level.setSizeX(0.7f, 0.31f);

				// Gift buttons appear only for other players with a Facebook id whom the gift
				// manager currently allows gifting.
				if (entry.getFacebookId() != null
						&& !entry.getFacebookId().equals(CasinoGame.facebook.getUserProfile().getId())
						&& CasinoGame.facebook.getGiftManager().canGift(entry.getFacebookId())) {
					final TextButton freeCoinsButton = new TextButton(
							Language.getUpperCase("dialog.leaderboard.free_coins"), "blue");
					final TextButton freeSpinsButton = new TextButton(
							Language.getUpperCase("dialog.leaderboard.free_spins"), "blue");
					add(freeCoinsButton);
					freeCoinsButton.setSizeX(0.2f, 0.7f);
					freeCoinsButton.addListener(new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							// Both buttons are hidden at once so only one gift can be sent per
							// row; error or cancel shows them again, while success leaves them
							// hidden.
							freeCoinsButton.setVisible(false);
							freeSpinsButton.setVisible(false);
							CasinoGame.facebook.getGiftManager().gift(entry.getFacebookId(),
									FacebookGift.GiftType.Credits, true, new FacebookGameRequestListener() {
								@Override
								public void onSuccess(JsonValue result) {
								}

								@Override
								public void onError(String message) {
									freeCoinsButton.setVisible(true);
									freeSpinsButton.setVisible(true);
								}

								@Override
								public void onCancel() {
									freeCoinsButton.setVisible(true);
									freeSpinsButton.setVisible(true);
								}
							});
						}
					});
					add(freeSpinsButton);
					freeSpinsButton.setSizeX(0.2f, 0.7f);
					freeSpinsButton.addListener(new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							// Same hide-and-restore handling as the coins button, for a spins
							// gift.
							freeCoinsButton.setVisible(false);
							freeSpinsButton.setVisible(false);
							CasinoGame.facebook.getGiftManager().gift(entry.getFacebookId(),
									FacebookGift.GiftType.Spins, true, new FacebookGameRequestListener() {
								@Override
								public void onSuccess(JsonValue result) {
								}

								@Override
								public void onError(String message) {
									freeCoinsButton.setVisible(true);
									freeSpinsButton.setVisible(true);
								}

								@Override
								public void onCancel() {
									freeCoinsButton.setVisible(true);
									freeSpinsButton.setVisible(true);
								}
							});
						}
					});
				}
			} else {
				Label name = new Label(entry.getNickname());
				add(name).left().expand();
				name.setSizeX(0.35f, 0.3f);

				Image star = new Image("leaderboard-star");
				add(star);
				star.setSizeX(-1, 0.5f);
				Label level = new Label(Language.get("dialog.leaderboard.level", entry.getLevel()));
				add(level);
				level.setSizeX(0.17f, 0.3f);
			}
		}
	}

	/**
	 * Each IntMap key is used as the row's rank. Rows are cleared even when the result is empty,
	 * so an empty friends list leaves the table blank.
	 */
	private final LeaderboardRequestListener friendsLeaderboardRequestListener = new LeaderboardRequestListener() {
		@Override
		public void onSuccess(IntMap<LeaderboardEntry> entries) {
			friendsTable.clearRows();
			for (IntMap.Entry<LeaderboardEntry> entry : entries.entries())
				friendsTable.addRow(new LeaderboardRow(true, entry.key, entry.value));
			endLoading();
		}

		@Override
		public void onError() {
			// Loading ends before the alert so the spinner does not stay behind the error dialog.
			endLoading();
			showErrorDialog();
		}

		@Override
		public void onCancel() {
			endLoading();
		}
	};

	private final LeaderboardRequestListener globalLeaderboardRequestListener = new LeaderboardRequestListener() {
		@Override
		public void onSuccess(IntMap<LeaderboardEntry> entries) {
			// Unlike the friends listener, an empty result keeps the previous global rows instead
			// of clearing them.
			if (entries.size > 0) {
				leaderboardTable.clearRows();
				for (IntMap.Entry<LeaderboardEntry> entry : entries.entries())
					leaderboardTable.addRow(new LeaderboardRow(false, entry.key, entry.value));
			}
			endLoading();
		}

		@Override
		public void onError() {
			endLoading();
			showErrorDialog();
		}

		@Override
		public void onCancel() {
			endLoading();
		}
	};

	private final FacebookGameRequestListener inviteListener = new FacebookGameRequestListener() {
		@Override
		public void onSuccess(JsonValue result) {
			// A successful invite reloads the active tab so it can show the new friends.
			update(getActiveTab());
		}

		@Override
		public void onError(String message) {
		}

		@Override
		public void onCancel() {
		}
	};

	private final FacebookLoginListener loginToInviteListener = new FacebookLoginListener() {
		@Override
		public void onSuccess(FacebookUserProfile profile, Set<String> declinedPermissions) {
			// Once login succeeds, the invite that first needed a login is sent.
			CasinoGame.facebook.getShareManager().invite(inviteListener);
		}

		@Override
		public void onError(String message) {
		}

		@Override
		public void onCancel() {
		}
	};

	private final FacebookLoginListener loginForFriendsListener = new FacebookLoginListener() {
		@Override
		public void onSuccess(FacebookUserProfile profile, Set<String> declinedPermissions) {
			// Rebuilds the friends tab: the login button is removed and, now that the player is
			// logged in, the friends leaderboard is requested.
			update(0);
		}

		@Override
		public void onError(String message) {
		}

		@Override
		public void onCancel() {
		}
	};
}
