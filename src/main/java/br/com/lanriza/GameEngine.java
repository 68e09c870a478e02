package br.com.lanriza;

import android.os.Process;

import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

/**
 * <p>Engine de jogo customizada e limitada a 90 FPS.</p>
 */
public class GameEngine extends LimitedFPSEngine {
	
	/**
	 * <p>Cria uma engine com rotação forçada em modo <i>landscape</i>
	 * e com proporção de tela dada pelas dimensões do display. Limite de FPS configurado a 90.</p>
	 * 
	 * @param camera uma câmera já customizada e configurada.
	 */
	public GameEngine(Camera camera) {
		// Caps the game loop at 90 frames per second through LimitedFPSEngine.
		super(getEngineOptions(camera), 90);
	}

	private static EngineOptions getEngineOptions(Camera camera) {
		// Full screen and landscape only; the ratio policy keeps the display's aspect ratio.
		final EngineOptions engineOptions = new EngineOptions(
				true,
				EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(Global.getInstance().DISPLAY_WIDTH, Global.getInstance().DISPLAY_HEIGHT),
				camera);
		// Touch events run on the update thread, so handlers share a thread with the game logic.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		engineOptions.setUpdateThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
		engineOptions.setNeedsSound(true);
		engineOptions.setNeedsMusic(true);
		return engineOptions;
	}

}
