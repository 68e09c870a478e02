package br.com.lanriza;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

/**
 * Contains layouts.
 */
public class MyFrameLayout extends FrameLayout {
	
	/** Layout params for frame layout.*/
	private FrameLayout.LayoutParams mFrameLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	/** Engine render surface.*/
	private RenderSurfaceView mRenderSurfaceView;
	
	/**
	 * Constructor.
	 * @param pContext context.
	 * @param pEngine engine.
	 * @param pSurfaceViewLayoutParams surface view layout params.
	 */
	public MyFrameLayout(Context pContext, Engine pEngine, FrameLayout.LayoutParams pSurfaceViewLayoutParams) {
		super(pContext);
		
		mRenderSurfaceView = new RenderSurfaceView(pContext);
		// The engine renders into this surface.
		mRenderSurfaceView.setRenderer(pEngine);
		
		// Because of the cast, only width, height and margins are copied into new params; gravity
		// is not. The caller's object is not shared with the view.
		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) pSurfaceViewLayoutParams);
		addView(mRenderSurfaceView, surfaceViewLayoutParams);	
	}
	
	/**
	 * Return render surface view.
	 * @return render surface view.
	 */
	public RenderSurfaceView getRenderSurfaceView() {
		return mRenderSurfaceView;
	}
	
	/**
	 * Return frame layout params.
	 * @return frame layout params.
	 */
	public FrameLayout.LayoutParams getFrameLayoutLayoutParams() {
		// These params fill the parent in both directions; this class never applies them itself.
		return mFrameLayoutLayoutParams;
	}
}
