package br.com.lanriza.menu;

import br.com.lanriza.LangString;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A selectable box with an optional text label placed to its right and
 * vertically centered with it. A second sprite shows whether the box is
 * selected.
 */
public class CheckBox extends ClickSprite {
	
	/**
	 * The selected state of the checkbox.
	 */
	private boolean mSelected = false;
	
	/**
	 * The text drawn next to the checkbox.
	 */
	protected FadeText mText;
	
	/**
	 * The bitmap that is displayed to the user indicating whether the box is
	 * ticked.
	 */
	protected MenuSprite mSelectedSprite;
	
	/**
	 * Holds a reference to the engine object.
	 */
	protected Engine mEngine;
	
	/**
	 * Listener notified when the checkbox is selected or unselected.
	 */
	protected ActionListener mActionListener;
	
	public CheckBox(float pX, float pY,
			float pWidth, float pHeight,
			TextureRegion pTextureRegion, TextureRegion pSelectedTextureRegion,
			Engine pEngine, Font pFont, LangString pStringValue,
			HorizontalAlign.AlignType pAlignType) {
		
		super(pX, pY, pWidth, pHeight, pTextureRegion, pAlignType);
		
		mEngine = pEngine;
		
		// The label starts a quarter of the box width past its right edge, e.g. 10 to the right of
		// a 40-wide box.
		mText = new FadeText(getX() + getWidth() + (getWidth() * 0.25f), 
				getY(), pFont, pStringValue);
		// The label is then centred vertically on the box, with coordinates cut to whole units.
		mText.setPosition((int) mText.getX(), 
				(int)(getY() + (getHeight() - mText.getHeight()) / 2f));
		
		// The tick sprite sits at 0,0 as a child of the box, so it covers the box exactly.
		mSelectedSprite = new MenuSprite(0, 0, getWidth(), getHeight(), pSelectedTextureRegion);
		mSelectedSprite.setVisible(false);
	}

	/**
	 * Without a label, mText stays null; attach, detach and getText all allow for that.
	 */
	public CheckBox(float pX, float pY,
			float pWidth, float pHeight,
			TextureRegion pTextureRegion, TextureRegion pSelectedTextureRegion,
			Engine pEngine, HorizontalAlign.AlignType pAlignType) {
		
		super(pX, pY, pWidth, pHeight, pTextureRegion, pAlignType);
		
		mEngine = pEngine;
		mSelectedSprite = new MenuSprite(0, 0, getWidth(), getHeight(), pSelectedTextureRegion);
		mSelectedSprite.setVisible(false);
	}
	
	@Override
	public void onClick(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Each completed click flips the state and notifies the listener.
		setSelected(!mSelected);
	}
	
	@Override
	public void onAttached() {
		
		if (mText != null) {
			// The label is attached to the box's parent, not to the box, because its position was
			// computed in the parent's coordinates.
			this.getParent().attachChild(mText);
		}
		
		if (mSelectedSprite != null) {
			this.attachChild(mSelectedSprite);
			// Alpha is set to 0 first so the fade starts from invisible on every attach.
			mSelectedSprite.setAlpha(0f);
			fadeIn(mSelectedSprite);
		}
		
		super.onAttached();
	}
	
	@Override
	public void onDetached() {
		
		if (mText != null) {
			mText.detachSelf();
		}
	
		if (mSelectedSprite != null) {
			mSelectedSprite.detachSelf();
		}
	}
	
	/**
	 * The listener fires on every call, even when the state does not change and when called from
	 * code rather than a click.
	 */
	public void setSelected(boolean pSelected) {
		
		// Set the selected state.
		this.mSelected = pSelected;
		
		// Show the bitmap.
		if (mSelectedSprite != null) {
			mSelectedSprite.setVisible(pSelected);
		}
		
		// Run action.
		performAction(pSelected);
	}
	
	/**
	 * This returns null for a checkbox built without a label.
	 */
	public LanguageText getText() {
		return mText;
	}
	
	public boolean isSelected() {
		return mSelected;
	}
	
	/**
	 * Executes the action to run when checkbox is selected or unselected.
	 * 
	 * @param pSelected whether it is now selected.
	 */
	protected void performAction(boolean pSelected) {
		
		// With no listener, only the state and the tick sprite change.
		if (mActionListener != null) {
			
			if (!pSelected) {
				mActionListener.onPickOut();
			} else {
				mActionListener.onSelect();
			}
		}
	}
	
	/**
	 * Sets the action to take when checkbox is selected or unselected.
	 * 
	 * @param pActionListener the ActionListener to run.
	 */
	public void setActionListener(ActionListener pActionListener) {
		mActionListener = pActionListener;
	}

}
