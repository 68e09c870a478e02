// Stand-in for AndEngine's IEaseFunction: maps elapsed time to a progress fraction.
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** Progress, usually 0..1 (may overshoot), after pSecondsElapsed of pDuration. */
	public float getPercentage(float pSecondsElapsed, float pDuration);
}
