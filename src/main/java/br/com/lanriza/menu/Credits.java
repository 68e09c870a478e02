/*
 * Shows scrolling credits inside an invisible rectangle. The text is split at pipes into centered
 * lines stacked in a container, which one timer moves upward while another fades lines in and out
 * near the edges. From two seconds after attaching, a touch stops both timers and lets the user
 * drag the lines instead. Attaching restarts all of this.
 */
package br.com.lanriza.menu;

import java.util.ArrayList;
import java.util.Date;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class Credits extends Rectangle {
	
	private ArrayList<CreditsText> mTextList;
	private float mFirstTextY;
	private float mLastTextY;
	private float mLastTextHeight;
	private float mMoveY;
	private Entity mContainer;
	private Font mFont;
	private float mLastDragY;
	private boolean mCanDrag;
	private boolean mTouchEnabled;
	private long mAttachTime;
	private boolean mClear;
	
	public Credits(Font pFont, String pText, float pY, float pWidth, float pHeight,
			float pFirstTextY) {
		super(0f, pY, pWidth, pHeight);
		
		setAlpha(0f);
		
		mTextList = new ArrayList<CreditsText>();
		
		mFont = pFont;
		mCanDrag = false;
		mContainer = new Entity(0f, 0f);
		mFirstTextY = pFirstTextY - getY();
		// Each scroll tick moves the lines up by 1% of a line height, e.g. 0.3 pixels for a
		// 30-pixel line.
		mMoveY = mFont.getLineHeight() * 0.01f;
		
		// Each line of the credits is separated by a pipe.
		int lastPipe = 0;
		// A pipe at index 0 is not a separator. "A|B" gives "A" at the pipe, then "B" at the last
		// index, where the loop ends.
		for (int i = 0; i < pText.length(); i++) {
			if (i > 0 && pText.substring(i, i + 1).equals("|")) {
				addText(pText.substring(lastPipe, i));
				lastPipe = i + 1;
			} else if (i == pText.length() - 1) {
				addText(pText.substring(lastPipe, i + 1));
				break;
			}
		}
		
		// pText must give at least one line, since the last line's position and height are read
		// here and bound the scrolling.
		mLastTextY = mTextList.get(mTextList.size() - 1).getY();
		mLastTextHeight = mTextList.get(mTextList.size() - 1).getHeight();
	}
	
	private void addText(String pText) {
		// Each line starts at the bottom of the previous one; the first line starts at 0.
		float posY = (mTextList.size() > 0 ? mTextList.get(mTextList.size() - 1).getY()
				+ mTextList.get(mTextList.size() - 1).getHeight() : 0);
		CreditsText text = new CreditsText(0f, 0f, mFont, pText);
		text.setPosition((int) (getWidth() / 2f - text.getWidth() / 2f), (int) posY);
		text.setAlpha(0f);
		mTextList.add(text);
		
		mContainer.attachChild(text);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		
		if (!mTouchEnabled) {
			// Touches in the first two seconds after attaching are swallowed. After that the gate
			// stays open until the next attach.
			if (new Date().getTime() - mAttachTime < 2000) { // ignore first two seconds
				return true;
			}
			mTouchEnabled = true;
		}
		
		// Any accepted touch ends automatic scrolling and fading until the credits are attached
		// again.
		unregisterUpdateHandler(mScrollHandler);
		unregisterUpdateHandler(mVisibilityHandler);
		
		if (pSceneTouchEvent.isActionDown()
				|| pSceneTouchEvent.isActionMove()) {
			if (pSceneTouchEvent.isActionDown()) {
				mLastDragY = pTouchAreaLocalY;
				mCanDrag = true;
			} else if (pSceneTouchEvent.isActionMove() && mCanDrag) {
				float dy = (mLastDragY - pTouchAreaLocalY) * -1;
				setContainerPosY(mContainer.getY() + dy);
				mLastDragY = pTouchAreaLocalY;
				
				update(false);
			}
		} else {
			mCanDrag = false;
		}
		
		return true;
	}
	
	private void setContainerPosY(float pY) {
		// A move that would put the container at or below its start, or lift the last line's
		// bottom above the rectangle's bottom, is dropped whole rather than clamped.
		if (pY >= mFirstTextY || mLastTextHeight + mLastTextY + pY < getHeight()) {
			// Out of the scrollable range.
		} else {
			mContainer.setPosition(0, pY);
		}
	}
	
	private void update(boolean pFade) {
		boolean clear = false;
		// The first drag update clears each line's running fades once, so they do not override the
		// alpha set below. mClear is reset on attach.
		if (!pFade && !mClear) {
			mClear = true;
			clear = true;
		}
		
		CreditsText lastText = mTextList.get(mTextList.size() - 1);
		
		// Auto-scroll stops once the last line's bottom has reached the rectangle's bottom.
		if (lastText.getY() + lastText.getHeight()
				+ mContainer.getY() <= getHeight()) {
			unregisterUpdateHandler(mScrollHandler);
		}
		
		ArrayList<CreditsText> textList = mTextList;
		
		for (int i = 0; i < textList.size(); i++) {
			CreditsText text = textList.get(i);
			
			if (clear) {
				text.clearEntityModifiers();
			}
			
			if (pFade) {
				float h = text.getHeight();
				// A line fades out when its top comes within its own height of the rectangle's
				// top. It fades in when its bottom comes within one line height below the
				// rectangle's bottom. The flags stop repeat fades.
				if (text.getY() + mContainer.getY() - h < 0f 
						&& !text.isHiding()) {
					text.setIsHiding();
					text.registerEntityModifier(new FadeOutModifier(1f));
				}
				
				if (text.getY() + text.getHeight() + mContainer.getY()
						< getHeight() + h && !text.isShowing()) {
					text.setIsShowing();
					text.registerEntityModifier(new FadeInModifier(1f));
				}
			} else {
				// While dragging, a line is fully shown only if it lies wholly inside the
				// rectangle.
				if (text.getY() + mContainer.getY() < 0f
						|| text.getY() + text.getHeight() + mContainer.getY() > getHeight()) {
					textList.get(i).setAlpha(0f);
				} else {
					textList.get(i).setAlpha(1f);
				}
			}
		}
	}
	
	@Override
	public void onAttached() {
		mAttachTime = new Date().getTime();
		mTouchEnabled = false;
		
		mClear = false;
		
		mContainer.setPosition(0, mFirstTextY);
		attachChild(mContainer);
		
		mScrollHandler.reset();
		mVisibilityHandler.reset();
		registerUpdateHandler(mScrollHandler);
		registerUpdateHandler(mVisibilityHandler);
	}
	
	@Override
	public void onDetached() {
		this.detachChildren();
		
		unregisterUpdateHandler(mScrollHandler);
		unregisterUpdateHandler(mVisibilityHandler);
		
		ArrayList<CreditsText> textList = mTextList;
		for (int i = 0; i < textList.size(); i++) {
			textList.get(i).reset();
			textList.get(i).clearEntityModifiers();
			textList.get(i).setAlpha(0f);
		}
	}
	
	private final IUpdateHandler mScrollHandler = new TimerHandler(0.01f, true, 
		new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mContainer.setPosition(0, mContainer.getY() - mMoveY);
			}
		}
	);
	
	private final IUpdateHandler mVisibilityHandler = new TimerHandler(0.2f, true,
		new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				update(true);
			}
		}
	);

}
