/*
 * Receives the outcome of an API request: JSON result, error text, or cancel.
 */
package com.elvenex.casino.facebook.requests;

import com.badlogic.gdx.utils.JsonValue;

public interface FacebookRequestListener {
    public void onSuccess(JsonValue result);

    public void onError(String error);

    public void onCancel();
}
