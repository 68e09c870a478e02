/*
 * Text that appears centered on the display by growing from nothing, stays a moment, fades out and
 * then hides itself. Every setVisible(true) restarts the sequence: a 0.4 s scale-up, a 0.6 s hold
 * and a 0.5 s fade, 1.5 s in all.
 */
package br.com.lanriza.game;

import br.com.lanriza.Global;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.modifier.IModifier;

public class NotificationText extends Text {
    // ===========================================================
	// Fields
	// ===========================================================

    private IEntityModifier.IEntityModifierListener mModifierListener;

    // ===========================================================
	// Constructors
	// ===========================================================

    public NotificationText(Font pFont, String pText) {
        super(0, 0, pFont, pText);
        this.setScale(0);
        this.setAlpha(1);
        this.setScaleCenterX(this.getWidth()/2);
        this.setScaleCenterY(this.getHeight()/2);
        // Centers the text using its unscaled size; for example, a display 800 wide and text 200
        // wide give x 300.
        this.setPosition((Global.getInstance().DISPLAY_WIDTH - this.getWidth())/2, (Global.getInstance().DISPLAY_HEIGHT - this.getHeight())/2);

        // Ends the sequence by hiding the text, which goes through the setVisible override and
        // resets scale and alpha for the next showing.
        this.mModifierListener = new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                NotificationText.this.setVisible(false);
            }

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

        };
    }

    // ===========================================================
	// Methods
	// ===========================================================

    @Override
    public void setVisible(boolean pVisible) {
        // Every call, including setVisible(false), clears running modifiers and restarts from
        // scale 0 and alpha 1; only showing starts the animation again.
        this.clearEntityModifiers();

        this.setScale(0);
        this.setAlpha(1);

        if (pVisible) {
            SequenceEntityModifier seqModifier = new SequenceEntityModifier(
                    new ScaleModifier(0.4f, 0, 1),
                    new DelayModifier(0.6f),
                    new FadeOutModifier(0.5f));
            seqModifier.addModifierListener(this.mModifierListener);
            this.registerEntityModifier(
                    seqModifier);
        }

        // Runs after any modifiers are registered, so hidden text stays at scale 0 with no
        // animation.
        super.setVisible(pVisible);
    }
}
