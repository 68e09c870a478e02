// Stand-in for AndEngine's Sprite: a rectangle showing a texture region; keeps state, draws nothing.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class Sprite extends RectangularShape {
	protected final TextureRegion mTextureRegion;
	private final RectangleVertexBuffer mRectangleVertexBuffer;

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, null);
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion) {
		this(pX, pY, pWidth, pHeight, pTextureRegion, null);
	}

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pRectangleVertexBuffer);
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		// The blend function is never set from the texture here, while AndEngine's sprites switch
		// to premultiplied-alpha blending when their texture uses it.
		super(pX, pY, pWidth, pHeight);
		this.mTextureRegion = pTextureRegion;
		this.mRectangleVertexBuffer = pRectangleVertexBuffer != null ? pRectangleVertexBuffer : new RectangleVertexBuffer();
	}

	public TextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	public RectangleVertexBuffer getVertexBuffer() {
		return this.mRectangleVertexBuffer;
	}
}
