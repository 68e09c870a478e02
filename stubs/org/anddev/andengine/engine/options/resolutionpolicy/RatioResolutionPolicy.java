// Stand-in for AndEngine's RatioResolutionPolicy: nothing is drawn, so the ratio is not used.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
