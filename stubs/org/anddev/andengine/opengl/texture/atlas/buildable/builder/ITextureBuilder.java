// Stand-in for AndEngine's ITextureBuilder: the builder type passed to an atlas's build().
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

public interface ITextureBuilder<S, T> {

	public static class TextureAtlasSourcePackingException extends Exception {

		private static final long serialVersionUID = 1L;

		public TextureAtlasSourcePackingException(final String pMessage) {
			super(pMessage);
		}
	}
}
