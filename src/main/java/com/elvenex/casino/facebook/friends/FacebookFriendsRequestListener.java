/*
 * Callback for a friends request, which ends in success with friends, an error or a cancel.
 */
package com.elvenex.casino.facebook.friends;

import com.badlogic.gdx.utils.Array;

public interface FacebookFriendsRequestListener {
    void onSuccess(Array<FacebookFriend> friends);

    void onError();

    void onCancel();
}
