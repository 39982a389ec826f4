/*
 * Receives the outcome of remote notification registration or unregistration.
 */
package com.elvenex.casino.events;

public interface RemoteNotificationRegistrationListener {
	public void onSuccess();
	public void onError();
	public void onCancel();
}
