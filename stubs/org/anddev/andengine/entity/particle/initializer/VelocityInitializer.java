// Stand-in for AndEngine's VelocityInitializer: picks a random velocity for a new particle and hands
// it to onInitializeParticle(Particle, float, float), which subclasses may extend.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.util.MathUtils;

public class VelocityInitializer implements IParticleInitializer {

	private final float mMinVelocityX;
	private final float mMaxVelocityX;
	private final float mMinVelocityY;
	private final float mMaxVelocityY;

	public VelocityInitializer(final float pMinVelocityX, final float pMaxVelocityX, final float pMinVelocityY, final float pMaxVelocityY) {
		this.mMinVelocityX = pMinVelocityX;
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMinVelocityY = pMinVelocityY;
		this.mMaxVelocityY = pMaxVelocityY;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		final float velocityX = this.mMinVelocityX + MathUtils.RANDOM.nextFloat() * (this.mMaxVelocityX - this.mMinVelocityX);
		final float velocityY = this.mMinVelocityY + MathUtils.RANDOM.nextFloat() * (this.mMaxVelocityY - this.mMinVelocityY);
		this.onInitializeParticle(pParticle, velocityX, velocityY);
	}

	public void onInitializeParticle(final Particle pParticle, final float pVelocityX, final float pVelocityY) {
		pParticle.getPhysicsHandler().setVelocity(pVelocityX, pVelocityY);
	}
}
