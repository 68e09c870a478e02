/*
 * Credits line with two one-way flags recording that a fade-out or fade-in has started, so Credits
 * registers each fade at most once.
 */
package br.com.lanriza.menu;

import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;

public class CreditsText extends Text {
	
	private boolean mIsHiding;
	private boolean mIsShowing;

	public CreditsText(float pX, float pY, Font pFont, String pString) {
		super(pX, pY, pFont, pString);
		reset();
	}
	
	@Override
	public void reset() {
		mIsHiding = false;
		mIsShowing = false;
	}
	
	public void setIsHiding() {
		mIsHiding = true;
	}
	
	public boolean isHiding() {
		return mIsHiding;
	}
	
	public void setIsShowing() {
		mIsShowing = true;
	}
	
	public boolean isShowing() {
		return mIsShowing;
	}

}
