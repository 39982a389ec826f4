/*
 * A scene2d Skin that is filled from an XML listing and resolves lookups to the game's own
 * drawable, style and font types. setup reads img/skin.xml. JSON groups are loaded as skin files.
 * Atlas groups have their regions added. Other named resources are taken from CasinoGame.assets,
 * which must already hold them, and added to CasinoGame.skin. An "items" section then adjusts
 * fonts and scales nine-patches to the screen height. getDrawable and getNinePatch build missing
 * entries from atlas regions on first request and cache them under the same name, and the JSON
 * loader gains a serializer for MyBitmapFont entries.
 */
package com.elvenex.casino.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.Button.ButtonStyle;
import com.elvenex.casino.scene.FramesDrawable;
import com.elvenex.casino.scene.ImageButton.ImageButtonStyle;
import com.elvenex.casino.scene.ScaledNinePatch;
import com.elvenex.casino.scene.ScaledNinePatchDrawable;
import com.elvenex.casino.scene.TextButton.TextButtonStyle;

public class MySkin extends Skin {

	/**
	 * Set by setup even when reading the listing failed, because loadFromLoadingFile catches and
	 * prints its own errors.
	 */
	private boolean isSetup = false;

	public MySkin() {
	}

	public MySkin(TextureAtlas textureAtlas) {
		super(textureAtlas);
	}

