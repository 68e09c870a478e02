// Stand-in for AndEngine's TextureRegion: see BaseTextureRegion; deepCopy gives an independent region.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TextureRegion extends BaseTextureRegion {

	public TextureRegion(final ITexture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		this(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight, null);
	}

	/**
	 * This asset-path form is this stub's own; AndEngine's TextureRegion takes only texture,
	 * position and size.
	 */
	public TextureRegion(final ITexture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight, final String pAssetPath) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight, pAssetPath);
	}

	public TextureRegion deepCopy() {
		final TextureRegion copy = new TextureRegion(this.mTexture, this.mTexturePositionX, this.mTexturePositionY, this.mWidth, this.mHeight, this.mAssetPath);
		copy.setFlippedHorizontal(this.mFlippedHorizontal);
		copy.setFlippedVertical(this.mFlippedVertical);
		return copy;
	}
}
