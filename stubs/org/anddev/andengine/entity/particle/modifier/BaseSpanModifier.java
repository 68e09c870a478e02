// Stand-in helper for AndEngine's particle span modifiers: applies a value over a particle's age from
// fromTime to toTime (the start value at spawn when fromTime is 0, the end value once toTime is
// passed) and leaves the particle alone outside that span.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

abstract class BaseSpanModifier implements IParticleModifier {

	private final float mFromTime;
	private final float mToTime;

	BaseSpanModifier(final float pFromTime, final float pToTime) {
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}

	/** pPercentage runs from 0 at fromTime to 1 at toTime. */
	protected abstract void apply(Particle pParticle, float pPercentage);

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		if(this.mFromTime <= 0) {
			this.apply(pParticle, 0);
		}
	}

	@Override
	public void onUpdateParticle(final Particle pParticle) {
		final float lifeTime = pParticle.getLifeTime();
		if(lifeTime < this.mFromTime || pParticle.getPreviousLifeTime() > this.mToTime) {
			return;
		}
		final float span = this.mToTime - this.mFromTime;
		final float percentage = span <= 0 ? 1 : Math.min(1, (lifeTime - this.mFromTime) / span);
		this.apply(pParticle, percentage);
	}
}
