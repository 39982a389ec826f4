/*
 * Receives the outcome of a game request: JSON result, error text, or cancel.
 */
package com.elvenex.casino.facebook.requests;

import com.badlogic.gdx.utils.JsonValue;

public interface FacebookGameRequestListener {
    public void onSuccess(JsonValue result);

    public void onError(String error);

    public void onCancel();
}
