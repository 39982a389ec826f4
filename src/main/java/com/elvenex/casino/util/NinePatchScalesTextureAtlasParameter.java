/*
 * A texture atlas loading parameter that also carries a nine-patch scale for each image name, for
 * the atlas loader to read. Setting a scale again for the same name replaces the earlier value.
 */
package com.elvenex.casino.util;

import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.utils.ObjectMap;

public class NinePatchScalesTextureAtlasParameter extends TextureAtlasLoader.TextureAtlasParameter {

    private final ObjectMap<String, Float> ninePatchScales;

    public NinePatchScalesTextureAtlasParameter() {
        this.ninePatchScales = new ObjectMap<>();
    }

    public void setNinePatchScale(String imageName, float scale) {
        ninePatchScales.put(imageName, scale);
    }

    public boolean isNinePatchScaleAvailable(String imageName) {
        return ninePatchScales.containsKey(imageName);
    }

    public float getNinePatchScale(String imageName) {
        // Call isNinePatchScaleAvailable first: for an unknown name ObjectMap.get returns null,
        // and unboxing that null to float throws a NullPointerException.
        return ninePatchScales.get(imageName);
    }

    public ObjectMap<String, Float> getNinePatchScales() {
        return ninePatchScales;
    }
}
