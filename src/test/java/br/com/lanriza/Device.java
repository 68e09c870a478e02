/*
 * Test helpers that drive an AndEngine activity under Robolectric. start and idle advance the main
 * looper's virtual clock. touch and tap turn camera coordinates into MotionEvents on the
 * RenderSurfaceView. find and text locate entities in a scene or HUD tree so tests can tap them.
 * Each touch idles briefly afterwards, so the looper runs its queued work before the next step.
 */
package br.com.lanriza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.function.Predicate;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;

/** Test helper: drives a game activity as a player would (looper clock, touches on the surface view). */
public final class Device {

	private Device() {}

	public static <T extends Activity> T start(Class<T> pClass) {
		T activity = Robolectric.buildActivity(pClass).setup().get();
		// A tenth of a second lets the work posted during creation run before the caller inspects
		// the activity.
		idle(0.1);
		return activity;
	}

	public static void idle(double pSeconds) {
		// Seconds become whole milliseconds by truncation, so 0.05 idles 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	/** A touch at camera (screen) coordinates, given to the surface view as a MotionEvent. */
	public static void touch(BaseGameActivity pActivity, int pAction, float pX, float pY) {
		View view = find(pActivity.getWindow().getDecorView());
		Camera camera = pActivity.getEngine().getCamera();
		// Camera units are scaled to view pixels: with a camera 800 wide and a view 400 wide, x
		// 200 becomes 100. A view not yet laid out, with size 0, gets the coordinates unchanged.
		float x = view.getWidth() > 0 ? pX * view.getWidth() / camera.getWidth() : pX;
		float y = view.getHeight() > 0 ? pY * view.getHeight() / camera.getHeight() : pY;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, pAction, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled after dispatch because obtain takes it from a shared pool.
		event.recycle();
		idle(0.05);
	}

	public static void tap(BaseGameActivity pActivity, float pX, float pY) {
		touch(pActivity, MotionEvent.ACTION_DOWN, pX, pY);
		touch(pActivity, MotionEvent.ACTION_UP, pX, pY);
	}

	/** Taps the centre of a scene entity (or of a HUD entity, whose scene is the screen). */
	public static void tap(BaseGameActivity pActivity, RectangularShape pShape, boolean pOnHud) {
		// The shape's local centre becomes scene coordinates. For a scene entity the camera's
		// minimum x and y are subtracted to get screen coordinates, while HUD coordinates are used
		// as they are.
		float[] c = pShape.convertLocalToSceneCoordinates(pShape.getWidth() / 2, pShape.getHeight() / 2);
		Camera camera = pActivity.getEngine().getCamera();
		tap(pActivity, pOnHud ? c[0] : c[0] - camera.getMinX(), pOnHud ? c[1] : c[1] - camera.getMinY());
	}

	/** The first entity in the tree (depth first) that matches. */
	@SuppressWarnings("unchecked")
	public static <T extends IEntity> T find(IEntity pRoot, Predicate<IEntity> pMatch) {
		for (int i = 0; i < pRoot.getChildCount(); i++) {
			IEntity child = pRoot.getChild(i);
			// The search is pre-order: a child is tested before its descendants and before its
			// later siblings. The result is cast to the caller's type, and null means nothing
			// matched.
			if (pMatch.test(child)) {
				return (T) child;
			}
			IEntity found = find(child, pMatch);
			if (found != null) {
				return (T) found;
			}
		}
		return null;
	}

	public static Predicate<IEntity> text(String pString) {
		// Matches only Text entities whose string equals pString exactly.
		return e -> e instanceof Text && pString.equals(((Text) e).getString());
	}

	private static View find(View pView) {
		// Returns the first RenderSurfaceView in the view tree, or null if there is none.
		if (pView instanceof RenderSurfaceView) {
			return pView;
		}
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				View found = find(((ViewGroup) pView).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
