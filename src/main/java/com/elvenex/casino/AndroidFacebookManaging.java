/*
 * Bridges the game's Facebook interface to the Facebook SDK. Each game call stores the caller's
 * listener in a field and moves the SDK call to the UI thread. The SDK callbacks, registered once
 * in the constructor on one shared CallbackManager, read that field and post the outcome through
 * Gdx.app.postRunnable. Login and game request answers arrive only after the activity forwards its
 * results into onActivityResult. Graph requests go out as one batch, and every answer reaches the
 * game as a libGDX JsonValue, with nested app request data parsed by toJson.
 */
package com.elvenex.casino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.elvenex.casino.facebook.FacebookLoginListener;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.facebook.requests.FacebookGameRequest;
import com.elvenex.casino.facebook.requests.FacebookGameRequestListener;
import com.elvenex.casino.facebook.requests.FacebookRequest;
import com.elvenex.casino.facebook.requests.FacebookRequestListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Android implementation of the Facebook services on the Facebook SDK. The SDK must be initialized
 * first, and the activity must pass its results on to onActivityResult. Every listener is called
 * on the game (GL) thread.
 */
public class AndroidFacebookManaging implements Services.FacebookManaging {

    private final Activity activity;
    /**
     * Shared by the login manager and the game request dialog; onActivityResult feeds it, and it
     * routes each result to the callback registered for it.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private final GameRequestDialog gameRequestDialog;
    /**
     * The listeners of the login and game dialog in progress; the SDK shows one at a time.
     */
    private FacebookLoginListener loginListener;
    /**
     * Each call overwrites these, so an answer goes to the listener of the latest call.
     */
    private FacebookGameRequestListener gameRequestListener;

