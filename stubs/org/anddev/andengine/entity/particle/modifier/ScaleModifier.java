// Stand-in for AndEngine's particle ScaleModifier: scales a particle between two values over part of its life.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class ScaleModifier extends BaseSpanModifier {

	private final float mFromScale;
	private final float mToScale;

	public ScaleModifier(final float pFromScale, final float pToScale, final float pFromTime, final float pToTime) {
		super(pFromTime, pToTime);
		this.mFromScale = pFromScale;
		this.mToScale = pToScale;
	}

	@Override
	protected void apply(final Particle pParticle, final float pPercentage) {
		pParticle.setScale(this.mFromScale + (this.mToScale - this.mFromScale) * pPercentage);
	}
}
