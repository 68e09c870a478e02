/*
 * Power-up icon that, when collected, calls slow on the stats manager unless the game is over,
 * then runs the shared GameIcon action that resets its interval and plays its sound. It becomes
 * available again only after 11 ticks of its one-second timer. The two constructors differ only in
 * whether a shared vertex buffer is passed through.
 */
package br.com.lanriza.game.icon;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class SpeedIcon extends StatsIcon {
    private static final int MIN_INTERVAL = 11;

    public SpeedIcon(TextureRegion pIconTextureRegion, TextureRegion pBackgroundTextureRegion, GameIconParticle pGameIconParticle, ColorInitializer pColorInitializer, Sound pSound) {
        super(pIconTextureRegion, pBackgroundTextureRegion, pGameIconParticle, pColorInitializer, MIN_INTERVAL, pSound);
    }

    public SpeedIcon(TextureRegion pIconTextureRegion, TextureRegion pBackgroundTextureRegion, GameIconParticle pGameIconParticle, ColorInitializer pColorInitializer, Sound pSound, final RectangleVertexBuffer pRectangleVertexBuffer) {
        super(pIconTextureRegion, pBackgroundTextureRegion, pGameIconParticle, pColorInitializer, MIN_INTERVAL, pSound, pRectangleVertexBuffer);
    }

    @Override
    public void doAction() {
        // The base action still runs after game over, so the interval reset and the sound are not
        // skipped.
        if (!sGame.isGameOver()) {
            sGame.getStatsManager().slow();
        }
        super.doAction();
    }
}
