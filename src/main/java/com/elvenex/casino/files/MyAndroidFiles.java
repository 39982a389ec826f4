/*
 * Replaces the libGDX Android file factory so each handle it returns is a MyAndroidFileHandle.
 * Only internal handles receive the asset manager; classpath, external, absolute and local handles
 * get null instead.
 */
package com.elvenex.casino.files;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.files.FileHandle;

public class MyAndroidFiles extends AndroidFiles {

	public MyAndroidFiles(AssetManager assets, String internalPath) {
		super(assets, internalPath);
	}

	@Override
	public FileHandle getFileHandle (String fileName, Files.FileType type) {
		// The generic entry point follows the same rule: the asset manager is passed only for
		// FileType.Internal.
		return new MyAndroidFileHandle(type == Files.FileType.Internal ? assets : null, fileName, type);
	}

	@Override
	public FileHandle classpath (String path) {
		return new MyAndroidFileHandle(null, path, Files.FileType.Classpath);
	}

	@Override
	public FileHandle internal (String path) {
		return new MyAndroidFileHandle(assets, path, Files.FileType.Internal);
	}

	@Override
	public FileHandle external (String path) {
		return new MyAndroidFileHandle(null, path, Files.FileType.External);
	}

	@Override
	public FileHandle absolute (String path) {
		return new MyAndroidFileHandle(null, path, Files.FileType.Absolute);
	}

	@Override
	public FileHandle local (String path) {
		return new MyAndroidFileHandle(null, path, Files.FileType.Local);
	}
}
