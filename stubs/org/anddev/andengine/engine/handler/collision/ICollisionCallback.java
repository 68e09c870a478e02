// Stand-in for AndEngine's ICollisionCallback: told when two shapes collide.
package org.anddev.andengine.engine.handler.collision;

import org.anddev.andengine.entity.shape.IShape;

public interface ICollisionCallback {
	public boolean onCollision(IShape pCheckShape, IShape pTargetShape);
}
