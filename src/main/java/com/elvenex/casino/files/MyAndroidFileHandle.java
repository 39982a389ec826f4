package com.elvenex.casino.files;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.android.ExtendableAndroidFileHandle;

/**
 * The handle MyAndroidFiles gives out: an AndroidFileHandle, so Android audio can play it. Internal
 * files are read from the APK assets.
 */
public class MyAndroidFileHandle extends ExtendableAndroidFileHandle {

	public MyAndroidFileHandle(AssetManager assets, String fileName, Files.FileType type) {
		super(assets, fileName, type);
	}
}
