/*
 * Draws a string twice, with a black shadow copy offset down and to the right under the colored
 * copy. Size and alpha are reported from the colored copy alone.
 */
package br.com.lanriza.menu;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.Text;

public class ShadowText extends Entity {
    private final Text mTextA;
    private final Text mTextB;

    public ShadowText(final ShadowFont pShadowFont, final String pText) {
        super(0, 0);

        this.mTextA = new Text(0, 0, pShadowFont.getFontA(), pText);
        this.mTextB = new Text(0, 0, pShadowFont.getFontB(), pText);

        // With a font size of 40, the shadow sits 2 units to the right and 2 down.
        final float offset = pShadowFont.getSize() * 0.05f;
        this.mTextB.setPosition(offset, offset);

        // Attached before the main text so that it is drawn beneath it.
        this.attachChild(this.mTextB);
        this.attachChild(this.mTextA);
    }

    public final float getWidth() {
        return this.mTextA.getWidth();
    }

    public final float getHeight() {
        return this.mTextA.getHeight();
    }

    @Override
    public void setAlpha(final float pAlpha) {
        this.mTextA.setAlpha(pAlpha);
        // The shadow fades faster than the text: alpha 0.7 gives a shadow of 0.28, 0.9 gives 0.45,
        // and only at 1.0 or above does it match the text.
        if (pAlpha < 1.0f) {
            if (pAlpha < 0.8f) {
                if (pAlpha < 0.6f) {
                    this.mTextB.setAlpha(pAlpha * 0.3f);
                } else {
                    this.mTextB.setAlpha(pAlpha * 0.4f);
                }
            } else {
                this.mTextB.setAlpha(pAlpha * 0.5f);
            }
        } else {
            this.mTextB.setAlpha(pAlpha);
        }
    }

    @Override
    public float getAlpha() {
        return this.mTextA.getAlpha();
    }
}
