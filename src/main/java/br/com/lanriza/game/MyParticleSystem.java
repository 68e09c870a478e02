/*
 * A particle system that holds at most one color initializer and one color modifier at a time.
 * Each setter first removes the previous entry it added, from both its own list and the base
 * system, and then adds the new one.
 */
package br.com.lanriza.game;

import java.util.ArrayList;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MyParticleSystem extends ParticleSystem {
	private final ArrayList<ColorInitializer> mColorInitializerList = new ArrayList<ColorInitializer>();
	private final ArrayList<ColorModifier> mColorModifierList = new ArrayList<ColorModifier>();

	public MyParticleSystem(final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum, final TextureRegion pTextureRegion) {
		super(pParticleEmitter, pRateMinimum, pRateMaximum, pParticlesMaximum, pTextureRegion);
	}

	public void setColorInitializer(final ColorInitializer pParticleInitializer) {
		// Removes the initializer from the previous call before adding this one, so passing the
		// same instance again removes it and adds it back.
		clearColorInitializers();

		if(!this.mColorInitializerList.contains(pParticleInitializer)) {
			this.mColorInitializerList.add(pParticleInitializer);
			super.addParticleInitializer(pParticleInitializer);
		}
	}

	private void clearColorInitializers() {
		final ArrayList<ColorInitializer> colorInitializerList = this.mColorInitializerList;
		for(int i=0; i < colorInitializerList.size(); i++) {
			super.removeParticleInitializer(colorInitializerList.get(i));
			colorInitializerList.remove(i);
		}
	}

	public void setColorModifier(final ColorModifier pParticleModifier) {
		// Uses the same replace-then-add steps as setColorInitializer, here for the color
		// modifier.
		clearColorModifier();

		if(!this.mColorModifierList.contains(pParticleModifier)) {
			this.mColorModifierList.add(pParticleModifier);
			super.addParticleModifier(pParticleModifier);
		}
	}

	/**
	 * Callers can use this to drop the color modifier without setting another, and the system
	 * keeps its other modifiers.
	 */
	public void clearColorModifier() {
		final ArrayList<ColorModifier> colorModifierList = this.mColorModifierList;
		for(int i=0; i < colorModifierList.size(); i++) {
			super.removeParticleModifier(colorModifierList.get(i));
			colorModifierList.remove(i);
		}
	}
}
