/*
 * A sprite piece of a wall burst that, once fired by boom, flies from an offset around an
 * explosion point along eased X and Y moves while spinning. recycle then hides it again for reuse.
 * The static init must receive the scene before any fragment is built, because each constructor
 * attaches the new fragment to that scene in a hidden, idle state. Each fragment keeps its start
 * offset, travel, durations and easing, so every boom replays the same path from wherever the
 * explosion happens.
 */
package br.com.lanriza.game;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class WallFragment extends Sprite
{

	// ===========================================================
	// Fields
	// ===========================================================

	private static Scene sScene;

	private final float mBaseX;
	private final float mBaseY;
	private final float mDurationX;
	private final float mDurationY;
	private final float mToX;
	private final float mToY;
	private final IEaseFunction mEaseFunctionX;
	private final IEaseFunction mEaseFunctionY;
	private final float mBaseRotation;

	/**
	 * Every 0.02 s this adds mBaseRotation degrees, so a rate of 10 to 26 per tick spins at 500 to
	 * 1300 degrees per second.
	 */
	private final TimerHandler mRotationTimerHandler = new TimerHandler(0.02f, true, new ITimerCallback()
	{
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler)
		{
			WallFragment.this.setRotation(WallFragment.this.getRotation() + WallFragment.this.mBaseRotation);
		}
	});

	// ===========================================================
	// Constructors
	// ===========================================================

	public WallFragment(final float pBaseX, final float pBaseY, final float pToX, final float pToY, final float pDurationX, final float pDurationY,
		final IEaseFunction pEaseFunctionX, final IEaseFunction pEaseFunctionY, final TextureRegion pTextureRegion)
	{
		super(0, 0, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion);

		this.mBaseX = pBaseX;
		this.mBaseY = pBaseY;
		this.mDurationX = pDurationX;
		this.mDurationY = pDurationY;
		this.mToX = pToX;
		this.mToY = pToY;
		this.mEaseFunctionX = pEaseFunctionX;
		this.mEaseFunctionY = pEaseFunctionY;

		// Random spin step in the range [10, 26), fixed for the fragment's lifetime.
		this.mBaseRotation = 10 + 16 * MathUtils.RANDOM.nextFloat();

		this.initObject(pBaseX, pBaseY);
	}

	/**
	 * Same as above, but the sprite draws with a given vertex buffer, so fragments can share one.
	 */
	public WallFragment(final float pBaseX, final float pBaseY, final float pToX, final float pToY, final float pDurationX, final float pDurationY,
		final IEaseFunction pEaseFunctionX, final IEaseFunction pEaseFunctionY, final TextureRegion pTextureRegion,
		final RectangleVertexBuffer pRectangleVertexBuffer)
	{
		super(0, 0, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pRectangleVertexBuffer);

		this.mBaseX = pBaseX;
		this.mBaseY = pBaseY;
		this.mDurationX = pDurationX;
		this.mDurationY = pDurationY;
		this.mToX = pToX;
		this.mToY = pToY;
		this.mEaseFunctionX = pEaseFunctionX;
		this.mEaseFunctionY = pEaseFunctionY;

		this.mBaseRotation = 10 + 16 * MathUtils.RANDOM.nextFloat();

		this.initObject(pBaseX, pBaseY);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void initObject(final float pBaseX, final float pBaseY)
	{
		this.setCullingEnabled(true);
		// Starts hidden and idle, so nothing shows or moves until boom.
		this.recycle();
		// Index 0 puts it first among the scene's children, so it is drawn before them.
		sScene.attachChild(this, 0);
	}

	public static void init(final Scene pScene)
	{
		sScene = pScene;
	}

	public void recycle()
	{
		this.setVisible(false);
		this.setIgnoreUpdate(true);
		this.clearEntityModifiers();
		// This also removes the rotation handler, which boom registers again.
		this.clearUpdateHandlers();
	}

	public void boom(final float pExplosionX, final float pExplosionY)
	{
		// For example, base (-5, 10) with an explosion at (200, 300) starts at (195, 310) and
		// moves toward (195 + mToX, 310 + mToY).
		this.setPosition(this.mBaseX + pExplosionX, this.mBaseY + pExplosionY);
		this.setIgnoreUpdate(false);
		this.setVisible(true);

		this.registerEntityModifier(new MoveXModifier(this.mDurationX, this.getX(), this.getX() + this.mToX, this.mEaseFunctionX));
		this.registerEntityModifier(new MoveYModifier(this.mDurationY, this.getY(), this.getY() + this.mToY, this.mEaseFunctionY));

		// Resetting zeroes the handler's elapsed time, so the first turn comes a full 0.02 s after
		// boom.
		this.mRotationTimerHandler.reset();
		this.registerUpdateHandler(this.mRotationTimerHandler);
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public enum FragmentType
	{
		A, B, C;
	}

}
