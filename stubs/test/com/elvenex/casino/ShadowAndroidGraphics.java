package com.elvenex.casino;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the device's OpenGL ES 2.0 check (tests only): Robolectric has no EGL, so libGDX's
 * AndroidGraphics.checkGL20 is answered "supported" and AndroidApplication.initialize can finish.
 * Needs instrumentedPackages = "com.badlogic.gdx.backends.android" in the test's @Config.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
