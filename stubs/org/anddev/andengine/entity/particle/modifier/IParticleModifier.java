// Stand-in for AndEngine's IParticleModifier: sets up a particle at spawn and changes it on each update.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public interface IParticleModifier {

	public void onInitializeParticle(Particle pParticle);

	public void onUpdateParticle(Particle pParticle);
}
