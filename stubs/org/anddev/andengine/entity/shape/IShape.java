// Stand-in for AndEngine's IShape: an entity with a size that can collide; draws nothing.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;

public interface IShape extends IEntity {
	public float getWidth();

	public float getHeight();

	public float getBaseWidth();

	public float getBaseHeight();

	public boolean collidesWith(IShape pOtherShape);
}
