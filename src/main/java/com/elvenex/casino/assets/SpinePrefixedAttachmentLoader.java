package com.elvenex.casino.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Attachment loader for skeletons whose images share an atlas with other images: the region of
 * an attachment is looked up as prefix + path (path defaults to the attachment name in the
 * skeleton JSON), e.g. "lady_" + "head" finds region "lady_head". The attachment keeps its name.
 */
public class SpinePrefixedAttachmentLoader extends AtlasAttachmentLoader {

	private final String prefix;

	public SpinePrefixedAttachmentLoader(String prefix, TextureAtlas atlas) {
		super(atlas);
		this.prefix = prefix;
	}

	@Override
	public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
		return super.newRegionAttachment(skin, name, prefix + path);
	}

	@Override
	public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
		return super.newMeshAttachment(skin, name, prefix + path);
	}
}
