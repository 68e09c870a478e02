/*
 * Stats icon that, when collected, notifies the stats manager and awards 20000 points through
 * Star.addPoints, using the shiny-star score text. Its background fades in and out through a
 * modifier registered at construction. That modifier only advances while the star is attached,
 * because the background ignores updates otherwise. It becomes available again only after 50 ticks
 * of the one-second timer.
 */
package br.com.lanriza.game.icon;

import br.com.lanriza.game.FadeInOutModifier;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ShinyStar extends StatsIcon {
    private static final int MIN_INTERVAL = 50;
    private static final int SCORE = 20000;

    public ShinyStar(TextureRegion pIconTextureRegion, TextureRegion pBackgroundTextureRegion, GameIconParticle pGameIconParticle, ColorInitializer pColorInitializer, Sound pSound) {
        super(pIconTextureRegion, pBackgroundTextureRegion, pGameIconParticle, pColorInitializer, MIN_INTERVAL, pSound);
        // Makes the background rotate around its centre.
        mBackground.setRotationCenter(mBackground.getWidth() * 0.5f, mBackground.getHeight() * 0.5f);
        mBackground.setIgnoreUpdate(true);
        FadeInOutModifier.registerEntityModifier(mBackground, 0.6f, 0.7f, 0.3f);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Lets the background's fade run only while the star is in the scene. onDetached pauses it
        // again.
        mBackground.setIgnoreUpdate(false);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        mBackground.setIgnoreUpdate(true);
    }

    @Override
    public void doAction() {
        // Runs whether or not the game is over, before the base action resets the interval and
        // plays the sound.
        sGame.getStatsManager().onGetShinyStar();
        Star.addPoints(SCORE, this, sGame.getShinyStarScoreText(), false, false, false);
        super.doAction();
    }
}
