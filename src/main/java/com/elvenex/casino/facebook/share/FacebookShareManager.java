/*
 * Publishes a share through a chain of callbacks. It logs in if needed, checks the per-share
 * cooldown and requests publish permission. It then POSTs to me/feed and, on success, pays any
 * reward, records the share time and logs an event. Cooldown times live in one settings map keyed
 * by share id, with the times held as strings. If login cancels or fails, or if the permission or
 * post step is cancelled, the shares-by-default setting is turned off. The class also opens the
 * invite dialog and reads that default flag.
 */
package com.elvenex.casino.facebook.share;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.facebook.FacebookLoginListener;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.facebook.requests.FacebookGameRequest;
import com.elvenex.casino.facebook.requests.FacebookGameRequestListener;
import com.elvenex.casino.facebook.requests.FacebookRequest;
import com.elvenex.casino.facebook.requests.FacebookRequestListener;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.settings.SettingsManager;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FacebookShareManager {

	/**
	 * Error code given to the listener while a share is still cooling down; displayErrorDialog
	 * shows no alert for it.
	 */
	public static final String CANNOT_SHARE_ERROR = "CANT_SHARE";

	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

	public void share(final FacebookShare share, final Object[] messageParams, final FacebookRequestListener listener) {

		if (!CasinoGame.facebook.isLoggedIn()) {

			CasinoGame.facebook.login(new FacebookLoginListener() {

				@Override
				public void onSuccess(FacebookUserProfile user, Set<String> declinedPermissions) {
					// After a successful login the method calls itself again, which now takes the
					// logged-in branch.
					share(share, messageParams, listener);
				}

				@Override
				public void onError(String error) {
					// A failed login also stores false for shares-by-default, so sharesByDefault()
					// returns false from then on.
					CasinoGame.facebook.getShareManager().setSharesByDefault(false);
					if (listener != null) listener.onError(error);
				}

				@Override
				public void onCancel() {
					CasinoGame.facebook.getShareManager().setSharesByDefault(false);
					if (listener != null) listener.onCancel();
				}
			});

		} else {

			// The cooldown is checked only once logged in; a share still waiting reports
			// CANT_SHARE to the listener with no dialog.
			if (!canShare(share)) {
				if (listener != null) listener.onError(CANNOT_SHARE_ERROR);
			} else {

				CasinoGame.facebook.requestPermissionsIfNecessary(PUBLISH_PERMISSIONS, new FacebookRequestListener() {

					@Override
					public void onSuccess(JsonValue result) {

						Map<String, String> parameters = new HashMap<String, String>();
						// Text keys are built from the share id, e.g.
						// facebook.share.levelup.description; only the description receives
						// messageParams.
						parameters.put("description", Language.get(String.format("facebook.share.%s.description", share.getId()), messageParams));
						parameters.put("name", Language.get(String.format("facebook.share.%s.title", share.getId())));
						parameters.put("link", CasinoGame.events.getAppShareURL());
						parameters.put("caption", Language.get("app.name"));
						// The picture is the share URL with the share's relative image path
						// appended by plain string concatenation, e.g. the share URL followed by
						// img/share/level_up.png.
						parameters.put("picture", CasinoGame.events.getAppShareURL() + share.getPictureLink());

						FacebookRequest request = new FacebookRequest.Builder().path("me/feed").parameters(parameters).httpMethod("POST").listener(new FacebookRequestListener() {

							@Override
							public void onSuccess(JsonValue result) {

								// The reward and cooldown apply only after the post succeeds;
								// shares built without them hold 0 for both and skip these steps.
								if (share.getRewardAmount() > 0) {
									CasinoGame.user.addCredits(share.getRewardAmount());
									CasinoGame.user.synchronize(false);
								}

								if (share.getWaitTime() > 0) setLastShareTime(share, System.currentTimeMillis());

								CasinoGame.events.logEvent(LogEvent.FacebookShare, "type", share.getId(), "level", CasinoGame.user.getLevel(), "time", Util.formatDayTime(true));

								if (listener != null) listener.onSuccess(result);
							}

							@Override
							public void onError(String error) {
								// Post errors show an alert and are then passed to the caller; a
								// cancelled post instead clears the default-share flag.
								displayErrorDialog(error);
								if (listener != null) listener.onError(error);
							}

							@Override
							public void onCancel() {
								CasinoGame.facebook.getShareManager().setSharesByDefault(false);
								if (listener != null) listener.onCancel();
							}
						}).build();

						CasinoGame.facebook.request(request);
					}

					@Override
					public void onError(String error) {
						displayErrorDialog(error);
						if (listener != null) listener.onError(error);
					}

					@Override
					public void onCancel() {
						CasinoGame.facebook.getShareManager().setSharesByDefault(false);
						if (listener != null) listener.onCancel();
					}
				});
			}
		}
	}

	private void displayErrorDialog(String error) {

		// A null error gets the generic title and message, CANT_SHARE gets no alert, and any other
		// text is shown as the message under the generic title.
		String title = null, message = null;

		if (error == null) {
			title = Language.get("facebook.share.error.unknown.title");
			message = Language.get("facebook.share.error.unknown.message");
		} else if (!error.equals(CANNOT_SHARE_ERROR)) {
			title = Language.get("facebook.share.error.unknown.title");
			message = error;
		}

		if (title != null && message != null) Screens.ui.showAlert(title, message);
	}

	private boolean canShare(FacebookShare share) {
		// True when the share has no cooldown or when last time + wait has passed; a share never
		// made reads as time 0, so it is allowed at once.
		return share.getWaitTime() <= 0 || getLastShareTime(share) + share.getWaitTime() <= System.currentTimeMillis();
	}

	public long getShareWaitTime(FacebookShare share) {
		// Returns the remaining cooldown in ms, clamped at 0. For example, a share made 1 hour ago
		// with a 4-hour wait gives 10,800,000. Shares with no wait time never store a time, so
		// they give 0.
		return Math.max(0, getLastShareTime(share) + share.getWaitTime() - System.currentTimeMillis());
	}

	@SuppressWarnings("unchecked")
	private long getLastShareTime(FacebookShare share) {

		// Times are parsed from strings with Long.valueOf; a missing map or a missing key both
		// mean never shared, which reads as 0.
		ObjectMap<String, String> shareTimes = (ObjectMap<String, String>) CasinoGame.settings.get(SettingsManager.Setting.FacebookShareTimes);

		if (shareTimes != null && shareTimes.containsKey(share.getId())) {
			return Long.valueOf(shareTimes.get(share.getId()));
		} else {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	private void setLastShareTime(FacebookShare share, long time) {

		ObjectMap<String, String> shareTimes = (ObjectMap<String, String>) CasinoGame.settings.get(SettingsManager.Setting.FacebookShareTimes);
		// Creates the map on first use; the whole map is then stored back under the single
		// FacebookShareTimes setting.
		if (shareTimes == null) shareTimes = new ObjectMap<String, String>();
		shareTimes.put(share.getId(), String.valueOf(time));

		CasinoGame.settings.store(SettingsManager.Setting.FacebookShareTimes, shareTimes);
	}

	public void invite(FacebookGameRequestListener listener) {

		if (!CasinoGame.facebook.isLoggedIn()) {
			// Without a session the invite is reported as cancelled, and no login is started.
			if (listener != null) listener.onCancel();

		} else {

			// The dialog is filtered to friends who are not yet app users.
			FacebookGameRequest request = new FacebookGameRequest.Builder().title(Language.get("facebook.invite.title")).message(Language.get("facebook.invite.message"))
					.filter(FacebookGameRequest.Filter.AppNonUsers).listener(listener).build();

			CasinoGame.facebook.requestGameDialog(request);
		}
	}

	public void setSharesByDefault(boolean sharesByDefault) {
		CasinoGame.settings.store(SettingsManager.Setting.FacebookSharesByDefault, sharesByDefault);
	}

	public boolean sharesByDefault() {

		Boolean sharesByDefault = (Boolean) CasinoGame.settings.get(SettingsManager.Setting.FacebookSharesByDefault);

		// If the flag was never stored it follows the login state; a stored true still needs a
		// live login.
		return sharesByDefault == null ? CasinoGame.facebook.isLoggedIn() : sharesByDefault && CasinoGame.facebook.isLoggedIn();
	}
}
