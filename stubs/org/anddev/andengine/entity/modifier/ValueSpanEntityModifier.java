// Stand-in for AndEngine's value-span modifiers: moves one or two values from/to over the duration
// with an ease function and applies them through the entity's public setters.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class ValueSpanEntityModifier extends EntityModifier {
	private final float mFromA;
	private final float mToA;
	private final float mFromB;
	private final float mToB;
	private final IEaseFunction mEaseFunction;

	public ValueSpanEntityModifier(final float pDuration, final float pFromA, final float pToA, final float pFromB, final float pToB, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pListener);
		this.mFromA = pFromA;
		this.mToA = pToA;
		this.mFromB = pFromB;
		this.mToB = pToB;
		this.mEaseFunction = pEaseFunction != null ? pEaseFunction : EaseLinear.getInstance();
	}

	protected abstract void onSetValues(IEntity pItem, float pValueA, float pValueB);

	@Override
	protected void onStarted(final IEntity pItem) {
		this.onSetValues(pItem, this.mFromA, this.mFromB);
	}

	@Override
	protected void onStep(final IEntity pItem, final float pSecondsElapsed) {
		final float percentage = this.mEaseFunction.getPercentage(pSecondsElapsed, this.mDuration);
		this.onSetValues(pItem, this.mFromA + (this.mToA - this.mFromA) * percentage, this.mFromB + (this.mToB - this.mFromB) * percentage);
	}
}
