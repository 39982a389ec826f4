package com.elvenex.casino.server;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.user.PersonalUserData;
import com.elvenex.casino.user.UserManager;
import com.elvenex.casino.util.Util;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ServerManager {

	/** Formater for date and time in ISO format (UTC time) */
	private final DateFormat isoDateFormat;

	/**
	 * Creates a new server manager
	 */
	public ServerManager() {

		// make sure that the network thread has been created
		NetworkThread.getInstance();

		// create the iso date format
		isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		/* Initial request */

		// signal app start to Parse
		appOpen();
	}

	/**
	 * Request the app open message to the Parse server
	 */
	public void appOpen() {
		Request.Builder builder = new Request.Builder(ParseRequest.Type.APP_OPEN);
		builder.content(new Request.Builder.JsonContentWriter() {
			@Override
			public void write(JsonWriter json) throws IOException {
				json.object().object("at").set("__type", "Date").set("iso", formatISOTime(new Date())).pop().pop();
			}
		});
		request(builder.build());
	}

	/**
	 * Requests the config from Parse
	 */
	public void requestConfig() {
		Request.Builder builder = new Request.Builder(ParseRequest.Type.CONFIG);
		request(builder.build());
	}

	/**
	 * Sends a request for a picture given by URL
	 * 
	 * @param url
	 *            The url for the resource
	 * @param listener
	 *            The listener that will be notified
	 */
	public void downloadPicture(String url, RequestListener listener) {
		Request.Builder builder = new Request.Builder(NetRequest.Type.PICTURE_DOWNLOAD);
		builder.listener(listener);
		builder.pathReplacement("url", url);
		builder.timeout(10000); // 10 seconds
		request(builder.build());
	}

	/**
	 * Sends a registration request to the server
	 * 
	 * @param username
	 *            The username to register
	 * @param password
	 *            The initial password
	 * @param startCredits
	 *            The initial credits
	 * @param startXP
	 *            The initial experience points
	 * @param listener
	 *            The listener that will be notified
	 */
	public void registerNewUser(final String username, final String password, final double startCredits, final long startXP,
			RequestListener listener) {

		// create the request
		Request.Builder builder = new Request.Builder(ParseRequest.Type.USER_SIGNUP);
		builder.listener(listener);
		builder.content(new Request.Builder.JsonContentWriter() {
			@Override
			public void write(JsonWriter json) throws IOException {
				json.object().set("username", username).set("password", password).set("credits", startCredits)
						.set("xp", startXP).pop();
			}
		});
		builder.header(ParseRequest.PARSE_REVOCABLE_SESSION_TOKEN_HEADER, "1");
		request(builder.build());
	}

	/**
	 * Sends a login request to the server
	 * 
	 * @param username
	 *            The username to login
	 * @param password
	 *            The password of this user
	 * @param listener
	 *            The listener that will be notified
	 */
	public void loginUser(String username, String password, RequestListener listener) {

		// create the request
		Request.Builder builder = new Request.Builder(ParseRequest.Type.USER_LOGIN);
		builder.listener(listener);
		builder.content("username", username, "password", password);
		builder.header(ParseRequest.PARSE_REVOCABLE_SESSION_TOKEN_HEADER, "1");
		request(builder.build());
	}

	/**
	 * Sends a validation request to the server
	 * 
	 * @param sessionToken
	 *            The session token to validate
	 * @param listener
	 *            The listener that will be notified
	 */
	public void validateUserSession(String sessionToken, RequestListener listener) {

		// create the request
		Request.Builder builder = new Request.Builder(ParseRequest.Type.USER_SESSION_VALIDATION);
		builder.listener(listener);
		builder.header(ParseRequest.PARSE_SESSION_TOKEN_HEADER, sessionToken);
		request(builder.build());
	}

	/**
	 * Authenticates a user with given facebook profile against the server
	 * 
	 * @param register
	 *            <code>true</code> to request a registration (then a user must be registered already), otherwise
	 *            login is requested
	 * @param profile
	 *            The user profile of that user
	 * @param listener
	 *            The listener that will be notified
	 */
	public void authenticateWithFacebook(boolean register, final FacebookUserProfile profile, RequestListener listener) {

		// create the request
		Request.Builder builder = new Request.Builder(register ? ParseRequest.Type.USER_FACEBOOK_SIGNUP
				: ParseRequest.Type.USER_FACEBOOK_AUTHENTICATE);
		builder.listener(listener);
		if (register) {
			builder.pathReplacement("userId", CasinoGame.user.getUserId());
		}
		builder.content(new Request.Builder.JsonContentWriter() {
			@Override
			public void write(JsonWriter json) throws IOException {
				json.object().set("facebookId", profile.getId()).object("authData").object("facebook")
						.set("id", profile.getId()).set("access_token", profile.getAccessToken())
						.set("expiration_date", profile.getExpirationDate()).pop().pop().pop();
			}
		});
		builder.header(ParseRequest.PARSE_REVOCABLE_SESSION_TOKEN_HEADER, "1");
		if (register) {
			builder.header(ParseRequest.PARSE_SESSION_TOKEN_HEADER, CasinoGame.user.getSessionToken());
		}
		request(builder.build());
	}

	/**
	 * Merges a normal user account into a Facebook linked account
	 * 
	 * @param userId
	 *            The user id of the non Facebook user
	 * @param facebookId
	 *            The Facebook id of the Facebook associated user
	 * @param listener
	 *            The listener that will be notified
	 */
	public void mergeUserIntoFacebookAccount(final String userId, final String facebookId, RequestListener listener) {

		// create the request
		Request.Builder builder = new Request.Builder(ParseRequest.Type.USER_MERGE_ACCOUNTS);
		builder.listener(listener);
		builder.content(new Request.Builder.JsonContentWriter() {
			@Override
			public void write(JsonWriter json) throws IOException {
				json.object().set("userAccountId", userId).set("facebookId", facebookId).pop();
			}
		});
		request(builder.build());
	}

	/**
	 * Resets the progress of the current user on the server
	 * 
	 * @param sessionToken
	 *            The session token to authenticate
	 * @param listener
	 *            The listener that will be notified
	 */
	public void resetUserProgress(final String sessionToken, RequestListener listener) {

		// create the request
		Request.Builder builder = new Request.Builder(ParseRequest.Type.USER_RESET_PROGRESS);
		builder.listener(listener);
		builder.header(ParseRequest.PARSE_SESSION_TOKEN_HEADER, sessionToken);
		builder.content(new Request.Builder.JsonContentWriter() {
			@Override
			public void write(JsonWriter json) throws IOException {
				json.object().set("sessionToken", sessionToken).pop();
			}
		});
		request(builder.build());
	}

	/**
	 * Update the progress of the current user on the server
	 * 
	 * @param data
	 *            The data that should be updated on the server
	 * @param listener
	 *            The listener that will be notified
	 * @param lastData
	 *            The data that was sent to the server last time
	 */
	public void synchronizeUserData(final UserManager.SynchronizeData data, final UserManager.SynchronizeData lastData,
			RequestListener listener) {

		// create the request
		Request.Builder builder = new Request.Builder(ParseRequest.Type.USER_SYNCHRONIZE);
		builder.listener(listener);
		builder.content(new Request.Builder.JsonContentWriter() {
			@Override
			public void write(JsonWriter json) throws IOException {

				PersonalUserData personals = CasinoGame.user.getPersonalData();

				// user game progress data
				json.object();
				if (lastData == null) {
					json.set("premium", data.premium).set("credits", data.credits).set("xp", data.xp)
							.set("totalSpins", data.totalSpins).set("totalWinningSpins", data.totalWinningSpins)
							.set("totalWinnings", data.totalWinnings).set("appVersion", CasinoGame.APP_VERSION)
							.set("platform", Gdx.app.getType());
				} else {
					if (data.premium != lastData.premium) {
						json.set("premium", data.premium);
					}
					if (Math.abs(data.credits - lastData.credits) > 0.000001d) {
						json.set("credits", data.credits);
					}
					if (data.xp != lastData.xp) {
						json.set("xp", data.xp);
					}
					if (data.totalSpins != lastData.totalSpins) {
						json.set("totalSpins", data.totalSpins);
					}
					if (data.totalWinningSpins != lastData.totalWinningSpins) {
						json.set("totalWinningSpins", data.totalWinningSpins);
					}
					if (Math.abs(data.totalWinnings - lastData.totalWinnings) > 0.000001d) {
						json.set("totalWinnings", data.totalWinnings);
					}
				}
				json.set("sessionToken", data.sessionToken);

				// user personal data
				json.set("nickname", personals.getNickname());
				if (personals.getGender() != PersonalUserData.Gender.UNKNOWN) {
					json.set("gender", personals.getGender());
				}
				if (personals.getMail() != null) {
					json.set("mail", personals.getMail());
				}
				if (personals.getCountry() != null) {
					json.set("country", personals.getCountry());
				}
				if (personals.getPersonalText() != null) {
					json.set("personalText", personals.getPersonalText());
				}
				if (personals.getBirthday() != 0) {
					json.object("birthday").set("__type", "Date").set("iso", formatISOTime(personals.getBirthday())).pop();
				}
				json.pop();
			}
		});
		request(builder.build());
	}

	/**
	 * Sends a request for the leaderboard data of given friends
	 * 
	 * @param facebookIds
	 *            The friend Ids
	 * @param order
	 *            For which data the leaderboard should be ordered
	 * @param keys
	 *            The keys of the data set to fetch (so overall data amount can be reduced)
	 * @param listener
	 *            The listener that will be notified
	 */
	public void requestLeaderboard(final Array<String> facebookIds, String order, String keys, RequestListener listener) {

		// create the request
		Request.Builder builder = new Request.Builder(ParseRequest.Type.LEADERBOARD);
		builder.listener(listener);
		builder.content("where", new Request.Builder.JsonContentWriter() {
			@Override
			public void write(JsonWriter json) throws IOException {
				json.object().object("facebookId").array("$in");
				for (String facebookId : facebookIds) {
					json.value(facebookId);
				}
				json.pop().pop().pop();
			}
		}, "order", order, "keys", keys);
		request(builder.build());
	}

	/**
	 * Sends a request for the leaderboard data of given range
	 * 
	 * @param limit
	 *            The amount of users to retrieve
	 * @param skip
	 *            The offset to start in the list
	 * @param order
	 *            For which data the leaderboard should be ordered
	 * @param keys
	 *            The keys of the data set to fetch (so overall data amount can be reduced)
	 * @param listener
	 *            The listener that will be notified
	 */
	public void requestLeaderboard(int limit, int skip, String order, String keys, RequestListener listener) {

		// create the request
		Request.Builder builder = new Request.Builder(ParseRequest.Type.LEADERBOARD);
		builder.listener(listener);
		builder.content("limit", limit, "skip", skip, "order", order, "keys", keys);
		request(builder.build());
	}

	/**
	 * Sends a request for the slot machine versions
	 * 
	 * @param listener
	 *            The listener to be notified on network response
	 */
	public void requestSlotMachineVersions(RequestListener listener) {

		// create the request
		Request.Builder builder = new Request.Builder(ParseRequest.Type.SLOT_MACHINES);
		builder.listener(listener);
		request(builder.build());
	}

	/**
	 * Downloads a slot machine ZIP archive
	 * 
	 * @param url
	 *            The url to request
	 * @param listener
	 *            The listener that will be notified
	 */
	public void downloadSlotMachine(String url, RequestListener listener) {
		Request.Builder builder = new Request.Builder(NetRequest.Type.SLOT_MACHINE_DOWNLOAD);
		builder.listener(listener);
		builder.pathReplacement("url", url);
		builder.timeout(0);
		request(builder.build());
	}

	/**
	 * Uploads a file to Parse
	 * 
	 * @param file
	 *            The file to upload
	 * @param name
	 *            The name of the new file on the Parse server
	 * @param listener
	 *            The listener to be notified on network response
	 */
	public void uploadFile(FileHandle file, String name, RequestListener listener) {
		Request.Builder builder = new Request.Builder(ParseRequest.Type.FILE_UPLOAD);
		builder.listener(listener);

		// path parameters
		String extension = file.extension().toLowerCase(Locale.ENGLISH);
		if (extension.equals("jpg")) {
			extension = "jpeg";
		}
		builder.pathReplacement("filename", String.format("%s.%s", name, extension));

		// content
		builder.header("Content-Type", "image/" + extension);
		builder.content(file.read(), Long.valueOf(file.length()));
		request(builder.build());
	}

	/**
	 * Completes a purchase on Parse.
	 * 
	 * @param purchase
	 *            The purchase to report
	 * @param signature
	 *            the signature that guarantees purchase integrity
	 * @param listener
	 *            The listener to be notified on network response
	 */
	public void completePurchase(final Purchase purchase, final String signature, RequestListener listener) {
		Request.Builder builder = new Request.Builder(ParseRequest.Type.COMPLETE_PURCHASE);
		builder.listener(listener);
		builder.content(new Request.Builder.JsonContentWriter() {
			@Override
			public void write(JsonWriter json) throws IOException {

				// find the game the user played last to attribute this purchase to that game
				String gameType = null;
				if (CasinoGame.game.getLastPlayedGame() != null) {
					GameType type = CasinoGame.game.getLastPlayedGame();
					switch (CasinoGame.game.getLastPlayedGame()) {
					case Slots:
						gameType = CasinoGame.game.getLastPlayedCategory().getId();
						break;
					default:
						gameType = type.toString();
						break;
					}
				}

				// create the JSON string
				json.object().set("productId", purchase.getProduct().getId()).set("receipt", purchase.getReceipt())
						.set("transactionId", purchase.getTransactionId()).set("purchaseDate", purchase.getDate())
						.set("userId", CasinoGame.user.getUserId()).set("currency", purchase.getProduct().getCurrency())
						.set("price", purchase.getProduct().getPrice()).set("country", CasinoGame.user.getCountryCode())
						.set("level", CasinoGame.user.getLevel()).set("totalSpins", CasinoGame.user.getTotalSpins())
						.set("totalWinningSpins", CasinoGame.user.getTotalWinningSpins())
						.set("totalWinnings", CasinoGame.user.getWinnings())
						.set("offer", purchase.getOffer()).set("platform", Gdx.app.getType().name()).set("testing", false);
				if (gameType != null) {
					json.set("game", gameType);
				}
				if (CasinoGame.facebook.getUserProfile() != null) {
					json.set("facebookId", CasinoGame.facebook.getUserProfile().getId());
				}
				if (Screens.getCurrentScreen() != null) {
					json.set("screen", Screens.getCurrentScreen().toString());
				}
				if (signature != null) {
					json.set("signature", signature);
				}
				json.pop();
			}
		});
		request(builder.build());
	}

	/**
	 * Adds a request to the network thread
	 * 
	 * @param request
	 *            The request to add
	 */
	private void request(Request request) {

		// retry until the network thread accepts the request
		while (!NetworkThread.getInstance().request(request)) {
		}
	}

	/**
	 * Formats a time
	 * 
	 * @param time
	 *            The date to format
	 * @return The formated string in ISO format
	 */
	public String formatISOTime(Date time) {
		return formatISOTime(time.getTime());
	}

	/**
	 * Formats a time
	 * 
	 * @param time
	 *            The time in milliseconds (to UNIX origin)
	 * @return The formated string in ISO format
	 */
	public String formatISOTime(long time) {
		return isoDateFormat.format(new Date(time));
	}

	/**
	 * Parses a time string from Parse
	 * 
	 * @param time
	 *            The time in ISO string format
	 * @return The time in milliseconds (to UNIX origin)
	 */
	public long parseISOTime(String time) {
		try {
			return isoDateFormat.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Handles a response from the server
	 * 
	 * @param request
	 *            The request that has been done
	 * @param response
	 *            The response that has been generated
	 */
	protected void handleServerResponse(Request request, Response response) {

		Util.log("Server", "Handling %s response \"%s\"...", response.result, response.requestType);

		// notify listener
		if (request.listener != null) {

			// publish data
			request.listener.onResponse(response);
		} else {

			// handle response automatically
			if (response.requestType instanceof ParseRequest.Type) {
				switch ((ParseRequest.Type) response.requestType) {
				case CONFIG:
					if (response.result == Response.Result.SUCCESS) {
						JsonValue root = response.getContentAsJson();
						if (root != null) {
							JsonValue defaults = root.get("params");
							if (defaults != null) {
								CasinoGame.settings.readConfig(defaults);
								// Requested once per call, after all keys are stored, even when no key matched.
								CasinoGame.shop.requestProducts();
							}
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Dispose of the server, stop the network thread
	 */
	public void dispose() {
		try {
			NetworkThread.getInstance().shutDown();
		} catch (InterruptedException e) {}
	}
}
