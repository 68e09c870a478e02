/*
 * Builds one reusable explosion effect: an additively blended circle sprite that grows and fades,
 * plus bursts of big and tiny sparkles fed by one shared point emitter. The constructor creates
 * everything and attaches it to the scene with spawning off. explode moves the circle and emitter
 * to a point, shows the circle and turns spawning on. Showing the circle restarts its alpha and
 * scale modifiers, and when the scale modifier finishes, its listener hides and resets the circle
 * and stops new sparkles, so the same objects serve the next call.
 */
package br.com.lanriza.game;

import br.com.lanriza.Global;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AlphaInitializer;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Cria uma explosao de particulas ao ser acionada. Particulas sao
 * pre inicializadas.
 */

public class CollisionExplosion {

	// ===========================================================
	// Enums
	// ===========================================================

	public enum ExplosionColor {
		FIRE, PLASMA, BLUE
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private final Sprite mSprite;

	/**
	 * Fades the circle from opaque to invisible over 0.7 s; this one instance is reset and
	 * re-registered each time the circle is shown.
	 */
	private final AlphaModifier mAlphaModifier = new AlphaModifier(0.7f, 1.0f, 0.0f);

	private final MyParticleSystem mParticleSystemA;
	private final MyParticleSystem mParticleSystemB;
	/**
	 * Both particle systems take their particles from this emitter, so moving it in explode moves
	 * both bursts.
	 */
	private final PointParticleEmitter mPointParticleEmitter;

	/**
	 * Starts as null so the constructor's setExplosionColor call always applies a palette.
	 */
	private ExplosionColor mExplosionColor;

	private final Scene mScene;
	private final TextureRegion mTextureRegion;

	// ===========================================================
	// Constructors
	// ===========================================================

