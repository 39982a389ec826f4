/*
 * Stand-in for the device's Facebook SDK (login, Graph requests, the game-request dialog). It
 * signs in a local player without asking and answers the Graph paths the game uses from what it
 * holds in memory: the player, the permissions granted to the session, two friends (one plays the
 * game, one does not) and the game requests sent to each of them. Nothing leaves the machine and
 * nothing outlives the run. Answers come on the GL thread, as the game's callers expect.
 */
package com.elvenex.casino.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SerializationException;
import com.elvenex.casino.Services;
import com.elvenex.casino.facebook.FacebookLoginListener;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.facebook.requests.FacebookGameRequest;
import com.elvenex.casino.facebook.requests.FacebookRequest;
import com.elvenex.casino.facebook.requests.FacebookRequestListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Unlike the Facebook SDK, nothing here opens a dialog or reaches the network: a login grants
 * whatever is asked, Graph calls are answered from the fields below, and game requests are
 * delivered into in-memory inboxes the moment they are sent.
 */
class DesktopFacebook implements Services.FacebookManaging {

    private static final String TAG = "DesktopFacebook";
    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

    private static final String ME = "100000000000001";
    private static final String[] FRIEND_IDS = { "100000000000002", "100000000000003" };
    private static final String[] FRIEND_NAMES = { "Sam Player", "Robin Nonplayer" };
    private static final boolean[] FRIEND_INSTALLED = { true, false };

    private final Array<String> permissions = new Array<String>();
    /** Game requests by recipient id; each entry is in the shape /me/apprequests lists. */
    private final ObjectMap<String, Array<JsonValue>> requests = new ObjectMap<String, Array<JsonValue>>();
    private FacebookUserProfile profile;
    private long expires;
    private int lastId;

    /** The name of a person this stand-in knows (the player or a friend), or null. */
    static String name(String id) {
        if (ME.equals(id)) {
            return "Local Player";
        }
        for (int i = 0; i < FRIEND_IDS.length; i++) {
            if (FRIEND_IDS[i].equals(id)) {
                return FRIEND_NAMES[i];
            }
        }
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        return profile != null && expires > System.currentTimeMillis();
    }

    @Override
    public FacebookUserProfile getCurrentProfile() {
        return profile;
    }

    @Override
    public void loginWithPublishPermissions(List<String> permissions, FacebookLoginListener l) {
        login(permissions, l);
    }

    @Override
    public void loginWithReadPermissions(List<String> permissions, FacebookLoginListener l) {
        login(permissions, l);
    }

