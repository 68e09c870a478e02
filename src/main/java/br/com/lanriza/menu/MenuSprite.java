/*
 * A sprite that fades in over the menu fade duration when attached and moves to its stored
 * horizontal alignment. Its static fadeIn is also used by View for other entities.
 */
package br.com.lanriza.menu;

import br.com.lanriza.Global;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MenuSprite extends Sprite {
    protected HorizontalAlign.AlignType mAlignType;

    /**
     * Clears running modifiers first, so repeated calls restart the fade from alpha 0 instead of
     * stacking.
     */
    static public void fadeIn(final Entity pEntity) {
        pEntity.clearEntityModifiers();
        pEntity.setAlpha(0.0f);
        pEntity.registerEntityModifier(new AlphaModifier(Global.getInstance().MENU_FADE_IN_DURATION, 0.0f, 1.0f));
    }

    public MenuSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTextureRegion);
        // With UNDEFINED, alignment leaves the constructor's x untouched.
        this.mAlignType = HorizontalAlign.AlignType.UNDEFINED;
    }

    public MenuSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion, final HorizontalAlign.AlignType pAlignType) {
        super(pX, pY, pWidth, pHeight, pTextureRegion);
        this.mAlignType = pAlignType;
    }

    @Override
    public void onAttached() {
        fadeIn(this);
        HorizontalAlign.align(this, this.mAlignType);
    }
}
