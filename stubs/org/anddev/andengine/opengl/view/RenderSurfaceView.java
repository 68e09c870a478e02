// Stand-in for AndEngine's RenderSurfaceView: a plain View (no GL) whose touches go to its Engine.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.View;

import org.anddev.andengine.engine.Engine;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	/** Keeps the engine and makes it this view's touch listener. */
	public void setRenderer(final Engine pEngine) {
		this.mEngine = pEngine;
		this.setOnTouchListener(pEngine);
	}

	public Engine getEngine() {
		return this.mEngine;
	}
}
