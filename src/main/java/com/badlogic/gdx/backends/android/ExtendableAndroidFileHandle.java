package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;

/**
 * Opens AndroidFileHandle, whose constructors are package-private in libGDX, to subclasses in
 * other packages (MyAndroidFileHandle). Android audio only plays AndroidFileHandles.
 */
public class ExtendableAndroidFileHandle extends AndroidFileHandle {

	protected ExtendableAndroidFileHandle(AssetManager assets, String fileName, FileType type) {
		super(assets, fileName, type);
	}
}
