/*
 * Makes an entity's alpha pulse endlessly by chaining two alpha modifiers that restart each other:
 * A runs from pFromAlpha to pToAlpha, B runs back, and each one's finish listener resets and
 * registers the other. Each call starts a new, independent loop and returns nothing to stop it
 * with.
 */
package br.com.lanriza.game;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseStrongInOut;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class FadeInOutModifier {

	// ===========================================================
	// Methods
	// ===========================================================

	public static void registerEntityModifier(final Entity pEntity,
			float pDuration,
			float pFromAlpha,
			float pToAlpha,
			IEaseFunction pEase) {

		final AlphaModifier alphaModifierA = new AlphaModifier(pDuration, pFromAlpha, pToAlpha, pEase);
		final AlphaModifier alphaModifierB = new AlphaModifier(pDuration, pToAlpha, pFromAlpha, pEase);

		IModifier.IModifierListener<IEntity> listenerA = new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
				// With duration 1, from 1 and to 0.2, alpha drops to 0.2 over 1 s, climbs back
				// over the next 1 s, and repeats on a 2 s cycle.
				alphaModifierB.reset();
				pEntity.registerEntityModifier(alphaModifierB);
			}
		};
		IModifier.IModifierListener<IEntity> listenerB = new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
				alphaModifierA.reset();
				pEntity.registerEntityModifier(alphaModifierA);
			}
		};

		// Removing each modifier when it ends keeps just one of the pair registered at a time.
		alphaModifierA.setRemoveWhenFinished(true);
		alphaModifierB.setRemoveWhenFinished(true);

		alphaModifierA.addModifierListener(listenerA);
		alphaModifierB.addModifierListener(listenerB);

		pEntity.registerEntityModifier(alphaModifierA);
	}

	/**
	 * Same loop, with EaseStrongInOut easing.
	 */
	public static void registerEntityModifier(Entity pEntity, float pDuration, float pFromAlpha, float pToAlpha) {
		FadeInOutModifier.registerEntityModifier(pEntity, pDuration, pFromAlpha, pToAlpha,
						EaseStrongInOut.getInstance());
	}

}
