// Stand-in for AndEngine's IBackground: what a scene shows behind its entities; updated each frame.
package org.anddev.andengine.entity.scene.background;

public interface IBackground {
	public void onUpdate(float pSecondsElapsed);
}
