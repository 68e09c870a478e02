/*
 * Builds a game-over overlay for the camera HUD: a half-transparent full-screen dim, a panel image
 * showing score and time, and four icon buttons that report clicks to an optional listener.
 * Construct it, call loadResources once to build the textures, texts and icons, then use open and
 * close to attach or detach the overlay and register or unregister the icons' touch areas.
 * mIsOpened turns repeated open or close calls into no-ops. setScore and setTime update the texts
 * built by loadResources.
 */
package br.com.lanriza.game;

import android.graphics.Color;

import br.com.lanriza.Global;
import br.com.lanriza.SVGBitmapTextureAtlasFactory;
import br.com.lanriza.Strings;
import br.com.lanriza.TextureBuilder;
import br.com.lanriza.TextureRegionDefinition;
import br.com.lanriza.menu.ChangeableShadowText;
import br.com.lanriza.menu.ClickSprite;
import br.com.lanriza.menu.ShadowFont;
import br.com.lanriza.menu.ShadowText;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class GameOverContainer {

    // ===========================================================
    // Enums
    // ===========================================================

    public interface GameOverContainerListener {

        public void onButtonClick(GameOverButton pButton);

        /**
         * Called at the end of open, after the overlay is on the HUD; onClose follows the detach
         * in close.
         */
        public void onOpen();

        public void onClose();

    }

    public enum GameOverButton {
        TWITTER, FACEBOOK, LEADERBOARDS, PLAY
    }

    // ===========================================================
    // Fields
    // ===========================================================

    private final BaseGameActivity mBaseGameActivity;
    /**
     * Root of the overlay: holds the dim rectangle from construction, plus the panel sprite and
     * four icons once loadResources runs; open and close attach and detach only this entity.
     */
    private final Entity mContainer;
    private final Rectangle mRectangle;

    private boolean mIsOpened;

    /**
     * Created in loadResources, so setScore and setTime need that call to have run first.
     */
    private ChangeableShadowText mScoreChangeableText;
    private ChangeableShadowText mTimeChangeableText;

    private GameOverContainerListener mGameOverContainerListener;

    // ===========================================================
    // Constructors
    // ===========================================================

    public GameOverContainer(BaseGameActivity pBaseGameActivity) {

        final Global global = Global.getInstance();
        mBaseGameActivity = pBaseGameActivity;
        // Full-screen black at half alpha dims the game behind the panel.
        mRectangle = new Rectangle(0, 0, global.DISPLAY_WIDTH, global.DISPLAY_HEIGHT);
        mRectangle.setColor(0, 0, 0);
        mRectangle.setAlpha(0.5f);
        mIsOpened = false;

        mContainer = new Entity(0, 0);
        mContainer.attachChild(mRectangle);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public void loadResources() {

        final Engine engine = mBaseGameActivity.getEngine();
        final Global global = Global.getInstance();

        final int containerHeight = (int) global.getDisplayHeight(65);
        // The panel is twice as wide as it is tall; panel, icon size and icon row all come from
        // display height, so the layout follows the screen's height.
        final int containerWidth = containerHeight * 2;
        final int iconHeight = (int) global.getDisplayHeight(15);
        final int iconsY = (int) global.getDisplayHeight(75);

        // Centres the panel horizontally: with a display 1280 wide and a panel 520 wide, x is 380.
        final float containerX = (global.DISPLAY_WIDTH - containerWidth) * 0.5f;
        // Integer division spreads the leftover width over the three gaps between four icons; with
        // width 520 and icons 120, (520 - 480) / 3 gives 13, so the row spans 519 and starts at
        // containerX.
        final float iconMargin = (containerWidth - (iconHeight * 4)) / 3;

        // Regions are read back by index below, so the add order (panel, twitter, facebook,
        // leaderboards, play) must match the get calls.
        ArrayList<TextureRegionDefinition> SVGList = new ArrayList<TextureRegionDefinition>();

        SVGList.add(new TextureRegionDefinition("game/gameover_container.svg", containerWidth, containerHeight));
        SVGList.add(new TextureRegionDefinition("game/icon_twitter.svg", iconHeight, iconHeight));
        SVGList.add(new TextureRegionDefinition("game/icon_facebook.svg", iconHeight, iconHeight));
        SVGList.add(new TextureRegionDefinition("game/icon_leaderboards.svg", iconHeight, iconHeight));
        SVGList.add(new TextureRegionDefinition("game/icon_play.svg", iconHeight, iconHeight));

        BuildableBitmapTextureAtlas textureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(
                mBaseGameActivity,
                SVGList,
                TextureOptions.BILINEAR);
        final TextureRegion containerTextureRegion = SVGList.get(0).getTextureRegion();
        final TextureRegion twitterTextureRegion = SVGList.get(1).getTextureRegion();
        final TextureRegion facebookTextureRegion = SVGList.get(2).getTextureRegion();
        final TextureRegion leaderboardsTextureRegion = SVGList.get(3).getTextureRegion();
        final TextureRegion playTextureRegion = SVGList.get(4).getTextureRegion();
        final ShadowFont contentFont = new ShadowFont((int) global.getDisplayHeight(11), mBaseGameActivity, "font2.ttf",
                Color.rgb(255, 255, 255));

        // A packing failure is only printed, and loading carries on.
        try {
            textureAtlas.build(new TextureBuilder());
        } catch (ITextureBuilder.TextureAtlasSourcePackingException e) {
            e.printStackTrace();
        }

        engine.getTextureManager().loadTexture(textureAtlas);
        contentFont.load(engine);

        final ShadowText scoreText = new ShadowText(contentFont, Strings.SCORE.getString().toLowerCase());
        mScoreChangeableText = new ChangeableShadowText(contentFont, "0000000");
        final ShadowText timeText = new ShadowText(contentFont, Strings.TIME.getString().toLowerCase());
        mTimeChangeableText = new ChangeableShadowText(contentFont, "00:00");

        Sprite container = new Sprite(containerX, global.getDisplayHeight(5), containerTextureRegion);

        // Centres the label in the panel's left half: a panel 520 wide and a label 100 wide give
        // (260 - 100) / 2 = 80, truncated, plus 0.5, so x is 80.5; positions are in the panel's
        // space since the text becomes its child.
        scoreText.setPosition((int) (((container.getWidth() / 2 - scoreText.getWidth()) / 2)) + 0.5f,
                global.getDisplayHeight(27));
        // The score value starts at x 0 just below its label; setScore re-centres it on every
        // update.
        mScoreChangeableText.setPosition(0, scoreText.getY() + scoreText.getHeight());
        // Same centring in the right half, shifted by half the panel width.
        timeText.setPosition((int) (((container.getWidth() / 2 - timeText.getWidth()) / 2)) + (container.getWidth() / 2) + 0.5f,
                global.getDisplayHeight(27));
        // The time value is centred once here using the placeholder's width; setTime does not
        // re-centre it.
        mTimeChangeableText.setPosition((int) (((container.getWidth() / 2 - mTimeChangeableText.getWidth()) / 2)) +
                        (container.getWidth() / 2) + 0.5f,
                timeText.getY() + timeText.getHeight());

        // Icon i sits at containerX + i * (iconHeight + iconMargin), all on row iconsY.
        ClickSprite twitterIcon = new ClickSprite(containerX + ((iconHeight * 0) + (iconMargin * 0)), iconsY,
                iconHeight, iconHeight, twitterTextureRegion) {

            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                                float pTouchAreaLocalY) {
                // Each icon only forwards its button to the listener, and does nothing while none
                // is set.
                if (mGameOverContainerListener != null) {
                    mGameOverContainerListener.onButtonClick(GameOverButton.TWITTER);
                }
            }

            @Override
            public void onAttached() {
            }

        };

        ClickSprite facebookIcon = new ClickSprite(containerX + ((iconHeight * 1) + 1 * iconMargin), iconsY,
                iconHeight, iconHeight, facebookTextureRegion) {

            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                                float pTouchAreaLocalY) {

                if (mGameOverContainerListener != null) {
                    mGameOverContainerListener.onButtonClick(GameOverButton.FACEBOOK);
                }
            }

            @Override
            public void onAttached() {
            }
        };

        ClickSprite leaderBoardsIcon = new ClickSprite(containerX + ((iconHeight * 2) + 2 * iconMargin), iconsY,
                iconHeight, iconHeight, leaderboardsTextureRegion) {

            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                                float pTouchAreaLocalY) {

                if (mGameOverContainerListener != null) {
                    mGameOverContainerListener.onButtonClick(GameOverButton.LEADERBOARDS);
                }
            }

            @Override
            public void onAttached() {
            }
        };

        ClickSprite playIcon = new ClickSprite(containerX + ((iconHeight * 3) + 3 * iconMargin), iconsY, iconHeight,
                iconHeight, playTextureRegion) {

            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                                float pTouchAreaLocalY) {

                if (mGameOverContainerListener != null) {
                    mGameOverContainerListener.onButtonClick(GameOverButton.PLAY);
                }
            }

            @Override
            public void onAttached() {

            }

        };

        // Icons are direct children of mContainer, which open and close scan for touch areas; the
        // texts hang off the panel sprite instead, so they are placed relative to it.
        mContainer.attachChild(container);
        mContainer.attachChild(twitterIcon);
        mContainer.attachChild(facebookIcon);
        mContainer.attachChild(leaderBoardsIcon);
        mContainer.attachChild(playIcon);
        container.attachChild(scoreText);
        container.attachChild(mScoreChangeableText);
        container.attachChild(timeText);
        container.attachChild(mTimeChangeableText);
    }

    public void open() {

        // A second open is a no-op, so the entity is never attached to the HUD twice.
        if (mIsOpened == false) {

            mIsOpened = true;

            final HUD hud = mBaseGameActivity.getEngine().getCamera().getHUD();

            hud.attachChild(mContainer);
            // Only direct ClickSprite children get touch areas; the rectangle and panel sprite are
            // skipped.
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                IEntity entity = mContainer.getChild(i);
                if (entity instanceof ClickSprite) {
                    hud.registerTouchArea((ClickSprite) entity);
                }
            }

            if (mGameOverContainerListener != null) {
                mGameOverContainerListener.onOpen();
            }

        }
    }

    public void close() {

        if (mIsOpened == true) {

            mIsOpened = false;

            final HUD hud = mBaseGameActivity.getEngine().getCamera().getHUD();

            // Touch areas come off before the entity leaves the HUD, mirroring open.
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                IEntity entity = mContainer.getChild(i);
                if (entity instanceof ClickSprite) {
                    hud.unregisterTouchArea((ClickSprite) entity);
                }
            }

            mContainer.detachSelf();

            if (mGameOverContainerListener != null) {
                mGameOverContainerListener.onClose();
            }
        }
    }

    public void setScore(int score) {
        mScoreChangeableText.setText(String.valueOf(score));
        // Re-centres the new text in the left half of its parent panel: parent 520 and text 140
        // give (260 - 140) / 2 = 60, so x is 60.5 and y is unchanged.
        mScoreChangeableText.setPosition((int) (((((IShape) mScoreChangeableText.getParent()).getWidth() / 2
                - mScoreChangeableText.getWidth()) / 2)) + 0.5f, mScoreChangeableText.getY());
    }

    public void setTime(int seconds) {

        // seconds / 60 is integer division; 125 seconds gives 2 minutes and 5 left, shown as
        // 02:05, while 6000 gives 100:00 since %02d only pads.
        int minutes = (int) Math.ceil(seconds / 60);
        int secondsLeft = seconds - minutes * 60;
        mTimeChangeableText.setText(String.format("%02d:%02d", minutes, secondsLeft));
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public boolean isOpened() {
        return mIsOpened;
    }

    public void setListener(GameOverContainerListener pGameOverContainerListener) {
        // Replaces any earlier listener; null is allowed, since every call site checks for it.
        mGameOverContainerListener = pGameOverContainerListener;
    }

}
