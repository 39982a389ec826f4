/*
 * Tests the bitmap font loader and its font data against small BMFont text files written into a
 * per-test temporary folder. The helper writes one page and two glyphs, and lets a test append
 * entries to the info line. The tests check that a parameter naming an atlas makes the atlas the
 * only dependency, and that the distance-field entries are parsed, with defaults when they are
 * absent. They also check that an unparameterised font depends on its page texture beside the .fnt
 * file, filtered Nearest for plain fonts and Linear for distance-field ones.
 */
package com.elvenex.casino.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.assets.MyBitmapFont.MyBitmapFontData;
import com.elvenex.casino.assets.MyBitmapFontLoader.MyBitmapFontParameter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AssetDescriptor is used without a type argument in the dependency arrays.
 */
@SuppressWarnings("rawtypes")
public class MyBitmapFontLoaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A BMFont text file like libGDX's arial-15.fnt, with extra entries on the info line. */
	private FileHandle font(String name, String infoExtra) throws IOException {
		FileHandle file = new FileHandle(new File(folder.getRoot(), name + ".fnt"));
		// infoExtra is inserted before the first newline so its entries stay on the info line;
		// callers start it with a space. The false argument overwrites rather than appends.
		file.writeString("info face=\"Arial\" size=15 bold=0 italic=0 charset=\"\" unicode=0 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=1,1" + infoExtra + "\n"
				+ "common lineHeight=18 base=14 scaleW=256 scaleH=128 pages=1 packed=0\n"
				+ "page id=0 file=\"" + name + ".png\"\n"
				+ "chars count=2\n"
				+ "char id=65   x=0     y=0     width=11    height=11    xoffset=0     yoffset=3     xadvance=10    page=0  chnl=0\n"
				+ "char id=32   x=0     y=0     width=0     height=0     xoffset=0     yoffset=14    xadvance=4     page=0  chnl=0\n", false);
		return file;
	}

	@Test
	public void fontWithAnAtlasDependsOnlyOnTheAtlas() throws IOException {
		// The loader is taken from the one MyAssetManager registers for MyBitmapFont, not built
		// directly.
		MyBitmapFontLoader loader = (MyBitmapFontLoader) new MyAssetManager().getLoader(MyBitmapFont.class);
		MyBitmapFontParameter<MyBitmapFont> parameter = new MyBitmapFontParameter<MyBitmapFont>();
		parameter.atlasName = "img/offers/offer-x.atlas";

		Array<AssetDescriptor> dependencies = loader.getDependencies("offer-font-x.fnt", font("offer-font-x", ""), parameter);

		assertEquals(1, dependencies.size);
		assertEquals(TextureAtlas.class, dependencies.first().type);
		assertEquals("img/offers/offer-x.atlas", dependencies.first().fileName);
	}

	@Test
	public void distanceFieldEntriesAreReadFromTheInfoLine() throws IOException {
		MyBitmapFontData plain = new MyBitmapFontData(font("plain", ""), false);
		assertFalse(plain.distanceField);
		// With no distanceFieldRatio entry the ratio defaults to 1.
		assertEquals(1, plain.distanceFieldRatio, 0);

		MyBitmapFontData distanceField = new MyBitmapFontData(font("df", " distanceField=1 distanceFieldRatio=1.25"), false);
		assertTrue(distanceField.distanceField);
		assertEquals(1.25f, distanceField.distanceFieldRatio, 0);
		// 11 is the height of the helper file's only capital glyph, A.
		assertEquals(11, distanceField.capHeight, 0);
	}

	@Test
	public void unparameterisedDistanceFieldPagesAreFilteredLinearly() throws IOException {
		MyBitmapFontLoader loader = new MyBitmapFontLoader(new FileHandleResolver() {
			@Override
			public FileHandle resolve(String fileName) {
				return new FileHandle(fileName);
			}
		});

		Array<AssetDescriptor> plain = loader.getDependencies("plain.fnt", font("plain", ""), null);
		Array<AssetDescriptor> distanceField = loader.getDependencies("df.fnt", font("df", " distanceField=1"), null);

		assertEquals(Texture.class, plain.first().type);
		// The page file name is resolved beside the .fnt handle passed in, so it lands in the
		// temporary folder.
		assertEquals(new File(folder.getRoot(), "plain.png").getPath(), plain.first().file.path());
		assertEquals(TextureFilter.Nearest, ((TextureParameter) plain.first().params).minFilter);
		// distanceField=1 alone, with no ratio, is enough to switch both filters to Linear.
		assertEquals(TextureFilter.Linear, ((TextureParameter) distanceField.first().params).minFilter);
		assertEquals(TextureFilter.Linear, ((TextureParameter) distanceField.first().params).magFilter);
	}
}
