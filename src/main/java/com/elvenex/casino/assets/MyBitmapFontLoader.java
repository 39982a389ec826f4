package com.elvenex.casino.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.elvenex.casino.assets.MyBitmapFont.MyBitmapFontData;

/**
 * Asset manager loader for MyBitmapFont. The font pages come either from the atlas named in the
 * parameter, as regions named like the page files without extension, or from the page images
 * listed in the .fnt file, loaded as Texture dependencies.
 */
public class MyBitmapFontLoader extends AsynchronousAssetLoader<MyBitmapFont, MyBitmapFontLoader.MyBitmapFontParameter<MyBitmapFont>> {

	/**
	 * Generic so that callers can pass it raw where a parameter for any asset type is expected,
	 * as Slots does when it builds an AssetDescriptor&lt;T&gt;.
	 */
	public static class MyBitmapFontParameter<T> extends AssetLoaderParameters<T> {
		public TextureFilter minFilter = TextureFilter.Nearest;
		public TextureFilter magFilter = TextureFilter.Nearest;
		/** Optional atlas holding the font pages. When null the page images are loaded. */
		public String atlasName;
	}

	private MyBitmapFontData data;

	public MyBitmapFontLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, MyBitmapFontParameter<MyBitmapFont> parameter) {
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		data = new MyBitmapFontData(file, false);
		if (parameter != null && parameter.atlasName != null) {
			dependencies.add(new AssetDescriptor<TextureAtlas>(parameter.atlasName, TextureAtlas.class));
			return dependencies;
		}
		TextureParameter textureParameter = new TextureParameter();
		if (parameter != null) {
			textureParameter.minFilter = parameter.minFilter;
			textureParameter.magFilter = parameter.magFilter;
		} else if (data.distanceField) {
			// Without parameters a distance-field font still gets the linear filtering it needs.
			textureParameter.minFilter = TextureFilter.Linear;
			textureParameter.magFilter = TextureFilter.Linear;
		}
		for (String path : data.getImagePaths())
			dependencies.add(new AssetDescriptor<Texture>(resolve(path), Texture.class, textureParameter));
		return dependencies;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, MyBitmapFontParameter<MyBitmapFont> parameter) {
	}

	@Override
	public MyBitmapFont loadSync(AssetManager manager, String fileName, FileHandle file, MyBitmapFontParameter<MyBitmapFont> parameter) {
		Array<TextureRegion> regions = new Array<TextureRegion>();
		if (parameter != null && parameter.atlasName != null) {
			TextureAtlas atlas = manager.get(parameter.atlasName, TextureAtlas.class);
			for (String path : data.getImagePaths()) {
				String name = new FileHandle(path).nameWithoutExtension();
				AtlasRegion region = atlas.findRegion(name);
				if (region == null)
					throw new GdxRuntimeException("Could not find font region " + name + " in atlas " + parameter.atlasName);
				regions.add(region);
			}
		} else {
			for (String path : data.getImagePaths())
				regions.add(new TextureRegion(manager.get(resolve(path).path(), Texture.class)));
		}
		return new MyBitmapFont(data, regions, true);
	}
}
