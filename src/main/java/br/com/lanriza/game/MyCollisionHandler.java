/*
 * Each frame, while the check shape is on screen, tests it against a list of game icons and
 * reports the first hit to the callback, with the check shape first and the icon second. A hit
 * counts only when the camera sees the icon and the check shape's own visibility flag is set. The
 * scan ends at the first icon that is off screen but right of the camera's left edge, so the icons
 * after it are not tested that frame.
 */
package br.com.lanriza.game;

import br.com.lanriza.game.icon.GameIcon;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.collision.ICollisionCallback;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.RectangularShape;

public class MyCollisionHandler implements IUpdateHandler {
	private final ICollisionCallback mCollisionCallback;
	private final IShape mCheckShape;
	private final ArrayList<? extends GameIcon> mTargetStaticEntities;
	private final Camera mCamera;
	private final float mCameraHalfSize;

	public MyCollisionHandler(final ICollisionCallback pCollisionCallback, final IShape pCheckShape, final ArrayList<? extends GameIcon> pTargetStaticEntities, final Camera pCamera) throws IllegalArgumentException {
		this.mCollisionCallback = pCollisionCallback;
		this.mCheckShape = pCheckShape;
		this.mTargetStaticEntities = pTargetStaticEntities;
		this.mCamera = pCamera;
		// Half the camera width, fixed at construction.
		this.mCameraHalfSize = mCamera.getWidth() / 2;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// The check shape must be a RectangularShape, or this cast throws.
		if(this.mCamera.isRectangularShapeVisible((RectangularShape) this.mCheckShape)) {	
			final ArrayList<? extends GameIcon> targetStaticEntities = this.mTargetStaticEntities;
			for(int i = 0; i < targetStaticEntities.size(); i++) {
				final RectangularShape staticShape = targetStaticEntities.get(i);
				final boolean visible = mCamera.isRectangularShapeVisible(staticShape);
				if(!visible && staticShape.getX() > mCamera.getCenterX() - mCameraHalfSize) {
					return;
				}

				if(visible && this.mCheckShape.isVisible() && this.mCheckShape.collidesWith(staticShape)) {
					this.mCollisionCallback.onCollision(this.mCheckShape, staticShape);
					return;
				}
			}
		}
	}

	@Override
	public void reset() {

	}
}