	public void setup() {
		loadFromLoadingFile(Gdx.files.internal("img/skin.xml"));
		isSetup = true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> void loadFromLoadingFile(FileHandle file) {
		try {
			XmlReader reader = new XmlReader();
			Element root = reader.parse(file);

			Element assets = root.getChildByName("assets");
			Array<Element> groups = assets.getChildrenByName("group");
			for (Element group : groups) {

				String type = group.get("type");
				// Groups are handled in document order, so regions from an atlas group are only
				// present for JSON groups listed after it.
				if (type.equalsIgnoreCase("json")) {
					Array<Element> groupAssets = group.getChildrenByName("asset");
					for (Element asset : groupAssets) {
						load(Gdx.files.internal(asset.getText()));
					}
					continue;
				}

				Class<T> clazz = (Class<T>) Class.forName(type);

				Array<Element> groupAssets = group.getChildrenByName("asset");
				for (Element asset : groupAssets) {
					String path = asset.getText();
					// AssetManager.get throws when the asset is not loaded; the exception is
					// caught at the end and stops the rest of the listing.
					T resource = CasinoGame.assets.get(path, clazz);
					// An atlas contributes every region under its region name; other types are
					// registered only when the asset has a "name" attribute.
					if (clazz == TextureAtlas.class) {
						TextureAtlas atlas = (TextureAtlas) resource;
						addRegions(atlas);
					} else {
						String name = asset.get("name", null);
						if (name != null) {
							CasinoGame.skin.add(name, resource);
						}
					}
				}
			}

			Element items = root.getChildByName("items");
			// Items are dispatched on the element name. "font" sets integer positioning (false by
			// default). "ninepatch" needs a ScaledNinePatchDrawable and scales it so that its
			// minimum height becomes the given fraction of the screen height: with a 1080 pixel
			// screen, height 0.1 and a minimum height of 54, the scale is 108 / 54 = 2.
			int size = items.getChildCount();
			for (int i = 0; i < size; i++) {
				Element item = items.getChild(i);
				String type = item.getName();
				String name = item.get("name");
				if (type.equalsIgnoreCase("font")) {
					BitmapFont font = getFont(name);
					boolean integer = item.getBoolean("integer", false);
					font.setUseIntegerPositions(integer);
				} else if (type.equalsIgnoreCase("ninepatch")) {
					ScaledNinePatchDrawable d = (ScaledNinePatchDrawable) getDrawable(name);
					float height = item.getFloat("height", 0.1f);
					d.setScale((((float) Gdx.graphics.getHeight() * height)) / d.getMinHeight());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T get(Class<T> type) {
		return get("default", type);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T get(String name, Class<T> type) {
		if (name == null)
			throw new IllegalArgumentException("name cannot be null.");
		if (type == null)
			throw new IllegalArgumentException("type cannot be null.");

		if (type == Drawable.class)
			return (T) getDrawable(name);
		if (type == TextureRegion.class)
			return (T) getRegion(name);
		if (type == NinePatch.class)
			return (T) getPatch(name);
		if (type == Sprite.class)
			return (T) getSprite(name);
		if (type == ButtonStyle.class)
			return (T) getButtonStyle(name);
		if (type == BitmapFont.class)
			return (T) getFont(name);

		T resource = optional(name, type);
		if (resource != null)
			return resource;

		Class superClass = type.getSuperclass();
		while (superClass != null) {
			resource = (T) optional(name, superClass);
			if (resource != null)
				return resource;
			superClass = superClass.getSuperclass();
		}
		return resource;
	}

	/**
	 * The first style found in the order text button, image button, plain button is returned, or
	 * null.
	 */
	public ButtonStyle getButtonStyle(String name) {
		ButtonStyle resource = optional(name, TextButtonStyle.class);
		if (resource == null)
			resource = optional(name, ImageButtonStyle.class);
		if (resource == null)
			resource = optional(name, ButtonStyle.class);
		return resource;
	}

	@Override
	public Drawable newDrawable(Drawable drawable) {
		BaseDrawable result;
		if (drawable instanceof TextureRegionDrawable) {
			result = new TextureRegionDrawable((TextureRegionDrawable) drawable);
		} else if (drawable instanceof NinePatchDrawable) {
			result = new NinePatchDrawable((NinePatchDrawable) drawable);
		} else if (drawable instanceof SpriteDrawable) {
			result = new SpriteDrawable((SpriteDrawable) drawable);
		} else if (drawable instanceof ScaledNinePatchDrawable) {
			result = new ScaledNinePatchDrawable((ScaledNinePatchDrawable) drawable);
		} else if (drawable instanceof FramesDrawable) {
			result = new FramesDrawable((FramesDrawable) drawable);
		} else {
			throw new GdxRuntimeException("Unable to copy, unknown drawable type: " + drawable.getClass());
		}
		return result;
	}

	@Override
	public Drawable newDrawable(Drawable drawable, Color tint) {
		BaseDrawable result;
		if (drawable instanceof TextureRegionDrawable) {
			TextureRegion region = ((TextureRegionDrawable) drawable).getRegion();
			Sprite sprite = (region instanceof AtlasRegion) ? new AtlasSprite((AtlasRegion) region) : new Sprite(region);
			sprite.setColor(tint);
			result = new SpriteDrawable(sprite);
		} else if (drawable instanceof NinePatchDrawable) {
			result = new NinePatchDrawable((NinePatchDrawable) drawable);
			((NinePatchDrawable) result).setPatch(new NinePatch(((NinePatchDrawable) result).getPatch(), tint));
		} else if (drawable instanceof ScaledNinePatchDrawable) {
			result = new ScaledNinePatchDrawable((ScaledNinePatchDrawable) drawable);
			((ScaledNinePatchDrawable) result).setPatch(new ScaledNinePatch(((ScaledNinePatchDrawable) result).getPatch(), tint));
		} else if (drawable instanceof SpriteDrawable) {
			result = new SpriteDrawable((SpriteDrawable) drawable);
			Sprite sprite = ((SpriteDrawable) result).getSprite();
			sprite = (sprite instanceof AtlasSprite) ? new AtlasSprite((AtlasSprite) sprite) : new Sprite(sprite);
			sprite.setColor(tint);
			((SpriteDrawable) result).setSprite(sprite);
		} else {
			throw new GdxRuntimeException("Unable to copy, unknown drawable type: " + drawable.getClass());
		}
		return result;
	}
	
	public Array<TextureRegion> getRegions(String name) {
		// Frames are named with the base name, an underscore and a five-digit zero-padded index,
		// for example "coin_00000" and "coin_00001".
		return getRegions(name, "%s_%05d");
	}

	public Array<TextureRegion> getRegions(String name, String format) {
		Array<TextureRegion> regions = new Array<TextureRegion>();
		// A missing index 0 or 1 is skipped, so a sequence may start at 0, 1 or 2, but the first
		// gap from index 2 on ends the scan. With frames 1 to 3 present: index 0 is skipped, 1 to
		// 3 are added, index 4 is missing and 3 regions are returned. With no frames the scan
		// stops at index 2 and returns an empty array.
		for (int i = 0; i < Integer.MAX_VALUE; i++) {
			TextureRegion region = optional(String.format(format, name, i), TextureRegion.class);
			if (region != null) {
				regions.add(region);
			} else if (i > 1) {
				return regions;
			}
		}
		return regions;
	}

	@Override
	public Drawable getDrawable(String name) {
		// Registered drawables are checked first, then tiled and frame drawables; only after those
		// does the method build a drawable from a region, nine-patch or sprite.
		Drawable drawable = optional(name, Drawable.class);
		if (drawable == null) {
			drawable = optional(name, TiledDrawable.class);
			if (drawable == null) {
				drawable = optional(name, FramesDrawable.class);
				// A frame drawable is reset to its first frame each time it is fetched.
				if (drawable != null) {
					((FramesDrawable) drawable).setRegion(((FramesDrawable) drawable).frames[0]);
				} else {
					// getRegion throws when no region has this name; the exception is swallowed so
					// the nine-patch and sprite fallbacks still run.
					try {
						TextureRegion textureRegion = getRegion(name);
						if (textureRegion instanceof AtlasRegion) {
							AtlasRegion region = (AtlasRegion) textureRegion;
							if (region.splits != null) {
								drawable = new ScaledNinePatchDrawable(getNinePatch(name));
							} else if (region.rotate || region.packedWidth != region.originalWidth || region.packedHeight != region.originalHeight) {
								drawable = new SpriteDrawable(getSprite(name));
							}
						}
						if (drawable == null) {
							drawable = new TextureRegionDrawable(textureRegion);
						}
					} catch (GdxRuntimeException ex) {
					}

					if (drawable == null) {
						NinePatch patch = optional(name, NinePatch.class);
						if (patch != null)
							drawable = new NinePatchDrawable(patch);
						else {
							Sprite sprite = optional(name, Sprite.class);
							if (sprite != null)
								drawable = new SpriteDrawable(sprite);
							else {
								Gdx.app.error("Skin",
										"No Drawable, NinePatch, TextureRegion, Texture, or Sprite registered with name: " + name);
								return null;
							}
						}
					}

					// Cached under Drawable, so the next call returns it from the first lookup
					// without rebuilding it.
					add(name, drawable, Drawable.class);

				}
			}
		}
		return drawable;
	}

	public ScaledNinePatch getNinePatch(String name) {
		// Split data from the atlas gives the left, right, top and bottom borders, and pad data,
		// when present, sets the content padding. A region without splits becomes a patch with no
		// borders. The result is cached under ScaledNinePatch, and a missing region is rethrown
		// with a nine-patch message.
		ScaledNinePatch patch = optional(name, ScaledNinePatch.class);
		if (patch == null) {
			try {
				TextureRegion region = getRegion(name);
				if (region instanceof AtlasRegion) {
					AtlasRegion atlasRegion = (AtlasRegion) region;
					int[] splits = atlasRegion.splits;
					if (splits != null) {
						patch = new ScaledNinePatch(region, splits[0], splits[1], splits[2], splits[3]);

						int[] pads = atlasRegion.pads;
						if (pads != null) {
							patch.setPadding(pads[0], pads[1], pads[2], pads[3]);
						}
					}
				}
				if (patch == null)
					patch = new ScaledNinePatch(region);
				add(name, patch, ScaledNinePatch.class);
			} catch (GdxRuntimeException ex) {
				throw new GdxRuntimeException("No NinePatch, TextureRegion, or Texture registered with name: " + name);
			}
		}
		return patch;
	}

	public BitmapFont getFont(String name) {
		// A MyBitmapFont under the name wins over a plain BitmapFont; null when neither is
		// registered.
		BitmapFont font = optional(name, MyBitmapFont.class);
		if (font == null) {
			font = optional(name, BitmapFont.class);
		}
		return font;
	}

	protected Json getJsonLoader(final FileHandle skinFile) {
		Json json = super.getJsonLoader(skinFile);
		final Skin skin = this;

		// Reads "file" and the optional "scaledSize" (-1 means no scaling), "flip" and
		// "markupEnabled" from each MyBitmapFont entry.
		json.setSerializer(MyBitmapFont.class, new Json.ReadOnlySerializer<MyBitmapFont>() {
			@SuppressWarnings("rawtypes")
			public MyBitmapFont read(Json json, JsonValue jsonData, Class type) {
				String path = json.readValue("file", String.class, jsonData);
				int scaledSize = json.readValue("scaledSize", int.class, -1, jsonData);
				Boolean flip = json.readValue("flip", Boolean.class, false, jsonData);
				Boolean markupEnabled = json.readValue("markupEnabled", Boolean.class, false, jsonData);

				// The path is tried relative to the skin file's folder first, then as an internal
				// file.
				FileHandle fontFile = skinFile.parent().child(path);
				if (!fontFile.exists())
					fontFile = Gdx.files.internal(path);
				if (!fontFile.exists())
					throw new SerializationException("Font file not found: " + fontFile);

				String regionName = fontFile.nameWithoutExtension();

				try {
					// The glyph image is a skin region named after the font file, else a PNG of
					// that name next to it; failing both, only the font file is given.
					TextureRegion region = skin.optional(regionName, TextureRegion.class);
					MyBitmapFont font;
					if (region != null)
						font = new MyBitmapFont(fontFile, region, flip);
					else {
						FileHandle imageFile = fontFile.parent().child(regionName + ".png");
						if (imageFile.exists())
							font = new MyBitmapFont(fontFile, imageFile, flip);
						else
							font = new MyBitmapFont(fontFile, flip);
					}
					font.getData().markupEnabled = markupEnabled;
					// Scales the font so its cap height equals scaledSize pixels: a cap height of
					// 20 with a scaledSize of 40 gives a scale of 2.
					if (scaledSize != -1) {
						font.getData().setScale(scaledSize / font.getCapHeight());
					}
					return font;
				} catch (RuntimeException ex) {
					throw new SerializationException("Error loading bitmap font: " + fontFile, ex);
				}
			}
		});

		return json;
	}

	public boolean isSetup() {
		return isSetup;
	}

}
