/*
 * Plays a short particle burst where an icon was collected, reusing one particle system per
 * instance. The constructor configures the system once with random scale, velocity and rotation
 * plus a fade-out, and leaves spawning off. boom clears and resets the system, attaches it to the
 * scene if needed, points the emitter at the icon, takes the icon's colour initializer and turns
 * spawning on. It then schedules a 0.3-second delay, after which the system is detached and reset
 * on the update thread.
 */
package br.com.lanriza.game.icon;

import br.com.lanriza.Global;
import br.com.lanriza.activity.GameActivity;
import br.com.lanriza.game.MyParticleSystem;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.RotationInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class GameIconParticle {
    private final static float PARTICLES_DISAPPEAR_DELAY = 0.3f;
    private final static float PARTICLES_SCALE_MIN = 0.3f;
    private final static float PARTICLES_SCALE_MAX = 0.7f;


    private MyParticleSystem mParticleSystem;
    private PointParticleEmitter mPointParticleEmitter;
    private GameActivity mGame;
    private Scene mScene;
    /** The delay of the latest burst; only its end detaches the system. */
    private DelayModifier mDelayModifier;

    public GameIconParticle(GameActivity pGame, TextureRegion pParticleTextureRegion) {
        // Particle speed on each axis is drawn from -velocity to velocity, with velocity derived
        // from the display height through Global.
        final int velocity = (int)Global.getInstance().getDisplayHeight(60.0f);
        mPointParticleEmitter = new PointParticleEmitter(0, 0);
        mParticleSystem = new MyParticleSystem(mPointParticleEmitter, 400, 400, 20, pParticleTextureRegion);
        // Additive blending: each particle's colour, weighted by its alpha, is added onto whatever
        // is behind it.
        mParticleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        mParticleSystem.addParticleInitializer(new ScaleInitializer(PARTICLES_SCALE_MIN, PARTICLES_SCALE_MAX));
        mParticleSystem.addParticleInitializer(new VelocityInitializer(-velocity, velocity, -velocity, velocity));
        mParticleSystem.addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
        // Fades each particle from opaque to transparent over its first 0.3 seconds, the same span
        // as the delay that later detaches the system.
        mParticleSystem.addParticleModifier(new AlphaModifier(1.0f, 0.0f, 0, PARTICLES_DISAPPEAR_DELAY));
        // Nothing spawns until boom turns spawning on.
        mParticleSystem.setParticlesSpawnEnabled(false);
        mGame = pGame;
        mScene = mGame.getScene();
    }

    public void boom(GameIcon pGameIcon) {
        // Drops the previous burst's delay so that it cannot finish during this burst. The
        // identity check in the runnable covers a delay that had already finished but whose
        // cleanup had not run yet.
        mParticleSystem.clearEntityModifiers();
        mParticleSystem.reset();
        // Skips attachChild while an earlier burst is still attached, so the system is never
        // attached twice.
        if (!mParticleSystem.hasParent()) {
            mScene.attachChild(mParticleSystem);
        }
        final DelayModifier delayModifier = new DelayModifier(PARTICLES_DISAPPEAR_DELAY);
        delayModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // Cleanup is posted to the update thread, so it runs outside the modifier update
                // that called this listener.
                mGame.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer burst has replaced this delay and owns the system.
                        if (mDelayModifier != delayModifier)
                            return;
                        mScene.detachChild(mParticleSystem);
                        mParticleSystem.reset();
                        mParticleSystem.clearEntityModifiers();
                    }
                });
            }
        });
        // The burst takes the colour initializer of the icon being collected, so each icon colours
        // its own particles.
        mParticleSystem.setColorInitializer(pGameIcon.getColorInitializer());
        // Recorded before registering, so the runnable's identity check treats this delay as the
        // current one.
        mDelayModifier = delayModifier;
        mParticleSystem.registerEntityModifier(delayModifier);
        // Emits from the icon's x and y as they are when boom is called.
        mPointParticleEmitter.setCenter(pGameIcon.getX(), pGameIcon.getY());
        mParticleSystem.setParticlesSpawnEnabled(true);
    }
}
