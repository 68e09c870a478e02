// Stand-in for AndEngine's entity modifier base: a timed change of an entity with started/finished
// listeners; reset() re-arms it.
package org.anddev.andengine.entity.modifier;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * A null listener passed to addModifierListener is stored here and throws a NullPointerException
 * when the modifier starts; AndEngine ignores a null listener.
 */
public abstract class EntityModifier implements IEntityModifier {
	protected final float mDuration;
	private float mSecondsElapsed = 0;
	protected boolean mStarted = false;
	protected boolean mFinished = false;
	private boolean mRemoveWhenFinished = true;
	private final ArrayList<IModifier.IModifierListener<IEntity>> mModifierListeners = new ArrayList<IModifier.IModifierListener<IEntity>>();

	public EntityModifier(final float pDuration, final IEntityModifierListener pListener) {
		this.mDuration = pDuration;
		if(pListener != null) {
			this.mModifierListeners.add(pListener);
		}
	}

	/** Called when the modifier starts on pItem. */
	protected void onStarted(final IEntity pItem) {
	}

	/** Called with the elapsed seconds (0..duration) after each step. */
	protected abstract void onStep(IEntity pItem, float pSecondsElapsed);

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return this.mRemoveWhenFinished;
	}

	@Override
	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished) {
		this.mRemoveWhenFinished = pRemoveWhenFinished;
	}

	@Override
	public void addModifierListener(final IModifier.IModifierListener<IEntity> pModifierListener) {
		this.mModifierListeners.add(pModifierListener);
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mStarted = false;
		this.mFinished = false;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if(this.mFinished) {
			return 0;
		}
		if(!this.mStarted) {
			this.start(pItem);
		}
		final float used = Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
		this.mSecondsElapsed += used;
		this.onStep(pItem, this.mSecondsElapsed);
		if(this.mSecondsElapsed >= this.mDuration) {
			this.finish(pItem);
		}
		return used;
	}

	protected void start(final IEntity pItem) {
		this.mStarted = true;
		this.onStarted(pItem);
		for(final IModifier.IModifierListener<IEntity> listener : this.listeners()) {
			listener.onModifierStarted(this, pItem);
		}
	}

	protected void finish(final IEntity pItem) {
		this.mFinished = true;
		for(final IModifier.IModifierListener<IEntity> listener : this.listeners()) {
			listener.onModifierFinished(this, pItem);
		}
	}

	@SuppressWarnings("unchecked")
	private IModifier.IModifierListener<IEntity>[] listeners() {
		return this.mModifierListeners.toArray(new IModifier.IModifierListener[0]);
	}
}
