/*
 * Queues assets listed in an XML file into a libGDX AssetManager, resolving each path against
 * external storage first, then local storage, then internal files. The constructor installs that
 * resolver and registers loaders for shader programs and MyBitmapFont. loadFromFile reads each
 * "group" element, turns its "type" attribute into a class with Class.forName, and queues every
 * "asset" text under it with loader parameters chosen per class. Queued assets are loaded later by
 * the manager's usual update or finishLoading calls.
 */
package com.elvenex.casino.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

public class MyAssetManager extends AssetManager {

	/**
	 * External and local copies are used only if they exist; otherwise the internal handle is
	 * returned unchecked, so a missing file shows up as a load error rather than a null handle.
	 */
	private static FileHandleResolver fileResolver = new FileHandleResolver() {
		@Override
		public FileHandle resolve(String fileName) {
			FileHandle file;
			if (Gdx.files.isExternalStorageAvailable()) {
				file = Gdx.files.external(fileName);
				if (file.exists()) {
					return file;
				}
			}
			if (Gdx.files.isLocalStorageAvailable()) {
				file = Gdx.files.local(fileName);
				if (file.exists()) {
					return file;
				}
			}
			file = Gdx.files.internal(fileName);
			return file;
		}
	};

	public MyAssetManager() {
		super(fileResolver);
		setLoader(ShaderProgram.class, new ShaderProgramLoader(fileResolver));
		setLoader(MyBitmapFont.class, new MyBitmapFontLoader(fileResolver));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <T> void loadFromFile(FileHandle file) {
		try {
			XmlReader reader = new XmlReader();
			Element root = reader.parse(file);

			Array<Element> groups = root.getChildrenByName("group");
			for (Element group : groups) {
				String type = group.get("type");
				Class<T> clazz = (Class<T>) Class.forName(type);

				// Texture groups share one parameter object with linear minification and
				// magnification filtering; every other type starts with default parameters.
				AssetLoaderParameters<T> parameters = null;
				if (clazz == Texture.class) {
					TextureParameter params = new TextureParameter();
					params.minFilter = TextureFilter.Linear;
					params.magFilter = TextureFilter.Linear;
					parameters = (AssetLoaderParameters<T>) params;
				}

				Array<Element> assets = group.getChildrenByName("asset");
				for (Element asset : assets) {

					// Reset for each particle effect, so an "atlas" attribute on one asset does
					// not carry over to the next; with it, the effect takes its images from that
					// atlas.
					if (clazz == ParticleEffect.class) {
						String atlas = asset.get("atlas", null);
						if (atlas != null) {
							ParticleEffectParameter params = new ParticleEffectParameter();
							params.atlasFile = atlas;
							parameters = (AssetLoaderParameters<T>) params;
						} else {
							parameters = null;
						}
					}

					load(asset.getText(), clazz, parameters);
				}
			}
		} catch (Exception e) {
			// Any failure, such as an unknown class name, is printed and ends processing of the
			// remaining groups; assets queued before it stay queued.
			e.printStackTrace();
		}
	}

}
