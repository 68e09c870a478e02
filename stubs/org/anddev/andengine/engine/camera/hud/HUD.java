// Stand-in for AndEngine's HUD: a scene laid over the camera in screen coordinates; draws nothing.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD() {
		super();
	}
}
