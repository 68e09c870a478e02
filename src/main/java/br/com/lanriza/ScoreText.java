/*
 * Draws a non-negative integer as a fixed number of decimal digits. Each position gets ten
 * prebuilt Text children, one per digit, and only the current digit's child is shown. A new score
 * only changes which children are visible, with no text rebuilt. The last whole value and each
 * position's digit are cached, so unchanged calls return early.
 */
package br.com.lanriza;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;

public class ScoreText extends Entity {
	final private int mCapacity;
	/**
	 * Starts at -1 so that the first setScore with any other value draws every position.
	 */
	private int mPreviousValue = -1;
	
	final private int[] mPowI;
	final private int[] mPowI2;
	
	final private int[] mDigits;
	final private int[] mValuesCache;
	final private List<Text[]> mPositions;
	
	public ScoreText(int pCapacity, Font pFont, float pX, float pY, float pLetterSpacing) {
		super(pX, pY);
		// Prepares the ten digit glyphs before any Text is built from them.
		pFont.prepareLetters("0123456789".toCharArray());
		
		mCapacity = pCapacity;
		mPowI = new int[mCapacity];
		mPowI2 = new int[mCapacity];
		mDigits =  new int[mCapacity];
		mValuesCache = new int[mCapacity];
		mPositions = new ArrayList<Text[]>(mCapacity);
		
		Text[] letters;
		Text letter;
		for(int i = 0; i < mCapacity; i++) {
			mValuesCache[i] = -1;
			// For capacity 3, mPowI becomes {1000,100,10} and mPowI2 becomes {100,10,1}.
			mPowI[i] = (int)Math.pow(10, mCapacity - i);
			mPowI2[i] = (int)Math.pow(10, mCapacity - i - 1);
			letters = new Text[10];
			mPositions.add(letters);
			for(int x = 0; x < 10; x++) {
				// Each position is shifted right by one "0" width plus the letter spacing.
				letter = new Text((pFont.getStringWidth("0") + pLetterSpacing) * i, 0, pFont, String.valueOf(x));
				attachChild(letter);
				letter.setVisible(false);
				letter.setIgnoreUpdate(true);
				
				letters[x] = letter;
			}
		}
	}
	
	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		
		if(pVisible) {
			setIgnoreUpdate(false);
			setChildrenIgnoreUpdate(false);
			setChildrenVisible(true);
		}
		else {
			setIgnoreUpdate(true);
			setChildrenIgnoreUpdate(true);
			setChildrenVisible(false);
		}
	}
	
	private void setValueAtPos(int pPos, int pValue) {
		if(mValuesCache[pPos] == pValue)
			return;
		
		final List<Text[]> positions = mPositions;
		
		Text letter;
		
		for(int i = 0; i < 10; i++) {
			letter = positions.get(pPos)[i];
			
			if(i != pValue) {
				if(letter.isVisible()) {
					letter.setIgnoreUpdate(true);
					letter.setVisible(false);
				}
			}
			else {
				if(!letter.isVisible()) {
					letter.setVisible(true);
					letter.setIgnoreUpdate(false);
				}
			}
		}
		
		mValuesCache[pPos] = pValue;
	}
	
	public void setScore(int pValue) {
		if(pValue == mPreviousValue)
			return;
		
		for(int i = 0; i < mCapacity; i++) {
			 // For 47 with capacity 3: 47%1000/100=0, 47%100/10=4, 47%10/1=7, which shows "047".
			 // Digits above the capacity are dropped, so 1234 shows "234".
			 mDigits[i] = (pValue % mPowI[i]) / mPowI2[i];
			 setValueAtPos(i, mDigits[i]);
		}
		
		mPreviousValue = pValue;
	}

	public void setText(int pValue) {
		setScore(pValue);
	}
}
