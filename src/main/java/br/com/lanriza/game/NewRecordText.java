/*
 * Pops a record text in at the top center of the display, holds it, then shrinks it while sliding
 * it to a stored target position. When the shrink ends, it asks the game activity to update its
 * miniature container. The full sequence runs on each attach: a 0.25 s scale-up, a 1 s hold, then
 * 0.25 s of shrinking and moving together.
 */
package br.com.lanriza.game;

import br.com.lanriza.Global;
import br.com.lanriza.activity.GameActivity;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.modifier.IModifier;

public class NewRecordText extends Text {

	// ===========================================================
	// Constants
	// ===========================================================

    private static final float FADE_DURATION = 0.25f;
    private static final float MOVE_DURATION = 0.25f;

	// ===========================================================
	// Fields
	// ===========================================================

	private float mX;
	/**
	 * Target position for the closing slide, set by the constructor and by setMovePosition.
	 */
	private float mY;

	private final GameActivity mGame;

	// ===========================================================
	// Constructors
	// ===========================================================

	public NewRecordText(final float pX, final float pY, final Font pFont, final String pText, final GameActivity pGameActivity) {
		// The starting position is set in onAttached, each time the text is attached.
		super(0, 0, pFont, pText);
		this.mX = pX;
		this.mY = pY;
		this.mGame = pGameActivity;
	}

	@Override
	public void onAttached() {
        // Scaling from 0 about the center makes the text grow out from its middle.
        this.setScaleCenter(getWidth() / 2, getHeight() / 2);
        this.setScale(0);
        this.setPosition(
                Global.getInstance().DISPLAY_WIDTH/2 - this.getWidth()/2,
                Global.getInstance().getDisplayHeight(20));

        final ScaleModifier fadeOutModifier = new ScaleModifier(FADE_DURATION, 1.0f, 0.6f);
        fadeOutModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                // The text shrinks toward its top-right corner while it moves. The target is read
                // at this point, so setMovePosition must be called before the hold ends, 1.25 s
                // after attaching.
                NewRecordText.this.setScaleCenter(NewRecordText.this.getWidth(), 0);
                NewRecordText.this.registerEntityModifier(
                        new MoveModifier(MOVE_DURATION, NewRecordText.this.getX(), NewRecordText.this.mX, NewRecordText.this.getY(), NewRecordText.this.mY));
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // Runs once the shrink to 0.6 has finished.
                NewRecordText.this.mGame.getMiniatureContainer().update();
            }
        });
        SequenceEntityModifier sequence = new SequenceEntityModifier(
                new ScaleModifier(FADE_DURATION, 0, 1),
                new DelayModifier(1.0f),
                fadeOutModifier);
        this.registerEntityModifier(sequence);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setMovePosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}
}
