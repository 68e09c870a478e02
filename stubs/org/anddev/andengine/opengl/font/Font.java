// Stand-in for AndEngine's Font: keeps texture and size and measures text with
// android.graphics.Paint; where Paint measures nothing real (Robolectric's legacy graphics), an
// estimate from the size is used. No glyphs are rendered.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

public class Font {

	/** Estimates used when Paint does not measure: average advance and line height per unit of size. */
	private static final float ESTIMATED_ADVANCE = 0.6f;
	private static final float ESTIMATED_LINE_HEIGHT = 1.2f;

	private final ITexture mTexture;
	private final float mSize;
	private final Paint mPaint;
	private final boolean mPaintMeasures;
	private final float mLineHeight;

	public Font(final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mTexture = pTexture;
		this.mSize = pSize;
		this.mPaint = new Paint();
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		// A real measurement of "W" is well over one pixel for any usable size; a fake one is 0 or
		// one unit per character.
		this.mPaintMeasures = this.mPaint.measureText("W") > 1f;
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		final float measuredLineHeight = metrics.descent - metrics.ascent;
		this.mLineHeight = (float) Math.ceil(this.mPaintMeasures && measuredLineHeight > 0 ? measuredLineHeight : pSize * ESTIMATED_LINE_HEIGHT);
	}

	public float getLineHeight() {
		return this.mLineHeight;
	}

	public float getStringWidth(final String pText) {
		if(this.mPaintMeasures) {
			return this.mPaint.measureText(pText);
		}
		return pText.length() * this.mSize * ESTIMATED_ADVANCE;
	}

	public void prepareLetters(final char... pCharacters) {
	}

	public ITexture getTexture() {
		return this.mTexture;
	}

	public float getSize() {
		return this.mSize;
	}
}
