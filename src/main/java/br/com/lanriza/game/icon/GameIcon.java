/*
 * Base for collectible icons: a culled sprite that counts seconds since its last use. It reports
 * itself available once that count reaches its minimum and it is not attached. sGame must be set
 * before any icon is constructed, because init registers the counting timer on its scene. Every
 * constructed icon is kept in a static list so that resetIconsInterval can zero all counters at
 * once. Detaching an icon through detachSelf bursts its particle effect by default, and onDetached
 * resets its counter.
 */
package br.com.lanriza.game.icon;

import br.com.lanriza.SoundManager;
import br.com.lanriza.activity.GameActivity;

import java.util.ArrayList;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public abstract class GameIcon extends Sprite {

    public static GameActivity sGame;
    /**
     * Holds every icon ever constructed. Entries are never removed here, so the list grows with
     * each new icon.
     */
    private static ArrayList<GameIcon> sIconsArray = new ArrayList<GameIcon>();
    /**
     * Incremented once per second by the timer registered in init. Set back to zero by doAction,
     * onDetached and resetIconsInterval.
     */
    private int mCurrentInterval;
    private final int mMinInterval;
    private final GameIconParticle mGameIconParticle;
    private final ColorInitializer mColorInitializer;
    private final Sound mSound;

    public GameIcon(TextureRegion pIconTextureRegion, GameIconParticle pGameIconParticle, ColorInitializer pColorInitializer, int pMinInterval, Sound pSound) {
        super(0, 0, pIconTextureRegion);
        mColorInitializer = pColorInitializer;
        mGameIconParticle = pGameIconParticle;
        mMinInterval = pMinInterval;
        mSound = pSound;
        init(pIconTextureRegion, pGameIconParticle, pColorInitializer, pMinInterval);
    }

    public GameIcon(TextureRegion pIconTextureRegion, GameIconParticle pGameIconParticle, ColorInitializer pColorInitializer, int pMinInterval, Sound pSound, final RectangleVertexBuffer pRectangleVertexBuffer) {
        super(0, 0, pIconTextureRegion, pRectangleVertexBuffer);
        mColorInitializer = pColorInitializer;
        mGameIconParticle = pGameIconParticle;
        mMinInterval = pMinInterval;
        mSound = pSound;
        init(pIconTextureRegion, pGameIconParticle, pColorInitializer, pMinInterval);
    }

    private void init(TextureRegion pIconTextureRegion, GameIconParticle pGameIconParticle, ColorInitializer pColorInitializer, int pMinInterval) {
        setCullingEnabled(true);
        mCurrentInterval = 0;
        sIconsArray.add(this);
        // Icons with a minimum of zero or less get no timer. Their counter stays at 0, which still
        // passes isAvailable's check because 0 is at least any such minimum.
        if (pMinInterval > 0) {
            // Repeating one-second timer. It is registered on the scene and never unregistered
            // here, so it keeps counting for as long as the scene updates it.
            sGame.getScene().registerUpdateHandler(new TimerHandler(1, true, new ITimerCallback() {
                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) {
                    mCurrentInterval++;
                }
            }));
        }
    }

    public void doAction() {
        resetInterval();
        if (mSound != null) {
            SoundManager.play(mSound);
        }
    }

    public ColorInitializer getColorInitializer() {
        return mColorInitializer;
    }

    /**
     * Returns false without side effects when the icon is not attached. Otherwise it detaches the
     * icon and, if pBoom is true, bursts particles at the icon's x and y.
     */
    public boolean detachSelf(boolean pBoom) {
        if (!hasParent()) {
            return false;
        }
        super.detachSelf();
        if (pBoom) {
            mGameIconParticle.boom(this);
        }
        return true;
    }

    @Override
    public boolean detachSelf() {
        if (!hasParent()) {
            return false;
        }
        // Plain detachSelf always bursts particles when it detaches.
        return detachSelf(true);
    }

    @Override
    public void onDetached() {
        // Makes the cooldown start over whenever the icon leaves the scene, whether it was
        // collected or removed.
        resetInterval();
    }

    public void resetInterval() {
        mCurrentInterval = 0;
    }

    public boolean isAvailable() {
        // With a minimum of 20, for example, an icon detached 19 ticks ago is not available. After
        // the 20th tick it is, as long as it is still unattached.
        return (mCurrentInterval >= mMinInterval && !hasParent());
    }

    public static void resetIconsInterval() {
        final ArrayList<GameIcon> iconsArray = sIconsArray;
        for (int i = 0; i < iconsArray.size(); i++) {
            final GameIcon gameIcon = iconsArray.get(i);
            gameIcon.resetInterval();
        }
    }
}
