// Stand-in for AndEngine's IModifier: a timed change applied to an item, with listeners.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	/** Restarts the modifier from the beginning; its listeners fire again. */
	public void reset();

	public boolean isFinished();

	public void setRemoveWhenFinished(boolean pRemoveWhenFinished);

	public boolean isRemoveWhenFinished();

	public float getDuration();

	/** Advances by up to pSecondsElapsed; returns the seconds used. */
	public float onUpdate(float pSecondsElapsed, T pItem);

	public void addModifierListener(IModifierListener<T> pModifierListener);

	public interface IModifierListener<T> {
		public void onModifierStarted(IModifier<T> pModifier, T pItem);

		public void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
