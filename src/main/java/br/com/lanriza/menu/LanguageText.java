/*
 * A changeable text bound to a LangString. Its update copies the current string into the text and
 * applies the stored horizontal alignment again, and attaching the text or changing its visibility
 * runs update first. Positions are cut to whole numbers.
 */
package br.com.lanriza.menu;

import br.com.lanriza.LangString;

import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;

public class LanguageText extends ChangeableText {

	private LangString mStringValue;
	private HorizontalAlign.AlignType mAlignType;
	
	public LanguageText(final float pX, final float pY, final Font pFont, final LangString pStringValue){
		// The text starts out with getAll(), and initText replaces it right after.
		super(pX, pY, pFont, pStringValue.getAll());
		this.mStringValue = pStringValue;
		this.mAlignType = HorizontalAlign.AlignType.UNDEFINED;
		this.initText();
	}
	
	public LanguageText(final float pY, final Font pFont, final LangString pStringValue, final HorizontalAlign.AlignType pAlignType){
		super(0.0f, pY, pFont, pStringValue.getAll());
		this.mStringValue = pStringValue;
		this.mAlignType = pAlignType;
		this.initText();
	}
	
	/**
	 * Needs getStrings() to hold at least two entries, and the last text set is always
	 * getString().
	 */
	public void initText() {
		for(int i = 0; i < 2; ++i){
			this.setText(this.mStringValue.getStrings()[i]);
		}
		this.setText(this.mStringValue.getString());
	}
	
	/**
	 * Takes effect only at the next update.
	 */
	public void setStringValue(final LangString pStringValue) {
		this.mStringValue = pStringValue;
	}

	public void update(){
		this.setText(this.mStringValue.getString());
		HorizontalAlign.align(this, this.mAlignType);
	}
	
	@Override
	public void onAttached(){
		this.update();
		super.onAttached();
	}

	@Override
	public void setVisible(final boolean pVisible){
		this.update();
		super.setVisible(pVisible);
	}
	
	@Override
	public void setPosition(final float pX, final float pY){
		// Truncates toward zero, so 12.7 becomes 12, and aligned positions pass through here too.
		super.setPosition((int)pX, (int)pY);
	}
}
