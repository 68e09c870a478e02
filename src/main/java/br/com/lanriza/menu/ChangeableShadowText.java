/*
 * Text with a drop shadow, built from two labels that each use one font of the ShadowFont; setText
 * and setAlpha keep both labels in step.
 */
package br.com.lanriza.menu;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.ChangeableText;

public class ChangeableShadowText extends Entity {
	
	private final ChangeableText mTextA;
	private final ChangeableText mTextB;
	
	public ChangeableShadowText(ShadowFont pFont, String pString) {
		super(0, 0);
		
		mTextA = new ChangeableText(0, 0, pFont.getFontA(), pString);
		mTextB = new ChangeableText(0, 0, pFont.getFontB(), pString);
		
		// The shadow shifts right and down by 5% of the font size, e.g. 2 pixels for size 40.
		float shadowOffset = pFont.getSize() * 0.05f;
		mTextB.setPosition(shadowOffset, shadowOffset);
		
		// B must be under A.
		this.attachChild(mTextB);
		this.attachChild(mTextA);
	}
	
	public final float getWidth() {
		return mTextA.getWidth();
	}
	
	public final float getHeight() {
		return mTextA.getHeight();
	}
  
	public void setAlpha(float pAlpha) {
		mTextA.setAlpha(pAlpha);
		
		// The shadow fades faster than the text.
		if (pAlpha < 1.0f) {
			if (pAlpha < 0.8f) {
				if (pAlpha < 0.6f) {
					mTextB.setAlpha(pAlpha * 0.3f);
				} else {
					mTextB.setAlpha(pAlpha * 0.4f);
				}
			} else {
				mTextB.setAlpha(pAlpha * 0.5f);
			}
		} else {
			mTextB.setAlpha(pAlpha);
		}
	}
	
	public float getAlpha() {
		return mTextA.getAlpha();
	}
	
	public void setText(String pString) {
		mTextA.setText(pString);
		mTextB.setText(pString);
	}

}
