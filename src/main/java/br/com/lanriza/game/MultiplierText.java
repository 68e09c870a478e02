/*
 * Shows the score multiplier as text such as "x3" and raises it as ticks build up, with each step
 * needing more ticks than the last. lock shows the limit from the StatsManager with a larger pop
 * and makes getMultiplier return that limit, while the real multiplier keeps counting underneath;
 * unlock shows the real value again. setStatsManager must be called before adding ticks, locking
 * or reading a locked value.
 */
package br.com.lanriza.game;

import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;

public class MultiplierText extends ChangeableText {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final float SCALE = 3.0f;
	private static final float DURATION = 0.3f;
	private static final int BASE_MULTIPLIER_TICKS = 110;
	private static final float BUFF_SCALE = 5.0f;
	private static final float BUFF_DURATION = 0.45f;

	// ===========================================================
	// Fields
	// ===========================================================

	private StatsManager mStatsManager;

	private final ScaleModifier mScaleModifier = new ScaleModifier(DURATION, SCALE, 1.0f);
	private final ScaleModifier mBuffScaleModifier = new ScaleModifier(BUFF_DURATION, BUFF_SCALE, 1.0f);
	private float mMultiplierTicks;
	private int mMultiplier;
	private float mCurrentTickBase;
	private boolean mIsLocked = false;

	// ===========================================================
	// Constructors
	// ===========================================================

	public MultiplierText(final float pX, final float pY, final Font pFont) {
		// The text has room for three characters, which covers "x1" through "x99".
		super(pX, pY, pFont, "1x", 3);

		clearMultiplier();
		// Sets the text to each value from x1 to x20 without animation, then clearMultiplier
		// restores the x1 state; no parent is needed here because no animation runs.
		for(this.mMultiplier = 1; this.mMultiplier <= 20; this.mMultiplier += 1) {
			updateMultiplier(false);
		}
		clearMultiplier();
	}

	public void setStatsManager(final StatsManager pStatsManager) {
		this.mStatsManager = pStatsManager;
	}
	
	public void addMultiplierTicks(final float pTicks) {
		if(this.mMultiplier != this.mStatsManager.getScoreMultiplierLimit()) {
			this.mMultiplierTicks += pTicks;
			if(this.mMultiplierTicks >= this.mCurrentTickBase) {
				this.mMultiplierTicks = 0;
				this.mMultiplier += 1;
				// Each step needs multiplier × 110 ticks: 110 to reach x2, then 220 more for x3
				// and 330 more for x4. Ticks above the threshold are dropped, because the counter
				// resets to 0.
				this.mCurrentTickBase = this.mMultiplier * BASE_MULTIPLIER_TICKS;
				// While the text is locked, this changes only the counter, and the text keeps
				// showing the limit.
				updateMultiplier(true);
			}
		}
	}

	public void lock() {
		final int multiplier = mStatsManager.getScoreMultiplierLimit();
		// Does nothing if the text is already locked or the multiplier already equals the limit.
		if(!this.mIsLocked && this.mMultiplier != multiplier) {
			this.mIsLocked = true;
			this.setText("x" + multiplier);
			runAnimation(true);
		}
	}

	public void unlock() {
		if(this.mIsLocked) {
			this.mIsLocked = false;
			this.updateMultiplier(false);
		}
	}

	public void clearMultiplier() {
		this.mMultiplier = 1;
		this.mMultiplierTicks = 0;
		this.mCurrentTickBase = BASE_MULTIPLIER_TICKS;
		this.updateMultiplier(false);
	}

	public int getMultiplier() {
		return this.mIsLocked ? mStatsManager.getScoreMultiplierLimit() : this.mMultiplier;
	}

	private void updateMultiplier(final boolean pAnimation) {
		if(!this.mIsLocked) {
			this.setText("x" + this.mMultiplier);
			if(pAnimation) {
				runAnimation(false);
			}
		}
	}

	private void runAnimation(final boolean pBuff) {
		// Moves this text to the last child index and re-sorts so it draws over its siblings; the
		// text must be attached to a parent by this point.
		this.getParent().setChildIndex(this, this.getParent().getChildCount() - 1);
		this.getParent().sortChildren();

		this.clearEntityModifiers();
		// Scales from the top-left corner, shrinking from 3x to 1x over 0.3 s, or from 5x to 1x
		// over 0.45 s for a buff.
		this.setScaleCenter(0, 0);
		if(pBuff) {
			this.mBuffScaleModifier.reset();
			this.registerEntityModifier(this.mBuffScaleModifier);
		} else {
			this.mScaleModifier.reset();
			this.registerEntityModifier(this.mScaleModifier);
		}
	}
}
