// Stand-in for AndEngine's ColorBackground: a plain colour behind the scene; keeps it, draws nothing.
package org.anddev.andengine.entity.scene.background;

public class ColorBackground implements IBackground {
	protected float mRed;
	protected float mGreen;
	protected float mBlue;

	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
	}
}
