/*
 * Horizontal carousel of icons laid out in a row inside this entity, driven by drags on an
 * invisible rectangle attached to the scene. A drag shifts that rectangle and the row follows it.
 * updateIcons then shrinks every icon, lifts each one by its distance from a fixed centre line,
 * and enlarges and labels the nearest. On release the rectangle and the row animate until the
 * nearest icon sits on the centre line, and the drag length decides whether Icon may fire its
 * click. All icons must be added before the group is attached, because onAttached sizes everything
 * from the first and last icon.
 */
package br.com.lanriza.menu.icon;

import br.com.lanriza.Global;
import br.com.lanriza.menu.MenuSprite;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class IconGroup extends Rectangle {

    private final Global mGlobal;
    private ArrayList<Icon> mIcons;
    private Rectangle mTouchAreaRectangle;
    private boolean mEnabled;
    private float mIconWidth;
    private float mIconHeight;
    private Icon mIconAtCenter;
    private Scene mScene;
    /**
     * Scene X of the carousel's centre line, fixed once in onAttached; all distances and scales
     * are measured against it.
     */
    private float mCenterX;
    private IconText mText;
    /**
     * True between a press on the touch rectangle and the snap that follows the release.
     */
    private boolean mCanDrag;
    private boolean mCanClick;

    private float mDragX;
    private float mDragXCount;

    public IconGroup(float pIconWidth, float pIconHeight, Scene pScene) {
        super(0, 0, 0, 0);
        mDragX = 0;
        mDragXCount = 0;
        mGlobal = Global.getInstance();
        mIconWidth = pIconWidth;
        mIconHeight = pIconHeight;
        mScene = pScene;
        mIcons = new ArrayList<Icon>();
        mEnabled = true;
        mCanDrag = false;
        mCanClick = false;

    }

    @SuppressWarnings("deprecation")
    public void addIcon(Icon pIcon) {
        // Each new icon is placed half an icon width plus ICON_MARGIN to the right of the previous
        // icon's X. The first icon sits at 0, and registerMoveModifier relies on that offset.
        pIcon.setSize(mIconWidth, mIconHeight);
        if (mIcons.size() == 0) {
            pIcon.setPosition(0, 0);
        } else {
            Icon lastIcon = getLastIcon();
            pIcon.setPosition(lastIcon.getX() + lastIcon.getWidth() / 2 + mGlobal.ICON_MARGIN, 0);
        }
        attachChild(pIcon);
        mIcons.add(pIcon);
    }

    public int getIconsCount() {
        return mIcons.size();
    }

    public Icon getLastIcon() {
        return mIcons.get(getIconsCount() - 1);
    }

    public Icon getFirstIcon() {
        return mIcons.get(0);
    }

    @SuppressWarnings("deprecation")
    private float getTouchAreaWidth() {
        // Span from the first icon's left edge to the last icon's right edge; it throws when no
        // icon has been added.
        return getLastIcon().getX() + getLastIcon().getWidth() - getFirstIcon().getX();
    }

    @SuppressWarnings("deprecation")
    public void onAttached() {
        // Centres the row horizontally on the display, at Global's display-height value for 70.
        setPosition((mGlobal.DISPLAY_WIDTH - getTouchAreaWidth()) / 2, mGlobal.getDisplayHeight(70));

        // The touch rectangle shares the group's X but reaches ICON_VERTICAL_MARGIN higher, so
        // presses just above the icons still start a drag.
        mTouchAreaRectangle = new Rectangle(getX(), getY() - mGlobal.ICON_VERTICAL_MARGIN, getTouchAreaWidth(),
                mIconHeight + mGlobal.ICON_VERTICAL_MARGIN) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                return IconGroup.this.onTouchAreaRectangleTouched(pSceneTouchEvent.getAction(), pSceneTouchEvent.getX(),
                        pSceneTouchEvent.getY(), pTouchAreaLocalX, pTouchAreaLocalY);
            }

        };
        mCenterX = mTouchAreaRectangle.getWidth() / 2 + mTouchAreaRectangle.getX();

        // Alpha 0 hides the rectangle while it still receives touches once registerTouchArea has
        // run.
        mTouchAreaRectangle.setAlpha(0);
        mScene.attachChild(mTouchAreaRectangle);

        updateIcons(false);

        // A synthetic press and release at 0,0 moves nothing, because pX equals mDragX. It marks
        // the gesture as a click and runs resetIcons, which snaps the nearest icon onto the centre
        // line and draws its label.
        onTouchAreaRectangleTouched(TouchEvent.ACTION_DOWN, 0, 0, 0, 0);
        onTouchAreaRectangleTouched(TouchEvent.ACTION_UP, 0, 0, 0, 0);
    }

    @SuppressWarnings("deprecation")
    private boolean onTouchAreaRectangleTouched(int pAction, final float pX, final float pY, final float pTouchAreaLocalX,
            final float pTouchAreaLocalY) {
        boolean result = true;

        // These stay true unless the row has already passed an end. Moving left stops once the
        // last icon's centre is left of the centre line, and moving right stops once the first
        // icon's centre is right of it.
        boolean canMoveToLeftEnd = true;
        boolean canMoveToRightEnd = true;

        if (pAction == TouchEvent.ACTION_DOWN) {
            mDragX = pX;
            mDragXCount = 0;
            mCanDrag = true;
        }
        if (mCanDrag) {
            if (pAction == TouchEvent.ACTION_MOVE) {
                mDragXCount += Math.abs(Math.abs(pX) - Math.abs(mDragX));
            }
            if (getFirstIcon().getCenterX() > mCenterX) {
                canMoveToRightEnd = false;
            }

            if (getLastIcon().getCenterX() < mCenterX) {
                canMoveToLeftEnd = false;
            }

            // The rectangle moves by the finger's change since the last event. For example, mDragX
            // 100 and pX 80 shift it 20 left, but only while canMoveToLeftEnd holds.
            if (mDragX - pX > 0 && canMoveToLeftEnd) {
                mTouchAreaRectangle.setPosition(mTouchAreaRectangle.getX() + (pX - mDragX),
                        mTouchAreaRectangle.getY());
            }
            if (mDragX - pX < 0 && canMoveToRightEnd) {
                mTouchAreaRectangle.setPosition(mTouchAreaRectangle.getX() + (pX - mDragX),
                        mTouchAreaRectangle.getY());
            }
            if (pAction == TouchEvent.ACTION_UP) {
                // Total travel under Global's width for 3 allows a click; Icon also applies its
                // own threshold.
                if (mDragXCount < Global.getInstance().getDisplayWidth(3)) {
                    mCanClick = true;
                } else {
                    mCanClick = false;
                }
                resetIcons();
            } else {
                // The group follows the rectangle, undoing the rectangle's upward margin so the
                // icons keep their row.
                setPosition(mTouchAreaRectangle.getX(), mTouchAreaRectangle.getY() + mGlobal.ICON_VERTICAL_MARGIN);
                updateIcons(false);
            }
            mDragX = pX;
            // Returns false while a drag is being tracked and true when no press has started one.
            result = false;
        }
        return result;
    }

    public boolean canClick() {
        // Also requires the rectangle to be in the scene's touch areas, so after disable no click
        // passes until enable registers it again.
        return mCanClick && mScene.getTouchAreas().contains(mTouchAreaRectangle);
    }

    public void resetIcons() {
        // Runs once per gesture: mCanDrag is cleared first, so a repeated release does not start a
        // second snap.
        if (mCanDrag) {
            mCanDrag = false;
            registerMoveModifier(mTouchAreaRectangle, false);
            registerMoveModifier(this, true);
        }
    }

    final IEntityModifier.IEntityModifierListener mUpdateIconsModifierListener = new IEntityModifier.IEntityModifierListener() {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            // When the snap finishes, icons are rescaled and relabelled without resetting Y,
            // because the MoveYModifiers have already set it.
            updateIcons(true);
        }

    };


    @SuppressWarnings("deprecation")
    private void updateIcons(boolean useModifier) {
        if (mEnabled) {
            ArrayList<Icon> icons = mIcons;
            for (int i = 0; i < icons.size(); i++) {
                Icon icon = icons.get(i);
                icon.setScale(mGlobal.ICON_MIN_SCALE);
                // Icons further from the center are lifted proportionally to their distance
                float iconY = (Math.abs(Math.abs(mCenterX) - icon.getCenterX())) * -1;
                iconY /= 5;
                if (!useModifier) {
                    icon.setPosition(icon.getX(), iconY);
                }
            }
            Icon iconAtCenter = getIconAtCenter();

            // The nearest icon grows as it approaches the centre line: with a distance of 60 and a
            // Global width of 300, the scale is 0.8. Values outside ICON_MIN_SCALE to 1 leave it
            // at the minimum.
            float iconAtCenterScale = 1 - Math.abs((mCenterX - iconAtCenter.getCenterX())
                    / mGlobal.getDisplayWidth(37.5f));
            if (iconAtCenterScale >= mGlobal.ICON_MIN_SCALE && iconAtCenterScale <= 1) {
                iconAtCenter.setScale(iconAtCenterScale);
            }
            // The label only changes when a different icon becomes nearest. Attaching at the
            // group's child index inserts the text before the group in the scene's child order.
            if (mIconAtCenter != iconAtCenter) {
                mIconAtCenter = iconAtCenter;

                if (mText != null) {
                    mText.detachSelf();
                }
                mText = mIconAtCenter.getText();
                if (!mText.hasParent()) {
                    mScene.attachChild(mText, mScene.getChildIndex(this));
                }
                mText.setPosition(mCenterX - mText.getWidth() / 2, getY() - mGlobal.getDisplayHeight(6.5f));
            }
        }
    }

    public IShape getTouchArea() {
        return mTouchAreaRectangle;
    }

    @SuppressWarnings("deprecation")
    private Icon getIconAtCenter() {
        ArrayList<Icon> icons = mIcons;
        Icon iconAtCenter = icons.get(0);
        float centerDif = Math.abs(mCenterX - icons.get(0).getCenterX());
        for (int i = 0; i < icons.size(); i++) {
            Icon icon = icons.get(i);
            // Strict less-than keeps the earlier icon on ties; an empty list throws at the first
            // get.
            if (Math.abs(mCenterX - icon.getCenterX()) < centerDif) {
                iconAtCenter = icon;
                centerDif = Math.abs(mCenterX - icon.getCenterX());
            }
        }
        return iconAtCenter;
    }

    @SuppressWarnings("deprecation")
    private void registerMoveModifier(Entity item, boolean addIconModifier) {
        float fromX = getX();
        // Because the first icon sits at X 0, finalX starts at the current X and is then shifted
        // by the nearest icon's offset from the centre line. For example, an offset of +30 moves
        // the row 30 to the left.
        float finalX = getX() + getFirstIcon().getX();
        finalX = finalX + (mCenterX - getIconAtCenter().getCenterX());

        MoveXModifier moveXModifier = new MoveXModifier(0.1f, fromX, finalX);
        if (addIconModifier) {
            moveXModifier.addModifierListener(mUpdateIconsModifierListener);
            ArrayList<Icon> icons = mIcons;
            for (int i = 0; i < icons.size(); i++) {
                Icon icon = icons.get(i);
                // Each icon's target Y uses the lift formula from updateIcons, applied to where
                // its centre will be after the shift.
                float iconY = (Math.abs(icon.getCenterX() + finalX - fromX - mCenterX)) / -5;
                icon.registerEntityModifier(new MoveYModifier(0.1f, icon.getY(), iconY));
            }
        }
        // The rectangle and the group both animate from the group's X to the same target, so they
        // stay aligned.
        item.registerEntityModifier(moveXModifier);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void disable() {
        mEnabled = false;
        // Needs onAttached to have run, since the rectangle and the label are created there.
        mTouchAreaRectangle.detachSelf();
        mScene.unregisterTouchArea(mTouchAreaRectangle);
        mText.detachSelf();
        for (int i = 0; i < getIconsCount(); i++) {
            mIcons.get(i).setVisible(false);
        }
    }

    public void enable() {
        mEnabled = true;
        mScene.attachChild(mTouchAreaRectangle);
        registerTouchArea();
        for (int i = 0; i < getIconsCount(); i++) {
            // Only the first pass can reattach the label; later passes find it already attached.
            if (!mText.hasParent()) {
                mScene.attachChild(mText, mScene.getChildIndex(this));
            }
            mIcons.get(i).setVisible(true);
            MenuSprite.fadeIn(mIcons.get(i));
        }
    }

    public void registerTouchArea() {
        // Inserting at index 0 places the rectangle first in the scene's touch-area list.
        mScene.getTouchAreas().add(0, mTouchAreaRectangle);
    }

}
