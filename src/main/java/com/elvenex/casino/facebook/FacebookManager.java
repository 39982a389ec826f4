/*
 * Coordinates the game's Facebook features: login state, the cached profile, permission checks,
 * user pictures and incoming app requests, with platform calls delegated to the injected
 * Services.FacebookManaging. Login first stores the login preference in settings. It then either
 * reports the current profile or asks the platform for read permissions, and it undoes the login
 * if friends access is declined. On success it caches the profile, may fetch gender and e-mail,
 * and may authenticate with the game backend. The profile lives in settings and is refreshed from
 * the platform at most every ten minutes. User pictures are looked up in memory, then on disk,
 * then downloaded. App requests are fetched, any gifts in them are added to the gift manager, and
 * each handled request is deleted from Facebook.
 */
package com.elvenex.casino.facebook;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StreamUtils;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.Services;
import com.elvenex.casino.facebook.friends.FacebookFriendsManager;
import com.elvenex.casino.facebook.gifts.FacebookGift;
import com.elvenex.casino.facebook.gifts.FacebookGiftManager;
import com.elvenex.casino.facebook.leaderboard.LeaderboardManager;
import com.elvenex.casino.facebook.requests.FacebookGameRequest;
import com.elvenex.casino.facebook.requests.FacebookRequest;
import com.elvenex.casino.facebook.requests.FacebookRequestListener;
import com.elvenex.casino.facebook.share.FacebookShareManager;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.scene.dialog.GiftsDialog;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.server.RequestListener;
import com.elvenex.casino.server.Response;
import com.elvenex.casino.settings.SettingsManager;
import com.elvenex.casino.user.PersonalUserData;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class FacebookManager {

    private static final String TAG = FacebookManager.class.getSimpleName();
    /**
     * Read permissions asked for at login. A declined "user_friends" undoes the login, while a
     * declined "email" only skips requestMe.
     */
    private static final String[] READ_PERMISSIONS = { "user_friends", "email" };
    /**
     * Folder where downloaded user pictures are saved, as fb<id>.jpg.
     */
    private static final String USERPIC_STORAGE_PATH = "com.elvenex.casino/facebook";

    /**
     * Minimum age of the cached profile before getUserProfile asks the platform again: 600000 ms,
     * which is 10 minutes.
     */
    private static final long PROFILE_FETCH_MIN_INTERVAL = 600000L;
    /**
     * Minimum gap between login dialog prompts: 172800000 ms, which is 48 hours.
     */
    private static final long LOGIN_DIALOG_SHOW_INTERVAL = 172800000L;

    /**
     * User pictures kept in memory by Facebook id and filled by requestUserPic; this class only
     * adds entries and never removes them.
     */
    private final ObjectMap<String, Drawable> userPics;
    private final Services.FacebookManaging services;
    private final FacebookFriendsManager friends;
    private final FacebookShareManager sharing;
    private final LeaderboardManager leaderboard;
    private final FacebookGiftManager gifts;
    /**
     * Time in ms of the last successful platform profile fetch. It starts at 0, so the first
     * getUserProfile call queries the platform.
     */
    private long lastProfileFetched;
    /**
     * Time in ms of the last login prompt, checked by shouldShowLoginDialog and set by
     * showLoginDialog.
     */
    private long lastLoginDialogShowed;

    /**
     * Creates the sub-managers and warms the profile cache; that first getUserProfile call may
     * already store a platform profile in settings and overwrite the nickname.
     */
    public FacebookManager(Services.FacebookManaging services) {
        this.services = services;
        friends = new FacebookFriendsManager();
        sharing = new FacebookShareManager();
        leaderboard = new LeaderboardManager();
        gifts = new FacebookGiftManager();
        userPics = new ObjectMap<String, Drawable>();
        // The time is set one hour in the past, so the first prompt becomes possible 47 hours
        // after construction instead of 48: (t - 1h) + 48h < now holds once now > t + 47h.
        lastLoginDialogShowed = System.currentTimeMillis() - 3600000L;

        // Cache user profile
        getUserProfile();
    }

    /**
     * Same as login(true, listener), which also authenticates the user with the game backend after
     * a fresh login.
     */
    public void login(FacebookLoginListener listener) {
        login(true, listener);
    }

    /**
     * The preference is stored before the outcome is known, so a cancelled or failed login still
     * leaves prefersFacebookLogin true.
     */
    public void login(boolean authenticateWithParse, final FacebookLoginListener listener) {
        // Store login preference
        setPrefersFacebookLogin(true);

        // If already logged in, the platform login is skipped: the listener gets the current
        // profile and a null declined set right away.
        if (services.isLoggedIn()) {
            if (listener != null) {
                listener.onSuccess(getUserProfile(), null);
            }
            Screens.ui.updateBottomBar();

        }
        else {
            // This is read before login because a successful login caches a profile, which would
            // make isRegistered true. The saved value tells authenticateWithFacebook whether this
            // is a first-time registration.
            final boolean wasRegistered = isRegistered();
            services.loginWithReadPermissions(Arrays.asList(READ_PERMISSIONS), new FacebookLoginListener() {
                @Override
                public void onSuccess(FacebookUserProfile profile, Set<String> declinedPermissions) {
                    // Without friends access the login counts as a failure: the session is
                    // dropped, an alert is shown, and the caller gets onError(null).
                    if (declinedPermissions != null && declinedPermissions.contains("user_friends")) {
                        // Logout user, fetched permissions are not sufficient
                        services.logout();
                        Screens.ui.showAlert(Language.get("facebook.login.error.permissions.title"), Language.get("facebook.login.error.permissions.message"));

                        if (listener != null) {
                            listener.onError(null);
                        }
                    }
                    else {
                        // Enable default sharing
                        CasinoGame.facebook.getShareManager().setSharesByDefault(true);

                        // Update cached user profile
                        if (profile != null) {
                            setUserProfile(profile);
                        }

                        // Fetch personal data unless the e-mail permission was declined
                        if (declinedPermissions == null || !declinedPermissions.contains("email")) {
                            requestMe();
                        }

                        // Authenticate user
                        if (authenticateWithParse) {
                            // Passes true only when no profile was cached before this login began.
                            CasinoGame.user.authenticateWithFacebook(wasRegistered == false);
                        }

                        // Success
                        if (listener != null) {
                            // The caller always gets null for the declined set, even when "email"
                            // was declined and requestMe was skipped.
                            listener.onSuccess(profile, null);
                        }
                        Screens.ui.updateBottomBar();
                    }
                }

                @Override
                public void onError(String error) {
                    // Every platform error shows the same generic alert before the error string is
                    // passed on.
                    Screens.ui.showAlert(Language.get("facebook.login.error.unknown.title"), Language.get("facebook.login.error.unknown.message"));
                    if (listener != null) {
                        listener.onError(error);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
    }

    /**
     * Clears the preference so shouldShowLoginDialog may offer the login again; this method leaves
     * the cached profile in settings untouched.
     */
    public void logout() {
        // Store login preference
        setPrefersFacebookLogin(false);

        // Logout
        services.logout();

        Screens.ui.updateBottomBar();
    }

    /**
     * Reads me/permissions and logs in again with publish permissions, but only for those not yet
     * granted. The listener gets onSuccess(null) when nothing is missing or the second login
     * grants everything. It gets onError(null) when there is no session or some permissions remain
     * declined.
     */
    public void requestPermissionsIfNecessary(final List<String> permissions, final FacebookRequestListener listener) {
        if (isLoggedIn()) {
            request(new FacebookRequest.Builder()
                    .path("me/permissions")
                    .httpMethod("GET")
                    .listener(new FacebookRequestListener() {
                        @Override
                        public void onSuccess(JsonValue result) {
                            // Starts from every wanted permission and strikes out each one the
                            // graph reports as granted. Example: wanted [user_friends, email],
                            // data has user_friends "granted" and email "declined", so [email]
                            // remains and triggers a new login.
                            List<String> declinedPermissions = new ArrayList<String>(permissions);
                            for (JsonValue child = result.getChild("data"); child != null; child = child.next) {
                                // An entry without a "permission" or "status" key yields null and
                                // is never counted as granted.
                                String permission = child.getString("permission", null);
                                boolean granted = "granted".equals(child.getString("status", null));
                                if (granted && declinedPermissions.contains(permission)) {
                                    declinedPermissions.remove(permission);
                                }
                            }
                            if (declinedPermissions.size() == 0) {
                                if (listener != null) {
                                    listener.onSuccess(null);
                                }
                            }
                            else {
                                // Login again to request the declined permissions
                                services.loginWithPublishPermissions(declinedPermissions, new FacebookLoginListener() {
                                    @Override
                                    public void onSuccess(FacebookUserProfile profile, Set<String> declinedPermissions) {
                                        if (listener != null) {
                                            // A non-empty declined set after the second login is
                                            // reported as an error with no message.
                                            if (declinedPermissions != null && declinedPermissions.size() > 0) {
                                                listener.onError(null);
                                            }
                                            else {
                                                listener.onSuccess(null);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {
                                        if (listener != null) {
                                            listener.onError(error);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (listener != null) {
                                            listener.onCancel();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if (listener != null) {
                                listener.onError(error);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .build()
            );
        }
        else {
            // Without a session no permission check is made.
            if (listener != null) {
                listener.onError(null);
            }
        }
    }

    /**
     * Fetches the "me" node, copies gender and e-mail into the personal data when present, then
     * saves and synchronizes. Errors and cancels are silently ignored.
     */
    public void requestMe() {
        request(new FacebookRequest.Builder()
                .path("me")
                .listener(new FacebookRequestListener() {
                    @Override
                    public void onSuccess(JsonValue result) {
                        PersonalUserData userData = CasinoGame.user.getPersonalData();

                        // Store gender
                        String gender = result.getString("gender", null);
                        if (gender != null) {
                            // Only the first character is used as the key; for example "female"
                            // passes "f" to Gender.fromKey.
                            userData.setGender(PersonalUserData.Gender.fromKey(String.valueOf(gender.charAt(0))));
                        }

                        // Store e-mail
                        String email = result.getString("email", null);
                        if (email != null) {
                            userData.setEmail(email);
                        }

                        // Update user data
                        CasinoGame.user.savePersonalData();
                        CasinoGame.user.synchronize(false);
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build()
        );
    }

    /**
     * All given requests are passed to the platform in a single call.
     */
    public void request(FacebookRequest... requests) {
        services.request(requests);
    }

    public void requestGameDialog(FacebookGameRequest request) {
        services.requestGameDialog(request);
    }

    /**
     * A missing setting counts as false.
     */
    public boolean prefersFacebookLogin() {
        Boolean prefersFacebook = (Boolean) CasinoGame.settings.get(SettingsManager.Setting.UserPrefersFacebookLogin);
        return prefersFacebook == null ? false : prefersFacebook;
    }

    private void setPrefersFacebookLogin(boolean prefersFacebook) {
        CasinoGame.settings.store(SettingsManager.Setting.UserPrefersFacebookLogin, Boolean.valueOf(prefersFacebook));
    }

    public boolean isLoggedIn() {
        return services.isLoggedIn();
    }

    /**
     * Returns the profile cached in settings, and refreshes it from the platform when nothing is
     * cached or the last fetch is too old.
     */
    public FacebookUserProfile getUserProfile() {
        // Is profile cached?
        FacebookUserProfile profile = (FacebookUserProfile) CasinoGame.settings.get(SettingsManager.Setting.UserFacebookProfile);
        // Example: fetched at t=0, a call at t=500000 returns the cache, while a call at t=700000
        // refetches because 0+600000 < 700000.
        if (profile == null || lastProfileFetched + PROFILE_FETCH_MIN_INTERVAL < System.currentTimeMillis()) {
            // Is user logged-in with Facebook?
            FacebookUserProfile currentProfile = services.getCurrentProfile();
            // With no platform profile, the cached one (possibly null) is returned and the
            // timestamp is not touched, so the next call tries the platform again.
            if (currentProfile != null) {
                lastProfileFetched = System.currentTimeMillis();
                setUserProfile(currentProfile);
                return currentProfile;
            }
        }
        return profile;
    }

    /**
     * A null profile is ignored. Otherwise the profile is written to settings, and a non-null name
     * also replaces the nickname, which is then saved and synchronized.
     */
    public void setUserProfile(FacebookUserProfile profile) {
        if (profile != null) {
            // Cache profile
            CasinoGame.settings.store(SettingsManager.Setting.UserFacebookProfile, profile, true);

            // Store nickname
            if (profile.getName() != null) {
                CasinoGame.user.getPersonalData().setNickname(profile.getName());
                CasinoGame.user.savePersonalData();

                // Update user data
                CasinoGame.user.synchronize(false);
            }
        }
    }

    /**
     * Depends only on a cached or current profile existing, not on isLoggedIn.
     */
    public boolean isRegistered() {
        return getUserProfile() != null;
    }

    /**
     * Prompts only users who have not chosen Facebook login, are not logged in, and were not
     * prompted in the last 48 hours.
     */
    public boolean shouldShowLoginDialog() {
        return !prefersFacebookLogin() && !isLoggedIn() && lastLoginDialogShowed + LOGIN_DIALOG_SHOW_INTERVAL < System.currentTimeMillis();
    }

    public void showLoginDialog() {
        // Stamping the time before showing the dialog restarts the 48-hour wait.
        lastLoginDialogShowed = System.currentTimeMillis();
        Screens.ui.showDialog(DialogType.LOGIN);
    }

    /**
     * Looks up the picture in the memory map, then in a file on external storage, then downloads
     * it as 150x150 from the Graph picture endpoint, saves it and decodes it. Each decoded picture
     * is stored in userPics, so later calls reuse the same Drawable. The listener is called
     * without a null check, so it must not be null.
     */
    public void requestUserPic(final String id, final FacebookUserPicRequestListener listener) {
        if (userPics.containsKey(id)) {
            // A memory hit calls back synchronously, before requestUserPic returns.
            listener.onSuccess(userPics.get(id));
        }
        else {
            // Example: id "123" gives "com.elvenex.casino/facebook/fb123.jpg".
            final String path = String.format("%s/fb%s.jpg", USERPIC_STORAGE_PATH, id);
            // The existing-file lookup reads external storage only.
            final FileHandle file = Gdx.files.external(path);

            // Load existing file
            if (file.exists()) {
                try {
                    Texture texture = new Texture(file);
                    // Linear filtering smooths the picture when it is scaled; a freshly downloaded
                    // picture is created without setting this filter.
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                    Drawable drawable = new TextureRegionDrawable(new TextureRegion(texture));
                    userPics.put(id, drawable);
                    listener.onSuccess(drawable);
                }
                catch (Exception e) {
                    Util.log(TAG, "User picture request failed: %s", e);
                    // An undecodable file reports onError and stays on disk, so later calls find
                    // it again.
                    listener.onError();
                }
            }
            // Download file
            else {
                // Asks the Graph API for the 150x150 picture of this id.
                CasinoGame.server.downloadPicture(String.format("https://graph.facebook.com/%s/picture?width=150&height=150", id), new RequestListener() {
                    @Override
                    public void onResponse(Response response) {
                        // SUCCESS streams the body to disk, ERROR logs and fails, and any other
                        // result is reported to the listener as a cancel.
                        switch (response.result) {
                            case SUCCESS:
                                // Prepare file streams
                                InputStream is = response.getContentAsStream();
                                // Saves to local storage when external storage is unavailable.
                                FileHandle file = (Gdx.files.isExternalStorageAvailable() ? Gdx.files.external(path) : Gdx.files.local(path));
                                // write(false) replaces any existing file rather than appending to
                                // it.
                                final BufferedOutputStream bos = new BufferedOutputStream(file.write(false));
                                final BufferedInputStream bis = new BufferedInputStream(is);

                                // Write bitmap to file
                                final byte buf[] = new byte[16384];
                                try {
                                    do {
                                        int numBytesRead = bis.read(buf);
                                        if (numBytesRead <= 0) {
                                            break;
                                        }
                                        bos.write(buf, 0, numBytesRead);
                                    } while (true);
                                    // The data is flushed and both streams are closed before the
                                    // file is read back for decoding.
                                    bos.flush();
                                    bos.close();
                                    bis.close();

                                    final FileHandle handle = file;
                                    // A Texture needs the GL context, so decoding and the success
                                    // callback are posted to the libGDX render thread.
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (handle.exists()) {
                                                try {
                                                    Texture texture = new Texture(handle);

                                                    Drawable drawable = new TextureRegionDrawable(new TextureRegion(texture));
                                                    userPics.put(id, drawable);
                                                    listener.onSuccess(drawable);
                                                }
                                                catch (Exception e) {
                                                    Util.log(TAG, "User picture request failed: %s", e);
                                                    listener.onError();
                                                }
                                            }
                                            else {
                                                Util.log(TAG, "User picture request failed: picture file not found!");
                                                listener.onError();
                                            }
                                        }
                                    });
                                }
                                catch (IOException e) {
                                    Util.log(TAG, "User picture request failed: %s", e);
                                    // The error callback is posted too, matching the thread used
                                    // by the success path.
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onError();
                                        }
                                    });
                                }
                                finally {
                                    // closeQuietly releases both streams even after an
                                    // IOException.
                                    StreamUtils.closeQuietly(bos);
                                    StreamUtils.closeQuietly(bis);
                                }
                                break;

                            // Unlike the SUCCESS branch, the ERROR and default branches call the
                            // listener directly, without postRunnable.
                            case ERROR:
                                Util.log(TAG, "User picture request failed: %s", response.error);
                                listener.onError();
                                break;

                            default:
                                listener.onCancel();
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles each entry under "data" and queues a DELETE for its id, then sends all deletes
     * together. Example: three pending requests lead to three handleRequest calls and one request
     * call carrying three DELETEs. A null result or missing "data" does nothing.
     */
    private final FacebookRequestListener requestAllAppRequestsListener = new FacebookRequestListener() {
        @Override
        public void onSuccess(JsonValue result) {
            if (result == null) return;

            JsonValue data;
            if ((data = result.get("data")) != null) {
                Array<FacebookRequest> deleteRequests = new Array<FacebookRequest>(FacebookRequest.class);
                for (JsonValue dataChild = data.child; dataChild != null; dataChild = dataChild.next) {
                    // Handle received request
                    String id = handleRequest(dataChild);

                    // Delete request from Facebook
                    deleteRequests.add(new FacebookRequest.Builder().path(id).httpMethod("DELETE").build());
                }

                // Send requests to Facebook
                if (deleteRequests.size > 0) {
                    // The Array was created with FacebookRequest.class, so toArray returns a
                    // FacebookRequest[] that fits the varargs parameter.
                    request(deleteRequests.toArray());
                }
            }
        }

        @Override
        public void onError(String error) {
            Util.log(TAG, "Requesting all app requests failed: %s", error);
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Handles one fetched request and deletes it from Facebook; errors and cancels are ignored.
     */
    private final FacebookRequestListener requestAppRequestListener = new FacebookRequestListener() {
        @Override
        public void onSuccess(JsonValue result) {
            // Handle received request
            String id = handleRequest(result);

            // Delete request from Facebook
            request(new FacebookRequest.Builder().path(id).httpMethod("DELETE").build());
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * The result is handled by requestAllAppRequestsListener, which processes and deletes every
     * pending request.
     */
    public void requestAllAppRequests() {
        FacebookRequest.Builder builder = new FacebookRequest.Builder();
        builder.path("/me/apprequests");
        builder.listener(requestAllAppRequestsListener);
        request(builder.build());
    }

    /**
     * The result is handled by requestAppRequestListener.
     */
    public void requestAppRequest(String requestId) {
        FacebookRequest.Builder builder = new FacebookRequest.Builder();
        builder.path(requestId);
        builder.listener(requestAppRequestListener);
        request(builder.build());
    }

    // ~~~~ Sub-modules ~~~~

    public FacebookFriendsManager getFriendsManager() {
        return friends;
    }

    public FacebookShareManager getShareManager() {
        return sharing;
    }

    public LeaderboardManager getLeaderboardManager() {
        return leaderboard;
    }

    public FacebookGiftManager getGiftManager() {
        return gifts;
    }

    // ~~~~ Helpers ~~~~

    private String handleRequest(JsonValue json) {
        // Adds a gift to the inventory when the request's data holds a "gift" key, refreshes the
        // bottom bar and gifts dialog, and returns the request id to delete.
        JsonValue data = json.get("data");
        if (data != null && data.has("gift")) {
            FacebookGift gift = new FacebookGift(data);

            // Add gift to inventory
            gifts.addGift(gift);

            // Refresh bottom bar
            Screens.ui.updateBottomBar();

            // Update gifts dialog
            GiftsDialog dialog = (GiftsDialog) Screens.ui.getDialog(DialogType.GIFTS);
            // getDialog must return a GiftsDialog here, because it is cast and used without a null
            // check.
            dialog.update();
        }

        // Strip the suffix after '_' from the request id
        String id = json.getString("id", null);
        // Example: "123_456" becomes "123", and an id without '_' is returned whole. The "id"
        // field must be present, since indexOf is called on it directly.
        int index = id.indexOf('_');
        if (index != -1) {
            id = id.substring(0, index);
        }
        return id;
    }

}
