/*
 * A text entity that acts as a button: it fires onClick only when a touch goes down and is
 * released without leaving its bounds, and it snaps its position to whole pixels. Subclasses
 * override onClick to react.
 */
package br.com.lanriza.game;

import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class ClickText extends Text {

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean mClicked = false;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ClickText(Font pFont, String pText) {
		super(0, 0, pFont, pText);
	}

	// ===========================================================
	// Override Methods
	// ===========================================================

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {

		final float touchX = pSceneTouchEvent.getX();
		final float touchY = pSceneTouchEvent.getY();

		if (pSceneTouchEvent.isActionDown())
			mClicked = true;

		// Any event outside the box cancels a press, so dragging off and back in before lifting
		// never clicks; e.g. at x 100 with width 80, a touch at x 190 clears mClicked. The test
		// compares the event's scene coordinates with getX/getY and the text's size.
		if (touchX < getX() ||
				touchX > getX() + getWidth() ||
				touchY < getY() ||
				touchY > getY() + getHeight())
			mClicked = false;

		if (pSceneTouchEvent.isActionUp() &&
				mClicked) {
			onClick(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			mClicked = false;
		}

		return true;
	}

	public void onClick(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {

	}

	@Override
	public void setPosition(float pX, float pY) {
		/** Truncate values to avoid pixel blend. */
		super.setPosition((int) pX, (int) pY);
	}

}
