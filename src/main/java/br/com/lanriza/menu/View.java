/*
 * A menu page: a title plus a list of entities that enable attaches to a shared scene and
 * registers as touch areas, and that removeEntities takes off again. One back icon and one default
 * back listener are static and shared by every View, so setBackIcon must be called before enable
 * or removeBackIcon. performBackAction tears the page down and then runs either this view's own
 * listener or the default one.
 */
package br.com.lanriza.menu;

import br.com.lanriza.Global;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;

public class View {

    /**
     * The title always sits at index 0, and addEntity appends after it.
     */
    private ArrayList<Entity> mEntitiesList;
    private Scene mScene;
    private TitleText mText;
    private static ClickSprite mBackSprite;
    private static BackButtonListener mViewListener;
    private BackButtonListener mCustomBackActionListener;
    private boolean mHasCustomBackAction;
    private boolean mIsEnabled;
    private boolean mHasPerformedAction;

    static public void setDefaultBackAction(final BackButtonListener pViewListener) {
        mViewListener = pViewListener;
    }

    public View(final Scene pScene, final TitleText pText) {
        this.mScene = pScene;
        this.mText = pText;
        this.mEntitiesList = new ArrayList<Entity>();
        this.mEntitiesList.add(this.mText);
        this.mHasCustomBackAction = false;
        this.mIsEnabled = false;
        this.mHasPerformedAction = true;
    }

    public void addEntity(final Entity pEntity) {
        this.mEntitiesList.add(pEntity);
    }

    public void removeEntities() {
        final ArrayList<Entity> entities = this.mEntitiesList;
        final Scene scene = this.mScene;
        for (int i = 0; i < entities.size(); i++) {
            final Entity entity = entities.get(i);
            entity.detachSelf();
            if (entity instanceof Scene.ITouchArea) {
                scene.unregisterTouchArea((Scene.ITouchArea) entity);
            }
        }
        this.mIsEnabled = false;
    }

    public static void setBackIcon(final ClickSprite pClickSprite) {
        mBackSprite = pClickSprite;
    }

    public boolean isEnabled() {
        return this.mIsEnabled;
    }

    public void enable() {
        this.mIsEnabled = true;
        final Scene scene = this.mScene;
        // The shared back icon is attached and registered at most once across views, and later
        // enables skip it while it still has a parent.
        if (!mBackSprite.hasParent()) {
            scene.attachChild(mBackSprite);
            scene.registerTouchArea(mBackSprite);
        }
        // Centers the title horizontally and places it 3% of the display height from the top, so y
        // is 24 on a display 800 high.
        this.mText.setPosition(Global.getInstance().DISPLAY_WIDTH / 2 - this.mText.getWidth() / 2.0f, Global.getInstance().DISPLAY_HEIGHT * 0.03f);
        final ArrayList<Entity> entities = this.mEntitiesList;
        for (int i = 0; i < entities.size(); i++) {
            final Entity entity = entities.get(i);
            scene.attachChild(entity);
            // Other TitleText entries fade in here, but this view's own title is not faded by this
            // loop.
            if (entity instanceof TitleText && entity != this.mText) {
                MenuSprite.fadeIn(entity);
            }
            if (entity instanceof Scene.ITouchArea) {
                scene.registerTouchArea((Scene.ITouchArea) entity);
            }
        }
    }

    public void removeBackIcon() {
        mBackSprite.detachSelf();
        this.mScene.unregisterTouchArea(mBackSprite);
    }

    public void performBackAction() {
        // guards against running the back action again while it is in progress
        if (this.mHasPerformedAction) {
            this.mHasPerformedAction = false;
            this.removeEntities();
            // A custom listener keeps the back icon on screen, and once set it stays in use, since
            // nothing resets mHasCustomBackAction.
            if (!this.mHasCustomBackAction) {
                this.removeBackIcon();
                if (mViewListener != null)
                    mViewListener.onBack();
            } else {
                this.mCustomBackActionListener.onBack();
            }
            // If a listener throws, this line is never reached and later calls do nothing.
            this.mHasPerformedAction = true;
        }
    }

    public void setBackButtonListener(final BackButtonListener pViewListener) {
        this.mCustomBackActionListener = pViewListener;
        this.mHasCustomBackAction = true;
    }
}
