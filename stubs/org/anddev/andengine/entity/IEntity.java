// Stand-in for AndEngine's IEntity: a node of the entity tree; keeps state, draws nothing.
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	public float getX();

	public float getY();

	public void setPosition(float pX, float pY);

	public float getRotation();

	public void setRotation(float pRotation);

	public boolean isVisible();

	public void setVisible(boolean pVisible);

	public float getAlpha();

	public void setAlpha(float pAlpha);

	public void setScale(float pScale);

	public int getZIndex();

	public void setZIndex(int pZIndex);

	public boolean hasParent();

	public IEntity getParent();

	public void setParent(IEntity pEntity);

	public int getChildCount();

	public IEntity getChild(int pIndex);

	public int getChildIndex(IEntity pEntity);

	public void attachChild(IEntity pEntity);

	public void attachChild(IEntity pEntity, int pIndex);

	public boolean detachChild(IEntity pEntity);

	public boolean detachSelf();

	public void setChildIndex(IEntity pEntity, int pIndex);

	public void sortChildren();

	public void onAttached();

	public void onDetached();

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	public void registerEntityModifier(IEntityModifier pEntityModifier);

	public void clearEntityModifiers();

	/** One frame: handlers, modifiers and children, unless updates are ignored. */
	public void onUpdate(float pSecondsElapsed);

	/** Returns {x, y} in the coordinates of the tree's root (the scene). */
	public float[] convertLocalToSceneCoordinates(float pX, float pY);

	/** Returns {x, y} relative to this entity. */
	public float[] convertSceneToLocalCoordinates(float pX, float pY);
}
