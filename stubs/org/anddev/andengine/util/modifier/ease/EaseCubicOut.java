// Stand-in for AndEngine's EaseCubicOut: fast start, cubic slow-down.
package org.anddev.andengine.util.modifier.ease;

public class EaseCubicOut implements IEaseFunction {
	private static final EaseCubicOut INSTANCE = new EaseCubicOut();

	public static EaseCubicOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Zero duration gives 1; AndEngine just divides.
		final float t = (pDuration <= 0 ? 1 : pSecondsElapsed / pDuration) - 1;
		return t * t * t + 1;
	}
}
