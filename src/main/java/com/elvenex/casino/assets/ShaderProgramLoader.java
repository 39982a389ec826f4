package com.elvenex.casino.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Loads a ShaderProgram from a pair of files named after the asset key: "shader/font" is read
 * from "shader/font.vert" and "shader/font.frag". Each file is resolved on its own, so either
 * may come from external, local or internal storage.
 */
public class ShaderProgramLoader extends AsynchronousAssetLoader<ShaderProgram, AssetLoaderParameters<ShaderProgram>> {

	public static final String VERTEX_SUFFIX = ".vert";
	public static final String FRAGMENT_SUFFIX = ".frag";

	private String vertexSource;
	private String fragmentSource;

	public ShaderProgramLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<ShaderProgram> parameter) {
		return null;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<ShaderProgram> parameter) {
		// Files are read off the GL thread; compiling needs the GL context and waits for loadSync.
		vertexSource = resolve(fileName + VERTEX_SUFFIX).readString();
		fragmentSource = resolve(fileName + FRAGMENT_SUFFIX).readString();
	}

	@Override
	public ShaderProgram loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<ShaderProgram> parameter) {
		ShaderProgram shader = new ShaderProgram(vertexSource, fragmentSource);
		if (!shader.isCompiled()) {
			String log = shader.getLog();
			shader.dispose();
			throw new GdxRuntimeException("Error compiling shader " + fileName + ": " + log);
		}
		return shader;
	}
}
