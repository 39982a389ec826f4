/*
 * Callbacks reporting the outcome of a Facebook login: success with the profile and declined
 * permissions, a cancel, or an error.
 */
package com.elvenex.casino.facebook;

import java.util.Set;

public interface FacebookLoginListener {
    public void onSuccess(FacebookUserProfile profile, Set<String> declinedPermissions);
    public void onCancel();
    public void onError(String error);
}
