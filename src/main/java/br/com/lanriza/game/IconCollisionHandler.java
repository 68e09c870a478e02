/*
 * Each frame, while the check shape is on screen, tests it against the shapes of a list of physics
 * entities and reports the first hit to the callback. The callback gets the target shape first and
 * the check shape second. The scan stops at the first target that is off screen but right of the
 * camera's left edge, so only the targets before it are tested. Ordering the list left to right
 * keeps visible targets from being skipped.
 */
package br.com.lanriza.game;

import br.com.lanriza.physics.PhysicsEntity;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.collision.ICollisionCallback;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.RectangularShape;

public class IconCollisionHandler implements IUpdateHandler {
	private final ICollisionCallback mCollisionCallback;
	private final IShape mCheckShape;
	private final ArrayList<? extends PhysicsEntity> mTargetStaticEntities;
	private final Camera mCamera;
	private final float mCameraHalfSize;

	public IconCollisionHandler(final ICollisionCallback pCollisionCallback, final IShape pCheckShape, final ArrayList<? extends PhysicsEntity> pTargetStaticEntities, final Camera pCamera) throws IllegalArgumentException {
		this.mCollisionCallback = pCollisionCallback;
		this.mCheckShape = pCheckShape;
		this.mTargetStaticEntities = pTargetStaticEntities;
		this.mCamera = pCamera;
		this.mCameraHalfSize = mCamera.getWidth() / 2;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// The check shape and every target's shape must be RectangularShape instances, or these
		// casts throw.
		if(this.mCamera.isRectangularShapeVisible((RectangularShape) this.mCheckShape)) {	
			final ArrayList<? extends PhysicsEntity> targetStaticEntities = this.mTargetStaticEntities;
			for(int i = 0; i < targetStaticEntities.size(); i++) {
				final RectangularShape staticShape = (RectangularShape) targetStaticEntities.get(i).getShape();
				final boolean visible = mCamera.isRectangularShapeVisible(staticShape);
				if(!visible && staticShape.getX() > mCamera.getCenterX() - mCameraHalfSize) {
					return;
				}

				// Off-screen targets left of the camera still reach this test, and only one
				// collision is reported per frame.
				if(this.mCheckShape.collidesWith(staticShape)) {
					this.mCollisionCallback.onCollision(staticShape, this.mCheckShape);
					return;
				}
			}
		}
	}

	@Override
	public void reset() {

	}
}
