// Stand-in for AndEngine's particle ColorModifier: blends a particle between two colours over part of its life.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class ColorModifier extends BaseSpanModifier {

	private final float mFromRed;
	private final float mToRed;
	private final float mFromGreen;
	private final float mToGreen;
	private final float mFromBlue;
	private final float mToBlue;

	public ColorModifier(final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue, final float pFromTime,
			final float pToTime) {
		super(pFromTime, pToTime);
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
	}

	@Override
	protected void apply(final Particle pParticle, final float pPercentage) {
		pParticle.setColor(this.mFromRed + (this.mToRed - this.mFromRed) * pPercentage, this.mFromGreen + (this.mToGreen - this.mFromGreen) * pPercentage,
				this.mFromBlue + (this.mToBlue - this.mFromBlue) * pPercentage);
	}
}
