// Stand-in for AndEngine's EaseStrongInOut: quintic speed-up then slow-down.
package org.anddev.andengine.util.modifier.ease;

public class EaseStrongInOut implements IEaseFunction {
	private static final EaseStrongInOut INSTANCE = new EaseStrongInOut();

	public static EaseStrongInOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// A zero duration gives 1 here; AndEngine just divides.
		final float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
		if(t < 0.5f) {
			return 16 * t * t * t * t * t;
		}
		final float u = t - 1;
		return 1 + 16 * u * u * u * u * u;
	}
}
