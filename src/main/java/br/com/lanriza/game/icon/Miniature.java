/*
 * Sprite with a small count label near its bottom edge that shows a number of up to two
 * characters, or nothing.
 */
package br.com.lanriza.game.icon;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Miniature extends Sprite {
    private final ChangeableText mText;

    public Miniature(TextureRegion pTextureRegion, Font pFont) {
        super(0, 0, pTextureRegion);
        // The label holds two characters, so counts from 0 to 99 fit.
        mText = new ChangeableText(0, 0, pFont, "0", 2);
        // Cycles the text through 0 to 19 before the label is placed. The label's height is read
        // after this loop, and then the text is cleared.
        for (int i = 0; i < 20; i++) mText.setText("" + i);
        mText.setPosition(this.getWidth() * 0.6f, this.getHeight() - mText.getHeight());
        mText.setText("");
        this.attachChild(mText);
    }

    public void setText(int pCount) {
        // Zero and negative counts show an empty label.
        if (pCount <= 0) {
            mText.setText("");
        } else {
            mText.setText("" + pCount);
        }
    }
}
