/*
 * Builds the engine for the menu from options made in a static helper: a landscape, full-screen
 * view whose aspect ratio matches the global display size, touch events handled on the update
 * thread, and sound and music turned on.
 */
package br.com.lanriza;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

/**
 * Menu engine.
 */
public class MenuEngine extends Engine {
	
	/**
	 * Constructor.
	 * @param pCamera camera.
	 */
	public MenuEngine(Camera pCamera) {
		// The options come from a static helper because no instance method can run before the
		// super call.
		super(MenuEngine.getEngineOptions(pCamera));
	}
	
	/**
	 * Return the engine options for the menu.
	 * @return engine options.
	 */
	private static EngineOptions getEngineOptions(Camera pCamera) {
		Global global = Global.getInstance();
		EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(global.DISPLAY_WIDTH, global.DISPLAY_HEIGHT), pCamera);
		
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);

		engineOptions.setNeedsSound(true);
		engineOptions.setNeedsMusic(true);
		
		return engineOptions;
	}
}
