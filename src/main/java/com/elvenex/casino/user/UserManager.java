/*
 * Keeps the player's account, progress and language, and keeps them in step with the game server.
 * Credits, XP, premium status and spin statistics are stored in CasinoGame.settings, and the level
 * is cached from XP. Credentials and the session token live in InternalPersonalUserData.
 * Authentication runs as asynchronous server callbacks that chain into each other, guarded by the
 * authenticating flag; failures arm a countdown that update(float) uses to retry. Each
 * synchronize() call queues a snapshot of the stored values, and update(float) sends one snapshot
 * at a time through syncTry.
 */
package com.elvenex.casino.user;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.game.AbstractGame;
import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.blackjack.BlackJackCategory;
import com.elvenex.casino.game.roulette.RouletteCategory;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.game.videopoker.VideoPokerCategory;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.server.RequestListener;
import com.elvenex.casino.server.Response;
import com.elvenex.casino.settings.SettingsManager.Setting;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UserManager {
	
	public static final String													TAG								= UserManager.class.getSimpleName();
	
	/**
	 * Ascending total XP thresholds: index i holds the XP needed to reach level i + 2. Past the
	 * last entry, every further level costs MAX_LEVEL_UP_STEP more, so getExperienceForLevel and
	 * getXPLevel must extend the table the same way.
	 */
	private static final long[]													EXPERIENCE_LEVEL_UPS			= new long[] {		400 /* Level 2*/,			1000,		3000,		6300,		10800,		16800,		22800,		30300,		39675,		50925,		62175,
																																					75300,		91050,		109050,		127050,		147300,		167550,		190050,		212550,		237300,		262050,		289050,
																																					316050,		345300,		374550,		406050,		437550,		471300,		505050,		541050,		577050,		615300,		653550,
																																					694050,		734550,		777300,		820050,		865050,		910050,		957300,		1004550,	1054050,	1103550,	1155300,
																																					1207050,	1261050,	1315050,	1371300,	1427550,	1486050,	1544550,	1605300,	1666050,	1729050,	1792050,
																																					1857300,	1922550,	1990050,	2057550,	2127300,	2197050,	2269050,	2341050,	2415300,	2489550,	2566050,
																																					2642550,	2721300,	2800050,	2881050,	2962050,	3045300,	3128550,	3214050,	3299550,	3387300,	3475050,
																																					3565050,	3655050,	3747300,	3839550,	3934050,	4028550,	4125300,	4222050,	4321050,	4420050,	4521300,
																																					4622550,	4726050,	4829550,	4935300,	5041050,	5149050,	5257050,	5367300,	5477550,	5590050,	5702550,
																																					5817300,	5932050,	6049050,	6166050,	6285300,	6404550,	6526050,	6647550,	6771300,	6895050,	7021050,
																																					7147050,	7275300,	7403550,	7534050,	7664550,	7797300,	7930050,	8065050,	8200050,	8337300,	8474550,
																																					8614050,	8753550,	8895300,	9037050,	9181050,	9325050,	9471300,	9617550,	9766050,	9914550,	10065300,
																																					10216050,	10369050,	10522050,	10677300,	10832550,	10990050,	11147550,	11307300,	11467050,	11629050,	11791050,
																																					11955300,	12119550,	12286050,	12452550,	12621300,	12790050,	12961050 };
	private static final long													MAX_LEVEL_UP_STEP				= 200000;
	/**
	 * Factor applied in getCreditsForLevelUp before rounding down to a multiple of 10.
	 */
	private static final int													LEVEL_UP_BONUS_TIMES			= 2;
	
	/**
	 * Cached from the stored XP by getXPLevel; refreshed in the constructor and in every setXP.
	 */
	private int																	level;
	private final ObjectMap<String, String>										languageNames;
	private final ObjectMap<String, List<String>>								languageToCountryMappings;
	private String																countryCode;
	
	/**
	 * Set by addXP when the level rises and cleared by rewardNewLevel. Unlike the pending reward
	 * it is not persisted, so it resets to false on restart.
	 */
	private boolean																unlockedNewLevel;
	/**
	 * Max slots bet after the latest level-up; 0 means the level-up did not raise it, and
	 * getNewMaxBet then falls back to the current max bet.
	 */
	private int																	newMaxBet;
	private final RewardBonus													rewardBonus;
	
	/**
	 * Guard so that only one register, login, Facebook or validation request is in flight. Each
	 * callback must clear it before chaining into another authentication call, or that call would
	 * be skipped.
	 */
	private volatile boolean													authenticating;
	/**
	 * Becomes true after a successful register, login, Facebook login or validation. synchronize()
	 * queues nothing until then.
	 */
	private volatile boolean													sessionValid;
	private boolean																syncDisabled;
	/**
	 * Snapshot of the last synchronization the server accepted; it is sent along with each new
	 * snapshot and replaced only on success.
	 */
	private SynchronizeData														lastSynchronizeData;
	/**
	 * Snapshot whose request is in flight. While it is non-null, update(float) starts no further
	 * synchronization.
	 */
	private SynchronizeData														currentSynchronizeData;
	/**
	 * FIFO queue filled by synchronize() and drained one entry at a time by update(float).
	 */
	private final Array<SynchronizeData> 										synchronizeDatas;
	
	private final InternalPersonalUserData										userData;
	
	/**
	 * Seconds until authenticate() is retried; negative means no retry is pending.
	 */
	private float																retryAuthenticationCountdown	= -1f;
	private static final float													RETRY_AUTHENTICATION_INTERVAL	= 10f;
	
	/**
	 * Credits any level-up reward that was stored but never collected, derives the level from the
	 * stored XP, then sets up the language. The call to authenticate() is posted, so it runs only
	 * on a later frame.
	 */
	public UserManager() {
		languageNames = new OrderedMap<String, String>();
		languageToCountryMappings = new OrderedMap<String, List<String>>();
		rewardBonus = new RewardBonus();
		synchronizeDatas = new Array<SynchronizeData>();
		level = 1;
		userData = InternalPersonalUserData.load();
		
		// check for any leftover level up rewards
		final double levelUpReward = getLevelUpReward();
		// A reward above 0 means unlockedNewLevel stored it but rewardNewLevel never paid it out
		// before the app last ended.
		if (levelUpReward > 0) {
			setCredits(getCredits() + levelUpReward);
			setLevelUpReward(0);
		}
		// Level is set to 1 above and only corrected here from the stored XP, e.g. 500 XP gives
		// level 2.
		level = getXPLevel(getXP());
		setupLanguage();
		// once CasinoGame.create has made the managers that authenticating and its answers use
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				authenticate();
			}
		});
	}
	
	private void setupLanguage() {
		// available languages
		languageNames.put("cs", "Čeština");
		languageNames.put("de", "Deutsch");
		languageNames.put("da", "Dansk");
		languageNames.put("en", "English");
		languageNames.put("es", "Español");
		languageNames.put("fr", "Français");
		languageNames.put("it", "Italiano");
		languageNames.put("nl", "Nederlands");
		languageNames.put("no", "Norsk");
		languageNames.put("pl", "Polski");
		languageNames.put("ru", "Русский");
		languageNames.put("sv", "Svenska");
		
		// listing mapping of languages to countries
		languageToCountryMappings.put("cs", Arrays.asList("cz"));
		languageToCountryMappings.put("de", Arrays.asList("de", "at", "ch"));
		languageToCountryMappings.put("da", Arrays.asList("dk"));
		languageToCountryMappings.put("en", Arrays.asList("us", "au", "ca", "nz", "uk"));
		languageToCountryMappings.put("es", Arrays.asList("es"));
		languageToCountryMappings.put("fr", Arrays.asList("fr"));
		languageToCountryMappings.put("it", Arrays.asList("it"));
		languageToCountryMappings.put("nl", Arrays.asList("nl"));
		languageToCountryMappings.put("no", Arrays.asList("no"));
		languageToCountryMappings.put("pl", Arrays.asList("pl"));
		languageToCountryMappings.put("ru", Arrays.asList("ru"));
		languageToCountryMappings.put("sv", Arrays.asList("se"));
		
		// add the user's language
		String language = getCurrentLanguageCode();
		// The country always comes from the device locale, even when a language is already stored.
		final Locale defaultLocale = Locale.getDefault();
		countryCode = defaultLocale.getCountry().toLowerCase(Locale.ENGLISH);
		
		// No stored language: use the device language if it is one of languageNames, otherwise
		// "en", and store the result.
		if (language == null) {
			language = defaultLocale.getLanguage();
			// map Catalan and Basque to Spanish
			if (language.equalsIgnoreCase("ca") || language.equalsIgnoreCase("eu")) {
				language = "es";
			}
			
			// Exact, case-sensitive match against the keys, so a locale language must match the
			// lower-case codes above.
			boolean available = false;
			for (String availableLanguage : languageNames.keys()) {
				if (availableLanguage.equals(language)) {
					available = true;
					break;
				}
			}
			if (!available) {
				language = "en";
			}
			// Also calls synchronize(false), but sessionValid is still false during construction,
			// so nothing is queued here.
			setLanguageCode(language);
		} else {
			// A stored language is applied without storing it again or synchronizing.
			Language.setLanguage(language);
		}
	}
	
	/**
	 * Picks the next step from what is stored. No session token and no id leads to register. No
	 * token but an id leads to Facebook or username login. A token that has not yet been checked
	 * this run leads to validateSession. A token with a valid session does nothing.
	 */
	private void authenticate() {
		if (!isAuthenticated()) {
			if (!isRegistered()) {
				register();
			} else {
				// check Facebook
				if (CasinoGame.facebook.isRegistered()) {
					authenticateWithFacebook(false);
					if (!CasinoGame.facebook.isLoggedIn() && CasinoGame.facebook.prefersFacebookLogin()) {
						CasinoGame.facebook.login(false, null);
					}
				} else {
					login();
				}
			}
		} else {
			if (!sessionValid) {
				validateSession();
			}
		}
	}
	
	/**
	 * Creates a fresh identity from two random 32-character strings and registers it with the
	 * current local credits and XP, so the server account starts from local progress.
	 */
	private void register() {
		if (!authenticating) {
			authenticating = true;
			
			final String id = Util.generateRandomString("1234567890abcdef", 32);
			final String password = Util.generateRandomString("1234567890abcdefghijklmnopqrstuvwxyz", 32);
			
			CasinoGame.server.registerNewUser(id, password, getCredits(), getXP(), new RequestListener() {
				@Override
				public void onResponse(Response response) {
					switch (response.result) {
						case SUCCESS:
							final JsonValue user = response.getContentAsJson().get("result");
							userData.setAuthenticationData(user.getString("objectId"), user.getString("username"), user.getString("password"));
							userData.setNickname(user.getString("nickname"));
							userData.setSessionToken(user.getString("sessionToken"));
							userData.save();
							
							// The server account was just created from local values, so the
							// synchronization does not pull server data back (update is false).
							sessionValid = true;
							synchronize(false);
							
							authenticating = false;
							break;
						case ERROR:
							Util.log(TAG, "SignUp failed: %s", response.error);
						// ERROR logs and then continues into this branch, so both cases clear the
						// guard and retry after RETRY_AUTHENTICATION_INTERVAL seconds.
						case CANCEL:
							authenticating = false;
							retryAuthenticationCountdown = RETRY_AUTHENTICATION_INTERVAL;
							break;
					}
				}
			});
		}
	}
	
	/**
	 * Logs in with the stored username and password. On success the server's values overwrite
	 * local ones through synchronize(true).
	 */
	private void login() {
		if (!authenticating) {
			authenticating = true;
			
			CasinoGame.server.loginUser(userData.getUsername(), userData.getPassword(), new RequestListener() {
				@Override
				public void onResponse(Response response) {
					switch (response.result) {
						case SUCCESS:
							final JsonValue user = response.getContentAsJson();
							userData.setSessionToken(user.getString("sessionToken"));
							userData.save();
							
							sessionValid = true;
							synchronize(true);
							
							authenticating = false;
							break;
						case ERROR:
							// The guard is cleared first because register() returns without doing
							// anything while authenticating is true.
							authenticating = false;
							
							if (response.error.getCode() == 101) { // Invalid login parameters
								Util.log(TAG, "User credentials are invalid!");
								register();
							} else {
								Util.log(TAG, "Login failed: %s", response.error);
								retryAuthenticationCountdown = RETRY_AUTHENTICATION_INTERVAL;
							}
							break;
						case CANCEL:
							authenticating = false;
							retryAuthenticationCountdown = RETRY_AUTHENTICATION_INTERVAL;
							break;
					}
				}
			});
		}
	}
	
	/**
	 * With register true, the server first links the Facebook profile, and the method then calls
	 * itself with false to obtain a session. With false it logs in directly.
	 */
	public void authenticateWithFacebook(final boolean register) {
		if (!authenticating) {
			authenticating = true;
			
			final FacebookUserProfile facebookProfile = CasinoGame.facebook.getUserProfile();
			CasinoGame.server.authenticateWithFacebook(register, facebookProfile, new RequestListener() {
				@Override
				public void onResponse(Response response) {
					switch (response.result) {
						case SUCCESS:
							final JsonValue user = response.getContentAsJson();
							
							// Cleared before either branch because both may start another guarded
							// request.
							authenticating = false;
							if (register) {
								// Facebook token is now registered on the server, authenticate normally
								CasinoGame.events.logEvent(LogEvent.FacebookConnect, "level", CasinoGame.user.getLevel(), "time", String.format("%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
								authenticateWithFacebook(false);
							} else {
								// Unlike register(), the Facebook path stores only the session
								// token and leaves the stored username and password unchanged.
								userData.setSessionToken(user.getString("sessionToken"));
								userData.save();
								
								sessionValid = true;
								synchronize(true);
								
								if (Screens.isSetup()) {
									// refresh the selectable game categories
									Screens.slotsMenuScreen.getCategorySelection().update();
								}
							}
							break;
						case ERROR:
							authenticating = false;
							
							// the Facebook account is already linked to another user account
							if (response.error.getCode() == 208) {
								// merge the user accounts
								CasinoGame.server.mergeUserIntoFacebookAccount(getUserId(), facebookProfile.getId(), new RequestListener() {
									@Override
									public void onResponse(Response response) {
										switch (response.result) {
											// Any non-success result of the merge is ignored, with
											// no retry scheduled.
											case SUCCESS:
												final JsonValue user = response.getContentAsJson().get("result");
												userData.setId(user.getString("objectId"));
												userData.save();
												// now that the user ids are merged, try to authenticate again
												authenticateWithFacebook(false);
												break;
										}
									}
								});
							} else {
								// Failures of the register step, and CANCEL below, schedule no
								// retry; only a failed plain login retries.
								if (!register) {
									Util.log(TAG, "Facebook authentication failed: %s", response.error);
									retryAuthenticationCountdown = RETRY_AUTHENTICATION_INTERVAL;
								}
							}
							break;
						case CANCEL:
							authenticating = false;
							break;
					}
				}
			});
		}
	}
	
	/**
	 * Does nothing without a stored token or while another request runs.
	 */
	private void validateSession() {
		if (!authenticating && userData.getSessionToken() != null) {
			authenticating = true;
			
			CasinoGame.server.validateUserSession(userData.getSessionToken(), new RequestListener() {
				@Override
				public void onResponse(Response response) {
					// Cleared before the switch so that the login fallbacks below are not blocked
					// by the guard.
					authenticating = false;
					switch (response.result) {
						case SUCCESS:
							sessionValid = true;
							synchronize(true);
							break;
						// Any failure drops to a fresh login, Facebook first if registered,
						// otherwise with the stored username and password.
						case ERROR:
						case CANCEL:
							if (CasinoGame.facebook.isRegistered()) {
								authenticateWithFacebook(false);
								if (!CasinoGame.facebook.isLoggedIn() && CasinoGame.facebook.prefersFacebookLogin()) {
									CasinoGame.facebook.login(false, null);
								}
							} else {
								login();
							}
							break;
					}
				}
			});
		}
	}
	
	/**
	 * Adds a synchronize request to the synchronization queue.
	 * @param update true, if the user data returned by the server should be applied locally
	 */
	public void synchronize(boolean update) {
		// Requests made before authentication succeeds, or while synchronization is disabled, are
		// dropped and not kept for later.
		if (sessionValid && !syncDisabled) {
			// Values are copied at call time, so a queued snapshot does not reflect changes made
			// before it is sent.
			final SynchronizeData data = new SynchronizeData();
			data.sessionToken = userData.getSessionToken();
			data.premium = isPremium();
			data.credits = getCredits();
			data.xp = getXP();
			data.totalSpins = getTotalSpins();
			data.totalWinningSpins = getTotalWinningSpins();
			data.totalWinnings = getWinnings();
			data.update = update;
			
			synchronizeDatas.add(data);
		}
	}
	
	/**
	 * Sends one snapshot. numTry counts failed attempts, so a snapshot gets at most four requests
	 * (numTry 0 to 3) before it is dropped.
	 */
	private void syncTry(final int numTry, final SynchronizeData data) {
		if (!syncDisabled) {
			CasinoGame.server.synchronizeUserData(data, lastSynchronizeData, new RequestListener() {
				@Override
				public void onResponse(Response response) {
					switch (response.result) {
						case SUCCESS:
							final JsonValue user = response.getContentAsJson().get("result");
							// Server values are applied when the snapshot asked for it or when the
							// server sets forceUpdate.
							if (data.update || user.getBoolean("forceUpdate", false)) {
								updateUserData(user);
							}
							// Clearing currentSynchronizeData lets the next update(float) send the
							// next queued snapshot.
							lastSynchronizeData = data;
							currentSynchronizeData = null;
							break;
						case ERROR:
							Util.log(TAG, "Synchronize failed: %s", response.error);
						// ERROR logs and continues here. Example: a failure at numTry 3 fails the
						// check below, so currentSynchronizeData is cleared and the queue moves
						// on.
						case CANCEL: {
							if (numTry < 3) {
								syncTry(numTry + 1, data);
							} else {
								currentSynchronizeData = null;
							}
							break;
						}
					}
				}
			});
		}
	}
	
	/**
	 * Copies only the fields present in the server reply; missing keys leave local values
	 * untouched.
	 */
	private void updateUserData(final JsonValue user) {
		if (user.has("credits")) {
			setCredits(user.getDouble("credits"));
		}
		
		if (user.has("xp")) {
			// Goes through setXP, not addXP, so a higher server XP updates the level without
			// setting unlockedNewLevel or a level-up reward.
			setXP(user.getLong("xp"));
		}
		
		// Premium can only be turned on from the server, never off while it is set locally.
		// Passing false keeps this from queuing another synchronization.
		if (!isPremium() && user.has("premium")) {
			setPremium(user.getBoolean("premium"), false);
		}
		
		if (user.has("totalSpins")) {
			setTotalSpins(user.getLong("totalSpins"));
		}
		
		if (user.has("totalWinningSpins")) {
			setTotalWinningSpins(user.getLong("totalWinningSpins"));
		}
		
		if (user.has("totalWinnings")) {
			setWinnings(user.getDouble("totalWinnings"));
		}
		
		if (user.has("gender")) {
			userData.setGender(PersonalUserData.Gender.fromKey(user.getString("gender")));
		}
		
		if (user.has("country")) {
			userData.setCountry(user.getString("country"));
		}
		
		if (user.has("birthday")) {
			// The birthday is read from the "iso" string inside a nested object and is skipped
			// when that string is missing.
			String iso = user.get("birthday").getString("iso", null);
			if (iso != null) {
				final long birthday = CasinoGame.server.parseISOTime(iso);
				userData.setBirthday(birthday);
			}
		}
		
		if (user.has("personalText")) {
			userData.setPersonalText(user.getString("personalText"));
		}
		
		// Persists both stores before the UI refresh that reads them.
		userData.save();
		CasinoGame.settings.flush();
		
		// Posted so that the screen refresh runs on the libGDX render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Screens.getCurrentScreen().refresh(false);
			}
		});
	}
	
	/**
	 * Having a user id counts as registered, whether or not a session exists.
	 */
	private boolean isRegistered() {
		return userData.getId() != null;
	}
	
	/**
	 * Only checks that a session token is stored; whether the server still accepts it is what
	 * sessionValid records.
	 */
	private boolean isAuthenticated() {
		return userData.getSessionToken() != null;
	}
	
	/**
	 * Credits paid on reaching the given level: the bonus multiplier for that level, times the
	 * default bet, times a factor that shrinks in tiers from 0.8 below level 10 to 0.1 from level
	 * 150.
	 */
	public static int getCreditsForLevelUp(int level) {
		float levelUpMultiplicator = 0.8f;
		if (level >= 150) {
			levelUpMultiplicator = 0.1f;
		} else if (level >= 100) {
			levelUpMultiplicator = 0.2f;
		} else if (level >= 75) {
			levelUpMultiplicator = 0.3f;
		} else if (level >= 50) {
			levelUpMultiplicator = 0.4f;
		} else if (level >= 25) {
			levelUpMultiplicator = 0.45f;
		} else if (level >= 15) {
			levelUpMultiplicator = 0.5f;
		} else if (level >= 10) {
			levelUpMultiplicator = 0.6f;
		}
		// The bonus index is capped at the last multiplier, so levels above the array length reuse
		// its final entry; level must be at least 1.
		final int defaultBet = (int) (RewardBonus.BONUS_MULTIPLICATORS[Math.min(level, RewardBonus.BONUS_MULTIPLICATORS.length) - 1] * AbstractGame.getDefaultBet(level) * levelUpMultiplicator);
		// Integer division rounds down, e.g. a product of 1234 gives 2468, then 246, then 2460.
		return (defaultBet * LEVEL_UP_BONUS_TIMES) / 10 * 10; // round down to a multiple of 10
	}
	
	/**
	 * Total XP needed to reach the level. Levels up to 1 need 0; example: level 2 reads index 0,
	 * giving 400.
	 */
	public static long getExperienceForLevel(int level) {
		final int levelUpsLength = EXPERIENCE_LEVEL_UPS.length;
		long experience;
		if (level <= 1) {
			experience = 0;
		} else if ((level - 2) < levelUpsLength) { // level 2 is at index 0
			experience = EXPERIENCE_LEVEL_UPS[level - 2];
		} else {
			// +200k experience each level
			experience = EXPERIENCE_LEVEL_UPS[levelUpsLength - 1];
			// Runs level - length - 1 times. For level length + 2, the first level past the table,
			// it adds MAX_LEVEL_UP_STEP once.
			for (int i = (level - levelUpsLength) - 1; i > 0; --i) {
				experience += MAX_LEVEL_UP_STEP;
			}
		}
		return experience;
	}
	
	/**
	 * Linear interpolation inside a level, e.g. level 2 with progress 0.5 gives 400 + (1000 - 400)
	 * * 0.5 = 700.
	 */
	public static long getExperienceForProgress(int level, float progress) {
		final long xpLevel = getExperienceForLevel(level);
		final long xpNextLevel = getExperienceForLevel(level + 1);
		return (long) (xpLevel + (xpNextLevel - xpLevel) * progress);
	}
	
	public int getLevel() {
		return level;
	}
	
	public static int getLevel(long experience) {
		return getXPLevel(experience);
	}
	
	/**
	 * The level is the position of the first threshold above the XP, plus 1. Example: 500 XP is
	 * not below 400 but is below 1000 (index 1), giving level 2.
	 */
	private static int getXPLevel(long experience) {
		int level = 0;
		for (int i = 0, l = EXPERIENCE_LEVEL_UPS.length; i < l; ++i) {
			if (experience < EXPERIENCE_LEVEL_UPS[i]) {
				level = i + 1;
				break;
			} else if (i == l - 1) {
				long levelUp = EXPERIENCE_LEVEL_UPS[i];
				do {
					levelUp += MAX_LEVEL_UP_STEP;
					++i;
				} while (experience >= levelUp);
				level = i + 1;
			}
		}
		return level;
	}
	
	/**
	 * Fraction of the way from this level's threshold to the next. The subtraction is done in long
	 * and the division in double, e.g. 700 XP at level 2 gives 0.5.
	 */
	public float getLevelProgress() {
		final long experienceThisLevel = getExperienceForLevel(level);
		return (float) ((double) (getXP() - experienceThisLevel) / (getExperienceForLevel(level + 1) - experienceThisLevel));
	}
	
	/**
	 * An absent setting reads as 0 credits; the same default applies to the other stored counters.
	 */
	public double getCredits() {
		final Double credits = CasinoGame.settings.get(Setting.UserCredits);
		return credits == null ? 0 : credits;
	}
	
	public void setCredits(double credits) {
		CasinoGame.settings.store(Setting.UserCredits, credits, true);
	}
	
	public long getXP() {
		final Long xp = CasinoGame.settings.get(Setting.UserXP);
		return xp == null ? 0 : xp;
	}
	
	/**
	 * Stores the XP and derives the level, and records the current slots max bet, which presumably
	 * depends on that level.
	 */
	public void setXP(long xp) {
		CasinoGame.settings.store(Setting.UserXP, xp);
		level = getXPLevel(xp);
		newMaxBet = (int) CasinoGame.game.slots.getMaxBet();
	}
	
	public void addXP(long xp) {
		final int oldLevel = level;
		// Captured before the XP changes, so a level-up can tell whether the max bet actually
		// rose.
		int lastMaxBet = (int) CasinoGame.game.slots.getMaxBet();
		setXP(getXP() + xp);
		if (level > oldLevel) {
			newMaxBet = (int) CasinoGame.game.slots.getMaxBet();
			// An unchanged max bet is stored as 0, so the dialog can use getNewMaxBet's fallback.
			if (newMaxBet == lastMaxBet) {
				newMaxBet = 0;
			}
			unlockedNewLevel();
		}
	}
	
	/**
	 * Persisted so that a reward earned but not collected survives a restart; the constructor pays
	 * it out.
	 */
	private double getLevelUpReward() {
		final Double levelUpReward = CasinoGame.settings.get(Setting.UserLevelUpReward);
		return levelUpReward == null ? 0 : levelUpReward;
	}
	
	private void setLevelUpReward(double reward) {
		CasinoGame.settings.store(Setting.UserLevelUpReward, reward);
	}
	
	/**
	 * The reward is computed for the level reached, so a jump over several levels stores the
	 * amount for the final one, replacing any value already stored.
	 */
	private void unlockedNewLevel() {
		unlockedNewLevel = true;
		double reward = getCreditsForLevelUp(level);
		setLevelUpReward(reward);
	}
	
	public boolean isNewLevelUnlocked() {
		return unlockedNewLevel;
	}
	
	/**
	 * Pays the stored reward without refreshing the status bar, clears it, and queues a
	 * synchronization of the new balance.
	 */
	public void rewardNewLevel() {
		unlockedNewLevel = false;
		addCredits(getLevelUpReward(), false);
		setLevelUpReward(0);
		CasinoGame.user.synchronize(false);
	}
	
	/** @return The new maximum bet when the user leveled up. */
	public int getNewMaxBet() {
		return newMaxBet == 0 ? (int) CasinoGame.game.slots.getMaxBet() : newMaxBet;
	}
	
	/**
	 * Only categories whose unlock level equals the current level exactly are returned, so
	 * categories from skipped levels do not appear.
	 */
	public Array<GameCategory> getNewGameCategories() {
		final Array<GameCategory> gameCategories = new Array<GameCategory>();
		gameCategories.addAll(SlotsTheme.values());
		gameCategories.addAll(BlackJackCategory.values());
		gameCategories.addAll(VideoPokerCategory.values());
		gameCategories.addAll(RouletteCategory.values());
		final Array<GameCategory> newGameCategories = new Array<GameCategory>();
		for (GameCategory category : gameCategories) {
			if (category.getUnlockLevel() == level) {
				newGameCategories.add(category);
			}
		}
		return newGameCategories;
	}
	
	public void addCredits(double credits) {
		setCredits(getCredits() + credits);
		Screens.ui.updateStatusBar(true);
	}
	
	public void addCredits(double credits, boolean updateStatusbar) {
		setCredits(getCredits() + credits);
		if (updateStatusbar) {
			Screens.ui.updateStatusBar(true);
		}
	}
	
	/**
	 * Deducts only when the balance covers the amount. Example: with 100 credits, asking for 150
	 * returns false and changes nothing.
	 */
	public boolean useCredits(double credits) {
		boolean used = false;
		final double budget = getCredits();
		if (credits <= budget) {
			setCredits(budget - credits);
			Screens.ui.updateStatusBar(false);
			used = true;
		}
		return used;
	}
	
	public boolean isPremium() {
		final Boolean premium = CasinoGame.settings.get(Setting.UserPremium);
		return premium == null ? false : premium;
	}
	
	/**
	 * When synchronize is true, the change is queued for the server; updateUserData passes false.
	 */
	private void setPremium(boolean premium, boolean synchronize) {
		CasinoGame.settings.store(Setting.UserPremium, premium);
		if (synchronize) {
			synchronize(false);
		}
	}
	
	public double getWinnings() {
		final Double winnings = CasinoGame.settings.get(Setting.UserTotalWinnings);
		return winnings == null ? 0 : winnings;
	}
	
	private void setWinnings(double winnings) {
		CasinoGame.settings.store(Setting.UserTotalWinnings, winnings);
	}
	
	public void addWinnings(double credits) {
		setWinnings(getWinnings() + credits);
	}
	
	public long getTotalSpins() {
		final Long totalSpins = CasinoGame.settings.get(Setting.UserTotalSpins);
		return totalSpins == null ? 0 : totalSpins;
	}
	
	private void setTotalSpins(long spins) {
		CasinoGame.settings.store(Setting.UserTotalSpins, spins);
	}
	
	public void logSpin() {
		setTotalSpins(getTotalSpins() + 1);
	}
	
	public long getTotalWinningSpins() {
		final Long totalWinningSpins = CasinoGame.settings.get(Setting.UserTotalWinningSpins);
		return totalWinningSpins == null ? 0 : totalWinningSpins;
	}
	
	private void setTotalWinningSpins(long spins) {
		CasinoGame.settings.store(Setting.UserTotalWinningSpins, spins);
	}
	
	public void logWinningSpin() {
		setTotalWinningSpins(getTotalWinningSpins() + 1);
	}
	
	/**
	 * Stores and applies the language, then queues a synchronization, which is dropped if no valid
	 * session exists yet.
	 */
	public void setLanguageCode(String language) {
		CasinoGame.settings.store(Setting.UserLanguage, language);
		Language.setLanguage(language);
		synchronize(false);
	}
	
	public String getCurrentLanguageCode() {
		return CasinoGame.settings.get(Setting.UserLanguage);
	}
	
	public String getCurrentLanguage() {
		return getLanguageName(getCurrentLanguageCode());
	}
	
	/**
	 * Returns null for a code not in languageNames.
	 */
	public String getLanguageName(String code) {
		return languageNames.get(code, null);
	}
	
	public ObjectMap<String, String> getLanguages() {
		return languageNames;
	}
	
	public String getCountryCode() {
		return countryCode;
	}
	
	public String getUserId() {
		return userData.getId();
	}
	
	public String getSessionToken() {
		return userData.getSessionToken();
	}
	
	public PersonalUserData getPersonalData() {
		return userData;
	}
	
	public void savePersonalData() {
		userData.save();
	}
	
	public RewardBonus getRewardBonus() {
		return rewardBonus;
	}
	
	/**
	 * Only whether the setting exists matters, not its value; showWelcomeDialog stores it, so this
	 * is true until the dialog has been shown once.
	 */
	public boolean shouldShowWelcomeDialog() {
		final Boolean welcomeBonusGiven = CasinoGame.settings.get(Setting.UserGotWelcome);
		return welcomeBonusGiven == null;
	}
	
	public void showWelcomeDialog() {
		CasinoGame.settings.store(Setting.UserGotWelcome, true);
		Screens.ui.showDialog(DialogType.WELCOME);
	}
	
	/**
	 * Called every frame with elapsed seconds. It starts at most one synchronization at a time and
	 * runs the retry countdown.
	 */
	public void update(float delta) {
		// synchronize
		if (currentSynchronizeData == null && synchronizeDatas.size > 0) {
			currentSynchronizeData = synchronizeDatas.removeIndex(0);
			syncTry(0, currentSynchronizeData);
		}
		
		// authenticate
		if (retryAuthenticationCountdown >= 0) {
			// Example: set to 10 after a failed login, it reaches 0 after ten seconds of frames,
			// is reset to -1 so it fires once, and authentication starts again.
			retryAuthenticationCountdown -= delta;
			if (retryAuthenticationCountdown <= 0) {
				retryAuthenticationCountdown = -1f;
				authenticate();
			}
		}
	}
	
	/** Enables or disables the synchronization with the server. */
	public void setSynchronizationDisabled(boolean disabled) {
		// When disabled, synchronize() queues nothing and syncTry sends nothing.
		syncDisabled = disabled;
	}
	
	/**
	 * Copy of the stored user values taken by synchronize(); update tells syncTry whether to apply
	 * the server's reply locally.
	 */
	public static class SynchronizeData {
		public String		sessionToken;
		public double		credits;
		public long			xp;
		public boolean		premium;
		public long			totalSpins;
		public long			totalWinningSpins;
		public double		totalWinnings;
		public boolean		update;
	}
	
}
