// Stand-in for AndEngine's ChangeableText: a Text whose string can be replaced; size follows it.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Text {
	protected final int mCharactersMaximum;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText) {
		this(pX, pY, pFont, pText, pText.length());
	}

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final int pCharactersMaximum) {
		super(pX, pY, pFont, pText);
		this.mCharactersMaximum = pCharactersMaximum;
	}

	/** Replaces the string; longer than the capacity is kept whole (only drawing would cut it). */
	public void setText(final String pText) {
		this.updateText(pText);
	}
}