	public CollisionExplosion(ExplosionColor pExplosionColor, TextureRegion pTextureRegion, Scene pScene) {

		mTextureRegion = pTextureRegion;
		mScene = pScene;

		// Grows the circle from scale 10 to 15 in the same 0.7 s as the fade. Only this modifier
		// carries mModifierListener, so its finish marks the end of an explosion. That field is
		// declared lower down but, as an instance field initializer, is already set when this
		// constructor body runs.
		final ScaleModifier scaleModifier = new ScaleModifier(0.7f, 10.0f, 15.0f);

		scaleModifier.addModifierListener(mModifierListener);

		// The blast circle growing effect
		mSprite = new Sprite(0, 0, pTextureRegion) {

			@Override
			public void setVisible(final boolean pFlag) {

				super.setVisible(pFlag);

				// when it is about to be visible, reset the fading modifiers
				if (pFlag) {

					// Dropping modifiers still running lets explode be called again mid-blast
					// without stacking a second fade and growth on the circle.
					clearEntityModifiers();

					mAlphaModifier.reset();
					scaleModifier.reset();

					registerEntityModifier(mAlphaModifier);
					registerEntityModifier(scaleModifier);
				}
			}
		};

		// velocity ranges for sparkles
		final float velocityA = Global.getInstance().DISPLAY_HEIGHT / 2.5f;
		// Sparkle speed limits scale with screen height: on a display 800 high, big sparkles
		// (velocityA above) get up to 320 and tiny ones up to 560 per second on each axis.
		final float velocityB = Global.getInstance().DISPLAY_HEIGHT * 0.7f;

		// The circle
		mSprite.setVisible(false);
		// GL_ONE as the destination factor adds the circle's colour onto what lies behind it, so
		// overlaps brighten rather than cover.
		mSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		mSprite.setScale(10.0f);

		mPointParticleEmitter = new PointParticleEmitter(0, 0);

		// big sparkles
		mParticleSystemA = new MyParticleSystem(mPointParticleEmitter, 200, 200, 40, mTextureRegion);
		mParticleSystemA.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		mParticleSystemA.addParticleInitializer(new AlphaInitializer(1.0f));
		// to vary the sprite size
		mParticleSystemA.addParticleInitializer(new ScaleInitializer(0.8f, 1.0f));
		// the random speed direction
		mParticleSystemA.addParticleInitializer(new VelocityInitializer(-velocityA, velocityA, -velocityA, velocityA) {

			@Override
			public void onInitializeParticle(Particle pParticle, float pVelocityX, float pVelocityY) {
				super.onInitializeParticle(pParticle, pVelocityX, pVelocityY);

				// Acceleration opposes velocity at 1.2 times its size, so each sparkle slows to a
				// stop after about 0.83 s (1 / 1.2) and would then reverse.
				pParticle.getPhysicsHandler().setAcceleration(-pVelocityX * 1.2f, -pVelocityY * 1.2f);
			}
		});
		// to fade out
		mParticleSystemA
.addParticleModifier(new org.anddev.andengine.entity.particle.modifier.AlphaModifier(1.0f, 0, 0.2f, 0.5f));
		// to disapear faster
		mParticleSystemA
.addParticleModifier(new org.anddev.andengine.entity.particle.modifier.ScaleModifier(0.8f,
				0.0f, 0.5f, 1.0f));

		mParticleSystemA.setParticlesSpawnEnabled(false);

		// tiny sparkles
		mParticleSystemB = new MyParticleSystem(mPointParticleEmitter, 200, 200, 20, mTextureRegion.deepCopy());
		mParticleSystemB.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		mParticleSystemB.addParticleInitializer(new AlphaInitializer(1.0f));
		// to vary sprite size
		mParticleSystemB.addParticleInitializer(new ScaleInitializer(0.3f));
		// random speed direction
		mParticleSystemB.addParticleInitializer(new VelocityInitializer(-velocityB, velocityB, -velocityB, velocityB) {

			@Override
			public void onInitializeParticle(Particle pParticle, float pVelocityX, float pVelocityY) {
				super.onInitializeParticle(pParticle, pVelocityX, pVelocityY);

				pParticle.getPhysicsHandler().setAcceleration(-pVelocityX * 1.2f, -pVelocityY * 1.2f);
			}
		});

		// Tiny sparkles fade over their first 0.7 s and shrink from 0.3 to nothing between 0.7 s
		// and 1 s, outlasting the big ones, which fade between 0.2 s and 0.5 s.
		mParticleSystemB
.addParticleModifier(new org.anddev.andengine.entity.particle.modifier.AlphaModifier(1.0f, 0, 0.0f, 0.7f));
		mParticleSystemB
.addParticleModifier(new org.anddev.andengine.entity.particle.modifier.ScaleModifier(0.3f,
				0.0f, 0.7f, 1.0f));

		mParticleSystemB.setParticlesSpawnEnabled(false);

		setExplosionColor(pExplosionColor);

		// attach to scene
		mScene.attachChild(mParticleSystemA, 0);
		mScene.attachChild(mParticleSystemB, 0);
		mScene.attachChild(mSprite);
		// send circle to background
		mScene.setChildIndex(mSprite, 0);
		mScene.sortChildren();
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setExplosionColor(ExplosionColor pExplosionColor) {

		// Repeating the current colour does nothing, so no new colour initializers are built.
		if (mExplosionColor != pExplosionColor) {

			mExplosionColor = pExplosionColor;

			// FIRE and PLASMA are matched explicitly and BLUE takes the final branch; each palette
			// sets a start colour for each sparkle system and a tint for the circle.
			if (pExplosionColor == ExplosionColor.FIRE) {

				// hot
				mParticleSystemA.setColorInitializer(new ColorInitializer(1.0f, 0.5f, 0.0f));
				mParticleSystemB.setColorInitializer(new ColorInitializer(1.0f, 1.0f, 0.0f));
				mSprite.setColor(1.0f, 0.1f, 0.0f);

			} else if (pExplosionColor == ExplosionColor.PLASMA) {

				// mystical
				mParticleSystemA.setColorInitializer(new ColorInitializer(0.713f, 0.0f, 0.58f));
				mParticleSystemB.setColorInitializer(new ColorInitializer(0.35f, 0.0f, 0.58f));
				mSprite.setColor(0.713f, 0.0f, 0.58f);

			} else {

				// cool blue
				mParticleSystemA.setColorInitializer(new ColorInitializer(0.243f, 0.55f, 0.85f));
				mParticleSystemB.setColorInitializer(new ColorInitializer(0.478f, 0.807f, 1.0f));
				mSprite.setColor(0.243f, 0.709f, 0.85f);
			}
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Faz a explosao.
	 * 
	 * 
	 * @param pX
	 * @param pY
	 */
	public void explode(float pX, float pY) {

		// Truncate to avoid pixel blend
		mSprite.setPosition((int) pX, (int) pY);
		// Going through the overridden setVisible restarts the circle's fade and growth.
		mSprite.setVisible(true);

		// The emitter gets the untruncated point; only the sprite is snapped to whole pixels.
		mPointParticleEmitter.setCenter(pX, pY);

		enableParticleSystem(true);
	}

	private void enableParticleSystem(ParticleSystem pParticleSystem, boolean pEnabled) {

		pParticleSystem.setParticlesSpawnEnabled(pEnabled);

		// Resetting on enable starts each burst fresh; disabling only stops new spawns, so
		// sparkles already alive finish their animation.
		if (pEnabled) pParticleSystem.reset();
	}

	private void enableParticleSystem(boolean pEnabled) {

		enableParticleSystem(mParticleSystemA, pEnabled);
		enableParticleSystem(mParticleSystemB, pEnabled);
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	private final IEntityModifier.IEntityModifierListener mModifierListener = new IEntityModifier.IEntityModifierListener() {

		@Override
		public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {

			// restore defaults for the next explosion
			pEntity.setVisible(false);
			pEntity.setScale(10.0f);
			pEntity.setAlpha(1.0f);
			// disable particles
			enableParticleSystem(false);
		}

		@Override
		public void onModifierStarted(IModifier<IEntity> pEntityModifier, IEntity pEntity) {
		}
	};

}
