/*
 * A menu text that fades from transparent to opaque each time its text is refreshed, and turns a
 * touch that starts and ends inside its bounds into a call to onClick. LanguageText calls update
 * on attach and on setVisible, so both of those also restart the fade here.
 */
package br.com.lanriza.menu;

import br.com.lanriza.Global;
import br.com.lanriza.LangString;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class FadeText extends LanguageText {
	
	/**
	 * Set on touch down, and cleared when the touch leaves the bounds or a click fires.
	 */
	private boolean mClicked;
	
	public FadeText(final float pX, final float pY, final Font pFont, final LangString pStringValue){
		super(pX, pY, pFont, pStringValue);
	}
	
	public FadeText(final float pY, final Font pFont, final LangString pStringValue, final HorizontalAlign.AlignType pAlignType){
		super(pY, pFont, pStringValue, pAlignType);
	}
	
	public void update(){
		this.clearEntityModifiers();
		this.setAlpha(0.0f);
		this.registerEntityModifier(new AlphaModifier(Global.getInstance().MENU_FADE_IN_DURATION, 0.0f, 1.0f));
		super.update();
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		if(pSceneTouchEvent.isActionDown())
			this.mClicked = true;
		// The touch's scene coordinates are compared with this entity's position and size, and
		// points on the edges count as inside.
		if(x < this.getX() || x > this.getX() + this.getWidth() || y < this.getY() || y > this.getY() + this.getHeight())
			this.mClicked = false;
		
		if (pSceneTouchEvent.isActionUp() && this.mClicked){
			this.onClick(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			this.mClicked = false;
		}
		return true;
	}

	public void onClick(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	}
}
