/*
 * Keeps a horizontal strip of equal-width ground sprites over the camera view, reusing sprites
 * from a pool. Its update handler runs only if a caller registers it. Each frame it adds at most
 * one sprite, at the strip's right end, once the camera's right edge passes the last sprite, and
 * it recycles every sprite the camera no longer sees. Obtained sprites are shown and appended to
 * mSpriteList, and recycled ones are hidden and removed, so the list holds the live strip from
 * left to right. The static sScene and sCamera must be set before construction, because the
 * constructor reads both.
 */
package br.com.lanriza.game;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.pool.GenericPool;

public class GroundPool extends GenericPool<Sprite> {

	// ===========================================================
	// Fields
	// ===========================================================

	private final float mX;
	private final float mY;
	private final float mWidth;
	private final float mHeight;
	/**
	 * Half the camera width, read once at construction, so later changes to the camera width are
	 * not picked up.
	 */
	private final float mCameraHalfWidth;
	/**
	 * Vertex buffer created by the first allocated sprite and shared by every later one, which
	 * works because all sprites have the same size.
	 */
	private RectangleVertexBuffer mRectangleVertexBuffer;
	private final TextureRegion mTextureRegion;
	private final Entity mContainer;
	/**
	 * True until the first sprite is allocated, and selects the sprite that creates the shared
	 * vertex buffer.
	 */
	private boolean mIsFirstSprite;
	private final IUpdateHandler mUpdateHandler;

	public static Scene sScene;
	public static Camera sCamera;
	public static Engine sEngine;

	/**
	 * Sprites currently obtained from the pool, in the order they were obtained; each new sprite
	 * is placed right of the previous one, so the last entry is the rightmost.
	 */
	private final ArrayList<Sprite> mSpriteList;

	// ===========================================================
	// Constructors
	// ===========================================================

	public GroundPool(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;

		this.mCameraHalfWidth = sCamera.getWidth() / 2;

		this.mTextureRegion = pTextureRegion;
		// Every ground sprite is attached to this container once, when it is allocated, and
		// obtaining or recycling only toggles its visibility.
		this.mContainer = new Entity(0, 0);
		sScene.attachChild(this.mContainer);

		this.mSpriteList = new ArrayList<Sprite>();

		this.mIsFirstSprite = true;

		this.mUpdateHandler = new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				final ArrayList<Sprite> spriteList = GroundPool.this.mSpriteList;
				if(spriteList.size() == 0) {
					final Sprite sprite = GroundPool.this.obtainPoolItem();
					// With an empty strip, the first sprite goes at the camera's left edge shifted
					// left by mX; for example, center 400, half width 400 and mX 0 give x 0.
					setPosition(sprite, sCamera.getCenterX() - GroundPool.this.mCameraHalfWidth - GroundPool.this.mX, GroundPool.this.mY);
				} else {
					final Sprite lastSprite = spriteList.get(spriteList.size() - 1);
					// Adds a sprite when the camera's right edge is past the last sprite's right
					// edge; with center 400, half 400, the last sprite at x 256 and width 256, 800
					// > 512, so a sprite is placed at 512.
					if(sCamera.getCenterX() + GroundPool.this.mCameraHalfWidth > lastSprite.getX() + GroundPool.this.mWidth) {
						final Sprite sprite = GroundPool.this.obtainPoolItem();
						setPosition(sprite, lastSprite.getX() + GroundPool.this.mWidth, GroundPool.this.mY);
					}
				}
				// recycling removes the sprite from the list, so walk it backwards
				for(int i = spriteList.size() - 1; i >= 0; i--) {
					if(!sCamera.isRectangularShapeVisible(spriteList.get(i))) {
						recyclePoolItem(spriteList.get(i));
					}
				}
			}
		};
	}

	private void setPosition(final Entity pEntity, final float pX, final float pY) {
		// The int cast truncates toward zero, so 12.9 becomes 12 and -0.7 becomes 0.
		pEntity.setPosition((int) pX, (int) pY);
	}

	public void reset() {
		final ArrayList<Sprite> spriteList = this.mSpriteList;
		// recycling removes the sprite from the list, so walk it backwards
		for(int i = spriteList.size() - 1; i >= 0; i--) {
			recyclePoolItem(spriteList.get(i));
		}

		// Restarts the strip with one sprite at the camera's left edge, and the update handler
		// extends it on the following frames.
		final Sprite sprite = this.obtainPoolItem();
		sprite.setPosition(sCamera.getCenterX() - this.mCameraHalfWidth - this.mX, this.mY);
	}

	@Override
	protected Sprite onAllocatePoolItem() {
		Sprite sprite;
		if(mIsFirstSprite) {
			mIsFirstSprite = false;
			sprite = new Sprite(0, 0, this.mWidth, this.mHeight, this.mTextureRegion);
			mRectangleVertexBuffer = sprite.getVertexBuffer();
		} else {
			// Builds the sprite on the first sprite's vertex buffer instead of creating a new one.
			sprite = new Sprite(0, 0, this.mWidth, this.mHeight, this.mTextureRegion, mRectangleVertexBuffer);
		}
		// New sprites start hidden, and onHandleObtainItem shows them when they are handed out.
		sprite.setVisible(false);
		sprite.setCullingEnabled(true);
		mContainer.attachChild(sprite);
		return sprite;
	}

	@Override
	protected void onHandleRecycleItem(final Sprite pSprite) {
		pSprite.setVisible(false);
		// Removing an entry keeps the order of the rest, so the last entry is still the rightmost
		// sprite.
		this.mSpriteList.remove(pSprite);
	}

	@Override
	protected void onHandleObtainItem(final Sprite pSprite) {
		pSprite.setVisible(true);
		this.mSpriteList.add(pSprite);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public IUpdateHandler getUpdateHandler() {
		return mUpdateHandler;
	}

	public Entity getContainer() {
		return mContainer;
	}
}
