// Stand-in for AndEngine's RectangularShape: an entity with width and height, scene-space bounds,
// collision and touch-area hooks; draws nothing.
package org.anddev.andengine.entity.shape;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity implements IShape, Scene.ITouchArea {
	protected float mWidth;
	protected float mHeight;
	protected float mBaseWidth;
	protected float mBaseHeight;
	protected boolean mCullingEnabled = false;
	/**
	 * Both blend fields start at 0 in this stub, while AndEngine's shapes start with source alpha
	 * and one minus source alpha.
	 */
	protected int mSourceBlendFunction;
	protected int mDestinationBlendFunction;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mBaseWidth = pWidth;
		this.mBaseHeight = pHeight;
	}

	/** Unscaled width. */
	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	/** The width given at construction. */
	@Override
	public float getBaseWidth() {
		return this.mBaseWidth;
	}

	@Override
	public float getBaseHeight() {
		return this.mBaseHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public void setCullingEnabled(final boolean pCullingEnabled) {
		this.mCullingEnabled = pCullingEnabled;
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		this.mSourceBlendFunction = pSourceBlendFunction;
		this.mDestinationBlendFunction = pDestinationBlendFunction;
	}

	/** Draw-time hook; nothing is drawn. */
	protected void onInitDraw(final GL10 pGL) {
	}

	/** The four corners in scene coordinates: {x0, y0, x1, y1, x2, y2, x3, y3}. */
	public float[] getSceneVertices() {
		final float w = this.getWidth();
		final float h = this.getHeight();
		final float[] a = this.convertLocalToSceneCoordinates(0, 0);
		final float[] b = this.convertLocalToSceneCoordinates(w, 0);
		final float[] c = this.convertLocalToSceneCoordinates(w, h);
		final float[] d = this.convertLocalToSceneCoordinates(0, h);
		return new float[] {a[0], a[1], b[0], b[1], c[0], c[1], d[0], d[1]};
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.getWidth() && local[1] >= 0 && local[1] <= this.getHeight();
	}

	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		// Any shape that is not a RectangularShape never collides in this stub, while AndEngine
		// also tests rectangles against lines.
		if(!(pOtherShape instanceof RectangularShape)) {
			return false;
		}
		final float[] a = this.getSceneVertices();
		final float[] b = ((RectangularShape) pOtherShape).getSceneVertices();
		// separating axis test over the edge normals of both rectangles
		return !hasSeparatingAxis(a, b) && !hasSeparatingAxis(b, a);
	}

	private static boolean hasSeparatingAxis(final float[] pA, final float[] pB) {
		for(int i = 0; i < 4; i++) {
			final int j = (i + 1) % 4;
			final float axisX = -(pA[j * 2 + 1] - pA[i * 2 + 1]);
			final float axisY = pA[j * 2] - pA[i * 2];
			float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE, minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
			for(int k = 0; k < 4; k++) {
				final float pa = pA[k * 2] * axisX + pA[k * 2 + 1] * axisY;
				final float pb = pB[k * 2] * axisX + pB[k * 2 + 1] * axisY;
				minA = Math.min(minA, pa);
				maxA = Math.max(maxA, pa);
				minB = Math.min(minB, pb);
				maxB = Math.max(maxB, pb);
			}
			if(maxA < minB || maxB < minA) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
