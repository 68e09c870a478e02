// Stand-in for AndEngine's StrokeFont: a Font that also keeps its stroke width and colour.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

public class StrokeFont extends Font {

	private final float mStrokeWidth;
	private final int mStrokeColor;

	public StrokeFont(final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor, final float pStrokeWidth, final int pStrokeColor) {
		super(pTexture, pTypeface, pSize, pAntiAlias, pColor);
		this.mStrokeWidth = pStrokeWidth;
		this.mStrokeColor = pStrokeColor;
	}

	public float getStrokeWidth() {
		return this.mStrokeWidth;
	}

	public int getStrokeColor() {
		return this.mStrokeColor;
	}
}
