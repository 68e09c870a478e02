// Stand-in for AndEngine's EaseLinear: progress proportional to time.
package org.anddev.andengine.util.modifier.ease;

public class EaseLinear implements IEaseFunction {
	private static final EaseLinear INSTANCE = new EaseLinear();

	public static EaseLinear getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Zero duration gives 1; AndEngine just divides.
		return pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
	}
}