    /** The local player grants every permission asked for. */
    private void login(List<String> permissions, final FacebookLoginListener l) {
        if (profile == null) {
            long now = System.currentTimeMillis();
            expires = now + TOKEN_LIFETIME;
            profile = new FacebookUserProfile(ME, name(ME), "Local", "local-token-" + now, expires);
        }
        for (String permission : permissions) {
            if (!this.permissions.contains(permission, false)) {
                this.permissions.add(permission);
            }
        }
        Gdx.app.log(TAG, "Logged in as " + profile.getName() + " with " + this.permissions);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                l.onSuccess(profile, new HashSet<String>());
            }
        });
    }

    @Override
    public void logout() {
        profile = null;
        permissions.clear();
        Gdx.app.log(TAG, "Logged out");
    }

    @Override
    public void request(FacebookRequest... requests) {
        for (final FacebookRequest request : requests) {
            String error = null;
            JsonValue result = null;
            if (!isLoggedIn()) {
                error = "Not logged in";
            } else {
                try {
                    // Only the few paths that answer handles are served. Any other path ends in
                    // onError with a plain message, where the Graph API would serve it or return
                    // its own error object.
                    result = copy(answer(request.getHttpMethod(), request.getPath().replaceFirst("^/", "")));
                } catch (IllegalArgumentException e) {
                    error = e.getMessage();
                }
            }
            Gdx.app.log(TAG, request.getHttpMethod() + " " + request.getPath() + " -> " + (error != null ? error : result.toJson(JsonWriter.OutputType.json)));
            final FacebookRequestListener listener = request.getListener();
            if (listener != null) {
                final String message = error;
                final JsonValue body = result;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            listener.onError(message);
                        } else {
                            listener.onSuccess(body);
                        }
                    }
                });
            }
        }
    }

    /** The Graph answer for a path without its leading slash; unknown paths throw. */
    private JsonValue answer(String method, String path) {
        if ("GET".equals(method)) {
            if (path.equals("me")) {
                return object("id", ME, "name", profile.getName(), "first_name", profile.getShortName(),
                        "gender", "male", "email", "local.player@example.com");
            }
            if (path.equals("me/permissions")) {
                JsonValue data = new JsonValue(JsonValue.ValueType.array);
                for (String permission : permissions) {
                    data.addChild(object("permission", permission, "status", "granted"));
                }
                return object("data", data);
            }
            if (path.equals("me/friends")) {
                JsonValue data = new JsonValue(JsonValue.ValueType.array);
                for (int i = 0; i < FRIEND_IDS.length; i++) {
                    data.addChild(object("id", FRIEND_IDS[i], "name", FRIEND_NAMES[i], "installed", FRIEND_INSTALLED[i]));
                }
                return object("data", data);
            }
            if (path.equals("me/apprequests")) {
                JsonValue data = new JsonValue(JsonValue.ValueType.array);
                for (JsonValue request : inbox(ME)) {
                    data.addChild(copy(request));
                }
                return object("data", data);
            }
            JsonValue request = find(path);
            if (request != null) {
                return copy(request);
            }
        } else if ("DELETE".equals(method)) {
            JsonValue request = find(path);
            if (request != null) {
                inbox(ME).removeValue(request, true);
                return object("success", true);
            }
        } else if ("POST".equals(method) && path.equals("me/feed")) {
            // Nothing is stored for the post and only a new id comes back, unlike the Graph API,
            // which publishes the post to the feed.
            return object("id", ME + "_" + (++lastId));
        }
        throw new IllegalArgumentException("Unknown Graph path: " + method + " " + path);
    }

    @Override
    public void requestGameDialog(final FacebookGameRequest request) {
        // Without chosen recipients the player picks every friend the dialog offers.
        List<String> to = request.getTo();
        if (to == null || to.isEmpty()) {
            to = request.getSuggestions();
        }
        if (to == null || to.isEmpty()) {
            to = new ArrayList<String>();
            for (int i = 0; i < FRIEND_IDS.length; i++) {
                if (request.getFilter() == FacebookGameRequest.Filter.None
                        || FRIEND_INSTALLED[i] == (request.getFilter() == FacebookGameRequest.Filter.AppUsers)) {
                    to.add(FRIEND_IDS[i]);
                }
            }
        }
        final JsonValue result;
        if (!isLoggedIn() || to.isEmpty()) {
            result = null;
        } else {
            String id = String.valueOf(++lastId);
            JsonValue recipients = new JsonValue(JsonValue.ValueType.array);
            for (String recipient : to) {
                // Each request is placed straight into the recipient's inbox here, with no dialog
                // shown, unlike the SDK, whose dialog lets the player pick recipients and confirm
                // before anything is sent.
                inbox(recipient).add(object("id", id + "_" + recipient, "message", request.getMessage(),
                        "from", object("id", ME, "name", profile.getName()), "data", data(request.getData())));
                recipients.addChild(new JsonValue(recipient));
            }
            result = copy(object("request", id, "to", recipients));
        }
        Gdx.app.log(TAG, "Game request \"" + request.getTitle() + "\" to " + to + (result == null ? " not sent" : " sent"));
        if (request.getListener() != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (result == null) {
                        request.getListener().onCancel();
                    } else {
                        request.getListener().onSuccess(result);
                    }
                }
            });
        }
    }

    private Array<JsonValue> inbox(String id) {
        Array<JsonValue> inbox = requests.get(id);
        if (inbox == null) {
            requests.put(id, inbox = new Array<JsonValue>());
        }
        return inbox;
    }

    /** The player's request with this id, given as "<request>" or "<request>_<player>". */
    private JsonValue find(String id) {
        for (JsonValue request : inbox(ME)) {
            String requestId = request.getString("id");
            if (requestId.equals(id) || requestId.equals(id + "_" + ME)) {
                return request;
            }
        }
        return null;
    }

    /** The request's data as the game wrote it: a JSON object when it is one. */
    private static JsonValue data(String data) {
        if (data == null) {
            return new JsonValue(JsonValue.ValueType.nullValue);
        }
        try {
            return new JsonReader().parse(data);
        } catch (SerializationException e) {
            return new JsonValue(data);
        }
    }

    /**
     * A parsed copy: a JsonValue sits in one tree only, and trees built with addChild lack the
     * sizes and back links that parsing sets.
     */
    private static JsonValue copy(JsonValue value) {
        return new JsonReader().parse(value.toJson(JsonWriter.OutputType.json));
    }

    /** An object of name/value pairs; values are strings, booleans or JsonValues. */
    private static JsonValue object(Object... pairs) {
        JsonValue object = new JsonValue(JsonValue.ValueType.object);
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            JsonValue child;
            if (value instanceof JsonValue) {
                child = (JsonValue) value;
            } else if (value instanceof Boolean) {
                child = new JsonValue((Boolean) value);
            } else {
                child = new JsonValue((String) value);
            }
            object.addChild((String) pairs[i], child);
        }
        return object;
    }
}
