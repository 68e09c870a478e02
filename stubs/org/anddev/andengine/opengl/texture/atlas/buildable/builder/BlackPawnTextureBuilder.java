// Stand-in for AndEngine's BlackPawnTextureBuilder: packs nothing.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

public class BlackPawnTextureBuilder<S, T> implements ITextureBuilder<S, T> {

	public BlackPawnTextureBuilder(final int pTextureAtlasSourceSpacing) {
	}
}