    public AndroidFacebookManaging(Activity activity) {
        this.activity = activity;

        // Registered on the LoginManager singleton, so every login started through
        // LoginManager.getInstance(), including both loginWith methods below, answers through this
        // callback.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult result) {
                // The field is read here, before posting, so the listener that receives the answer
                // is the one set when the result arrived, not one set while the runnable waits.
                final FacebookLoginListener listener = loginListener;
                // Built from the token the login has just stored; the name fields may still be
                // null if the SDK has not loaded the Profile yet.
                final FacebookUserProfile profile = getCurrentProfile();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The recently denied permissions tell the game which requested
                            // permissions the user declined, even though login succeeded.
                            listener.onSuccess(profile, result.getRecentlyDeniedPermissions());
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                final FacebookLoginListener listener = loginListener;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onError(final FacebookException error) {
                final FacebookLoginListener listener = loginListener;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Only the message crosses to the game thread; the exception object
                            // stays here.
                            listener.onError(error.getMessage());
                        }
                    }
                });
            }
        });

        // Bound to the given activity, and sharing the callback manager so that its result also
        // comes back through onActivityResult.
        gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Repackages the result as {"request": id, "to": [recipient ids]} so the listener
                // gets the same JsonValue type as Graph responses.
                JSONObject json = new JSONObject();
                try {
                    json.put("request", result.getRequestId());
                    json.put("to", new JSONArray(result.getRequestRecipients()));
                } catch (JSONException e) {
                    // Both values are plain strings.
                }
                // Parsed before posting, so the game thread receives a finished libGDX tree and
                // not an org.json object.
                final JsonValue value = new JsonReader().parse(json.toString());
                final FacebookGameRequestListener listener = gameRequestListener;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(value);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                final FacebookGameRequestListener listener = gameRequestListener;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onError(final FacebookException error) {
                final FacebookGameRequestListener listener = gameRequestListener;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(error.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Login and the game request dialog answer through here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must see every result the activity receives; the boolean the manager returns is
        // discarded, so callers cannot tell whether the result was Facebook's.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A token the SDK still holds but which has expired counts as logged out.
        return token != null && !token.isExpired();
    }

    /**
     * Null when logged out. The name is null until the SDK has fetched the profile.
     */
    @Override
    public FacebookUserProfile getCurrentProfile() {
        if (!isLoggedIn()) {
            return null;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        // The expiry is passed as milliseconds since the epoch, from Date.getTime().
        return new FacebookUserProfile(token.getUserId(), profile == null ? null : profile.getName(),
                profile == null ? null : profile.getFirstName(), token.getToken(), token.getExpires().getTime());
    }

    @Override
    public void loginWithPublishPermissions(final List<String> permissions, FacebookLoginListener l) {
        // Stored before the UI-thread call is queued, so the listener is in place before any
        // callback can fire.
        loginListener = l;
        // LoginManager opens its login screen from the activity, so the call is made on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
            }
        });
    }

    @Override
    public void loginWithReadPermissions(final List<String> permissions, FacebookLoginListener l) {
        loginListener = l;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
            }
        });
    }

    /**
     * Sends the requests to the Graph API in one batch. Each request's listener, which may be
     * null, gets the response body.
     */
    @Override
    public void request(FacebookRequest... requests) {
        // The requests are built on the calling thread; only the batch execution moves to the UI
        // thread.
        final List<GraphRequest> graphRequests = new ArrayList<GraphRequest>();
        for (final FacebookRequest request : requests) {
            Bundle parameters = new Bundle();
            // Null parameters give an empty Bundle; every value is put as a string.
            if (request.getParameters() != null) {
                for (Map.Entry<String, String> parameter : request.getParameters().entrySet()) {
                    parameters.putString(parameter.getKey(), parameter.getValue());
                }
            }
            // Each request uses the token current when the batch is built. The method name must
            // match an HttpMethod constant exactly, such as "GET", "POST" or "DELETE"; otherwise
            // valueOf throws IllegalArgumentException on the calling thread and nothing is sent.
            graphRequests.add(new GraphRequest(AccessToken.getCurrentAccessToken(), request.getPath(), parameters,
                    HttpMethod.valueOf(request.getHttpMethod()), new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    final FacebookRequestListener listener = request.getListener();
                    // On an error response the listener gets only the SDK's error message, and the
                    // body is not parsed.
                    final String error = response.getError() == null ? null : response.getError().getErrorMessage();
                    // toJson runs in the SDK callback, so parsing cost stays off the game thread.
                    final JsonValue body = error == null ? toJson(response) : null;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                if (error != null) {
                                    listener.onError(error);
                                } else {
                                    listener.onSuccess(body);
                                }
                            }
                        }
                    });
                }
            }));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // executeBatchAsync sends all requests as one Graph batch and calls each request's
                // own callback with its part of the answer.
                GraphRequest.executeBatchAsync(graphRequests);
            }
        });
    }

    @Override
    public void requestGameDialog(FacebookGameRequest request) {
        // Maps the game's request onto the SDK content builder field by field.
        GameRequestContent.Builder content = new GameRequestContent.Builder()
                .setTitle(request.getTitle())
                .setMessage(request.getMessage())
                .setData(request.getData())
                .setObjectId(request.getObjectID())
                .setRecipients(request.getTo())
                .setSuggestions(request.getSuggestions());
        // None leaves the filter unset; AppUsers maps to APP_USERS, and any other value maps to
        // APP_NON_USERS.
        if (request.getFilter() != FacebookGameRequest.Filter.None) {
            content.setFilters(request.getFilter() == FacebookGameRequest.Filter.AppUsers
                    ? GameRequestContent.Filters.APP_USERS : GameRequestContent.Filters.APP_NON_USERS);
        }
        // An action type other than these three leaves the content's action type unset.
        switch (request.getActionType()) {
            case Send:
                content.setActionType(GameRequestContent.ActionType.SEND);
                break;
            case AskFor:
                content.setActionType(GameRequestContent.ActionType.ASKFOR);
                break;
            case Turn:
                content.setActionType(GameRequestContent.ActionType.TURN);
                break;
            default:
                break;
        }
        // The content is built on the calling thread, and the listener is stored before the dialog
        // is queued, so an early answer finds it.
        final GameRequestContent gameRequest = content.build();
        gameRequestListener = request.getListener();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameRequestDialog.show(gameRequest);
            }
        });
    }

    @Override
    public void logout() {
        // Clears the SDK's current token, after which isLoggedIn returns false and
        // getCurrentProfile returns null.
        LoginManager.getInstance().logOut();
    }

    /**
     * The response body as libGDX JSON. Graph gives each app request's "data" as a string; it is
     * read as the JSON object it holds, as the game reads it.
     */
    private static JsonValue toJson(GraphResponse response) {
        // getJSONObject is null when the body is not a JSON object, for example a top-level array.
        // In that case the raw text is parsed as it is, or null is returned when there is no raw
        // text.
        JSONObject body = response.getJSONObject();
        if (body == null) {
            return response.getRawResponse() == null ? null : new JsonReader().parse(response.getRawResponse());
        }
        // Example: {"data":[{"id":"1","data":"{\"coins\":5}"}]} becomes
        // {"data":[{"id":"1","data":{"coins":5}}]}. Items whose data is not a string, or not a
        // JSON object, stay unchanged.
        JSONArray items = body.optJSONArray("data");
        // The null check sits in the loop condition, so a body without a data array skips the
        // loop.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && item.opt("data") instanceof String) {
                try {
                    item.put("data", new JSONObject(item.getString("data")));
                } catch (JSONException e) {
                    // Not JSON: kept as the string it is.
                }
            }
        }
        // Round-trips through text because libGDX's JsonReader parses strings, not org.json
        // objects.
        return new JsonReader().parse(body.toString());
    }
}
