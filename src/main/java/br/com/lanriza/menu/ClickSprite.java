package br.com.lanriza.menu;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Sprite that reports a click only when a touch goes down and then up inside its bounds.
 */
public class ClickSprite extends MenuSprite {
	
	/**
	 * Whether a touch started on this element and has stayed within its
	 * bounds.
	 */
	private boolean mIsClicked = false;
	
	/**
	 * This flag blocks a nested click from starting while onClick is still running.
	 */
	private boolean mIsRunning = false;
	
	public ClickSprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}
	
	public ClickSprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion,
			HorizontalAlign.AlignType pAlignType) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pAlignType);

	}
	
	public void setClicked(boolean pClicked) {
		mIsClicked = pClicked;
	}
	
	public boolean isClicked() {
		return mIsClicked;
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		
		final IEntity parent = getParent();
        
        if (parent != null) {
        	
        	final float convertedX, convertedY;

        	// Children of a Scene compare scene coordinates directly. Otherwise the touch is made
        	// relative to the parent's position, one level up only.
        	if (parent instanceof Scene) {
        		convertedX = pSceneTouchEvent.getX();
        		convertedY = pSceneTouchEvent.getY();
        	} else {
        		convertedX = pSceneTouchEvent.getX() - parent.getX();
        		convertedY = pSceneTouchEvent.getY() - parent.getY();
        	}
        	
        	// A touch that starts here and stays within bounds triggers an
        	// onClick event once the user lifts the finger.
        	if (pSceneTouchEvent.isActionDown()) {
        		setClicked(true);
        	}
        	
        	// Leaving the bounds cancels the click for good: only a new down sets it again, so
        	// sliding back in does not restore it.
        	if (!(convertedX >= this.getX() && convertedX <= this.getX() + this.getWidth()
        			&& convertedY >= this.getY() && convertedY <= this.getY() + this.getHeight())) {
        		setClicked(false);
        	}
        	
        	if (pSceneTouchEvent.isActionUp() && isClicked() && !mIsRunning) {
        		mIsRunning = true;
        		onClick(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
        		mIsRunning = false;
        		// This resets the flag so the next click needs a fresh down event.
        		setClicked(false);
        	}
        }
		
		// The touch is always consumed, even with no parent or outside the bounds.
		return true;
	}
	
	/**
	 * Override this method to specify that the click is meant to do something.
	 * 
	 * @param pSceneTouchEvent 		The touch event that completed the click.
	 * @param pTouchAreaLocalX 		Local x of the touch.
	 * @param pTouchAreaLocalY 		Local y of the touch.
	 */
	public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Do nothing by default.
	}
}
