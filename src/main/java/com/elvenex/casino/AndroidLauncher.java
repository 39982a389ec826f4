package com.elvenex.casino;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.elvenex.casino.files.MyAndroidFiles;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.parse.Parse;

/**
 * The app's only activity: sets up the SDKs, hands the Android services to the game and starts
 * libGDX with it.
 */
public class AndroidLauncher extends AndroidApplication {

	// Keys of the game's accounts; set them for a release build.
	private static final String PARSE_APP_ID = "YOUR_PARSE_APP_ID";
	private static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

	/**
	 * Parse may be initialized only once per process, and the activity can be created again in it.
	 */
	private static boolean parseInitialized;

	private AndroidShopping shopping;
	private AndroidFacebookManaging facebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The services below use these SDKs from their constructors or the game's first frame.
		FacebookSdk.sdkInitialize(getApplicationContext());
		if (!parseInitialized) {
			Parse.initialize(this, PARSE_APP_ID, PARSE_CLIENT_KEY);
			parseInitialized = true;
		}
		new FlurryAgent.Builder().build(this, FLURRY_API_KEY);

		Services services = new Services();
		services.eventManaging = new AndroidEventManaging(this);
		services.shopping = shopping = new AndroidShopping(this);
		services.facebook = facebook = new AndroidFacebookManaging(this);

		initialize(new CasinoGame(services), new AndroidApplicationConfiguration());

		// Audio reads only Android file handles, which MyAndroidFiles gives for every file type.
		files = new MyAndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
		Gdx.files = files;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The store's purchase screen and the Facebook dialogs answer here.
		shopping.handleActivityResult(requestCode, resultCode, data);
		facebook.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		shopping.dispose();
		super.onDestroy();
	}
}
