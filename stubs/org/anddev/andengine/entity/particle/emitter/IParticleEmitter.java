// Stand-in for AndEngine's IParticleEmitter: tells a ParticleSystem where to spawn the next particle.
package org.anddev.andengine.entity.particle.emitter;

public interface IParticleEmitter {

	/** Writes the spawn point (x, y) into pOffset. */
	public void getPositionOffset(float[] pOffset);
}
