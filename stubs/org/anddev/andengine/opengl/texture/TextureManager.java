// Stand-in for AndEngine's TextureManager: nothing is drawn, so loading uploads nothing.
package org.anddev.andengine.opengl.texture;

public class TextureManager {

	public TextureManager() {
	}

	public void loadTexture(final ITexture pTexture) {
	}

	public void loadTextures(final ITexture... pTextures) {
	}

	public void reloadTextures() {
	}
}
