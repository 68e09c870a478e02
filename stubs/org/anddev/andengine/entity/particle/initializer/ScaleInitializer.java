// Stand-in for AndEngine's ScaleInitializer: gives a new particle a fixed or random scale.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.util.MathUtils;

public class ScaleInitializer implements IParticleInitializer {

	private final float mMinScale;
	private final float mMaxScale;

	public ScaleInitializer(final float pScale) {
		this(pScale, pScale);
	}

	public ScaleInitializer(final float pMinScale, final float pMaxScale) {
		this.mMinScale = pMinScale;
		this.mMaxScale = pMaxScale;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setScale(this.mMinScale + MathUtils.RANDOM.nextFloat() * (this.mMaxScale - this.mMinScale));
	}
}
