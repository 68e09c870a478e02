/*
 * Menu sprite that belongs to an IconGroup and carries its own label. A short press and release on
 * it becomes a click on its listener. It takes its group from its parent when attached, so it has
 * to be added through IconGroup.addIcon before any touch arrives.
 */
package br.com.lanriza.menu.icon;

import br.com.lanriza.Global;
import br.com.lanriza.LangString;
import br.com.lanriza.menu.MenuSprite;
import br.com.lanriza.menu.TitleFont;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Icon extends MenuSprite {

    private IconGroup mIconGroup;
    protected IconOnClickListener mOnClickListener;
    private float mDragX = 0;
    private float mDragXCount = 0;

    private IconText mText;

    public Icon(TitleFont pTitleFont, LangString pStringValue, TextureRegion pTextureRegion) {
        super(0, 0, 0, 0, pTextureRegion);
        mText = new IconText(0, pTitleFont, pStringValue);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY) {
        // Touches are ignored while the group is disabled. mIconGroup is only set in onAttached,
        // so the icon must be attached before its first touch.
        if (mIconGroup.isEnabled()) {
            if (pSceneTouchEvent.isActionDown()) {
                mDragX = pSceneTouchEvent.getX();
                mDragXCount = 0;
            }
            if (pSceneTouchEvent.isActionMove()) {
                // Adds the horizontal distance from the previous event, so the count grows with
                // total finger travel rather than with net displacement.
                mDragXCount += Math.abs(Math.abs(pSceneTouchEvent.getX()) - Math.abs(mDragX));
            }
            // A release fires the listener only when travel stays under Global's width for 1.3 and
            // the group's own drag check also allows a click. The listener must be set by then.
            if (pSceneTouchEvent.isActionUp() && mDragXCount < Global.getInstance().getDisplayWidth(1.3f)) {
                if (mIconGroup.canClick()) {
                    mOnClickListener.onClick();
                }
            }
            mDragX = pSceneTouchEvent.getX();
        }
        // Always returns false, so the event is not consumed here.
        return false;
    }

    public IconText getText() {
        return mText;
    }

    public void setOnClickListener(IconOnClickListener pOnClickListener) {
        mOnClickListener = pOnClickListener;
    }

    @Override
    public void onAttached() {
        if (mIconGroup == null) {
            mIconGroup = (IconGroup) getParent();
        }
        // Scaling about the middle keeps the icon centred while IconGroup shrinks and enlarges it.
        setScaleCenterX(getWidth() / 2);
        setScaleCenterY(getHeight() / 2);
    }

    public float getCenterX() {
        // Horizontal centre in scene coordinates: the group's X plus this icon's offset inside the
        // group.
        return mIconGroup.getX() + (getX() + getWidth() / 2);
    }

    public float getCenterX(float pX) {
        return mIconGroup.getX() + (pX + getWidth() / 2);
    }

    public interface IconOnClickListener {
        public void onClick();
    }
}
