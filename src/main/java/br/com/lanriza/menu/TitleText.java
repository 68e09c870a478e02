/*
 * Lays out a title as its first character in the larger font of a TitleFont, followed by the rest
 * in the smaller one, and passes alpha on to both parts. The rectangle itself has zero size, and
 * width and height come from the children.
 */
package br.com.lanriza.menu;

import org.anddev.andengine.entity.primitive.Rectangle;

public class TitleText extends Rectangle {
    private final int mSpacing;
    private final ShadowText mShadowTextA;
    private final ShadowText mShadowTextB;

    /**
     * pText needs at least one character, since substring(0, 1) throws on an empty string.
     */
    public TitleText(final TitleFont pTitleFont, final String pText) {
        super(0.0f, 0.0f, 0.0f, 0.0f);

        // With a smaller font size of 40, the gap is (int) 5.4 = 5.
        this.mSpacing = (int) (pTitleFont.getFontB().getSize() * 0.135f);
        this.mShadowTextA = new ShadowText(pTitleFont.getFontA(), pText.substring(0, 1));
        this.mShadowTextB = new ShadowText(pTitleFont.getFontB(), pText.substring(1, pText.length()));

        this.mShadowTextA.setPosition(0, 0);
        // The rest of the text is lowered by 80% of the height difference, truncated.
        this.mShadowTextB.setPosition(this.mShadowTextA.getWidth() + this.mSpacing, (int) ((this.mShadowTextA.getHeight() - this.mShadowTextB.getHeight()) * 0.8f));

        this.setScaleCenterX(this.getWidth() * 0.5f);
        this.setScaleCenterY(this.getHeight() * 0.5f);

        this.attachChild(this.mShadowTextA);
        this.attachChild(this.mShadowTextB);
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        // Truncates, then adds 0.5, so 12.7 and 12.2 both become 12.5.
        super.setPosition((int) pX + 0.5f, (int) pY + 0.5f);
    }

    @Override
    public float getWidth() {
        return this.mShadowTextA.getWidth() + this.mShadowTextB.getWidth() + this.mSpacing;
    }

    @Override
    public float getHeight() {
        return this.mShadowTextA.getHeight();
    }

    @Override
    public void setAlpha(final float pAlpha) {
        this.mShadowTextA.setAlpha(pAlpha);
        this.mShadowTextB.setAlpha(pAlpha);
    }

    @Override
    public float getAlpha() {
        return this.mShadowTextA.getAlpha();
    }
}
