// Stand-in for AndEngine's BlackPawnTextureBuilder: keeps its spacing; packs nothing.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

public class BlackPawnTextureBuilder<S, T> implements ITextureBuilder<S, T> {

	private final int mTextureAtlasSourceSpacing;

	public BlackPawnTextureBuilder(final int pTextureAtlasSourceSpacing) {
		this.mTextureAtlasSourceSpacing = pTextureAtlasSourceSpacing;
	}

	public int getTextureAtlasSourceSpacing() {
		return this.mTextureAtlasSourceSpacing;
	}
}
