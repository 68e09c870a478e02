// Stand-in for AndEngine's ParticleSystem: spawns particles at its emitter at rateMin..rateMax per
// second up to a maximum alive, applies initializers once at spawn and modifiers on each update;
// particles are kept in the system's own list and nothing is drawn.
package org.anddev.andengine.entity.particle;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;

public class ParticleSystem extends Entity {

	private final IParticleEmitter mParticleEmitter;
	private final float mRateMinimum;
	private final float mRateMaximum;
	private final int mParticlesMaximum;
	private final TextureRegion mTextureRegion;

	private final ArrayList<IParticleInitializer> mParticleInitializers = new ArrayList<IParticleInitializer>();
	private final ArrayList<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();
	private final ArrayList<Particle> mParticles = new ArrayList<Particle>();
	private final float[] mPositionOffset = new float[2];

	private boolean mParticlesSpawnEnabled = true;
	private float mParticlesDueToSpawn;
	private int mSourceBlendFunction;
	private int mDestinationBlendFunction;

	public ParticleSystem(final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum, final TextureRegion pTextureRegion) {
		super(0, 0);
		this.mParticleEmitter = pParticleEmitter;
		this.mRateMinimum = pRateMinimum;
		this.mRateMaximum = pRateMaximum;
		this.mParticlesMaximum = pParticlesMaximum;
		this.mTextureRegion = pTextureRegion;
	}

	public void addParticleInitializer(final IParticleInitializer pParticleInitializer) {
		this.mParticleInitializers.add(pParticleInitializer);
	}

	public void removeParticleInitializer(final IParticleInitializer pParticleInitializer) {
		this.mParticleInitializers.remove(pParticleInitializer);
	}

	public void addParticleModifier(final IParticleModifier pParticleModifier) {
		this.mParticleModifiers.add(pParticleModifier);
	}

	public void removeParticleModifier(final IParticleModifier pParticleModifier) {
		this.mParticleModifiers.remove(pParticleModifier);
	}

	public void setParticlesSpawnEnabled(final boolean pParticlesSpawnEnabled) {
		this.mParticlesSpawnEnabled = pParticlesSpawnEnabled;
		if(!pParticlesSpawnEnabled) {
			this.mParticlesDueToSpawn = 0;
		}
	}

	/**
	 * The two values are only stored: nothing is drawn here, so they have no effect, unlike
	 * AndEngine, which blends its drawn particles with them.
	 */
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		this.mSourceBlendFunction = pSourceBlendFunction;
		this.mDestinationBlendFunction = pDestinationBlendFunction;
	}

	public TextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	/** Drops every live particle; spawning goes on as set. */
	@Override
	public void reset() {
		super.reset();
		this.mParticles.clear();
		this.mParticlesDueToSpawn = 0;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		final ArrayList<Particle> particles = this.mParticles;
		for(int i = particles.size() - 1; i >= 0; i--) {
			final Particle particle = particles.get(i);
			particle.onUpdate(pSecondsElapsed);
			for(int j = 0; j < this.mParticleModifiers.size(); j++) {
				this.mParticleModifiers.get(j).onUpdateParticle(particle);
			}
			if(particle.isDead()) {
				particles.remove(i);
			}
		}

		if(this.mParticlesSpawnEnabled) {
			final float rate = this.mRateMinimum + MathUtils.RANDOM.nextFloat() * (this.mRateMaximum - this.mRateMinimum);
			this.mParticlesDueToSpawn += rate * pSecondsElapsed;
			final int due = (int) this.mParticlesDueToSpawn;
			// All whole particles due are dropped here even when the maximum lets fewer spawn. For
			// example, due 3.4 with room for 1 spawns 1 and keeps 0.4. AndEngine subtracts only
			// the particles it spawned, so it would keep 2.4.
			this.mParticlesDueToSpawn -= due;
			final int count = Math.min(due, this.mParticlesMaximum - particles.size());
			for(int i = 0; i < count; i++) {
				this.spawnParticle();
			}
		}
	}

	private void spawnParticle() {
		this.mParticleEmitter.getPositionOffset(this.mPositionOffset);
		final TextureRegion region = this.mTextureRegion;
		// the particle's centre sits on the emitter's point
		final Particle particle = new Particle(this.mPositionOffset[0] - region.getWidth() * 0.5f, this.mPositionOffset[1] - region.getHeight() * 0.5f, region);
		for(int i = 0; i < this.mParticleInitializers.size(); i++) {
			this.mParticleInitializers.get(i).onInitializeParticle(particle);
		}
		for(int i = 0; i < this.mParticleModifiers.size(); i++) {
			this.mParticleModifiers.get(i).onInitializeParticle(particle);
		}
		this.mParticles.add(particle);
	}
}
