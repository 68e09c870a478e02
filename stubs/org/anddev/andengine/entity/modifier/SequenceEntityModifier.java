// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another; each child
// fires its own started/finished listeners; reset() resets the children too.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mEntityModifiers;
	private int mCurrentIndex = 0;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		super(sumDurations(pEntityModifiers), null);
		this.mEntityModifiers = pEntityModifiers;
	}

	private static float sumDurations(final IEntityModifier[] pEntityModifiers) {
		float duration = 0;
		for(final IEntityModifier modifier : pEntityModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrentIndex = 0;
		for(final IEntityModifier modifier : this.mEntityModifiers) {
			modifier.reset();
		}
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if(this.mFinished) {
			return 0;
		}
		if(!this.mStarted) {
			this.start(pItem);
		}
		// this frame's time goes to the children in turn; leftovers carry into the next one
		float remaining = pSecondsElapsed;
		while(this.mCurrentIndex < this.mEntityModifiers.length) {
			final IEntityModifier current = this.mEntityModifiers[this.mCurrentIndex];
			remaining -= current.onUpdate(remaining, pItem);
			if(!current.isFinished()) {
				break;
			}
			this.mCurrentIndex++;
		}
		if(this.mCurrentIndex >= this.mEntityModifiers.length) {
			this.finish(pItem);
		}
		return pSecondsElapsed - remaining;
	}

	@Override
	protected void onStep(final IEntity pItem, final float pSecondsElapsed) {
	}
}
