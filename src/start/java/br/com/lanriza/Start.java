/*
 * Starts the launcher activity under Robolectric and advances the main looper by the start.seconds
 * system property, which defaults to 12. It then prints an indented tree of the engine's scene,
 * the camera HUD when one is set, and the text of a dialog that is still showing. print writes a
 * scene's name and its sprite background, then hands the children to printChildren. printChildren
 * recurses through the entities and uses describe to build each line.
 */
package br.com.lanriza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import br.com.lanriza.activity.MainMenuActivity;

import java.time.Duration;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a device would (MainMenuActivity, the launcher, through the manifest and its lifecycle), lets the
 * main looper's clock run through the splash, and prints what is on screen. Run by `mvn test -Pstart` only.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// The looper clock is virtual, so the whole splash passes without real waiting;
		// -Dstart.seconds changes how far the clock is run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.getInteger("start.seconds", 12)));
		Engine engine = activity.getEngine();
		StringBuilder out = new StringBuilder("\n=== " + activity.getClass().getSimpleName() + " ===\n");
		print(out, "Scene", engine.getScene());
		// A screen without a HUD prints only its scene.
		if (engine.getCamera().getHUD() != null) {
			print(out, "HUD", engine.getCamera().getHUD());
		}
		// Only the most recent dialog is checked, and only while it still shows; a dialog without
		// the standard message view is named by its class instead.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			TextView message = dialog.findViewById(android.R.id.message);
			out.append("Dialog: ").append(message == null ? dialog.getClass().getSimpleName() : message.getText()).append('\n');
		}
		System.out.println(out);
	}

	private static void print(StringBuilder pOut, String pName, Scene pScene) {
		pOut.append(pName).append('\n');
		if (pScene.getBackground() instanceof SpriteBackground) {
			pOut.append("  background ").append(describe(((SpriteBackground) pScene.getBackground()).getSprite())).append('\n');
		}
		printChildren(pOut, pScene, "  ");
	}

	private static void printChildren(StringBuilder pOut, IEntity pEntity, String pIndent) {
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			IEntity child = pEntity.getChild(i);
			// An entity that is hidden or has zero alpha is skipped together with its whole
			// subtree.
			if (child.isVisible() && child.getAlpha() > 0) {
				pOut.append(pIndent).append(describe(child)).append('\n');
				printChildren(pOut, child, pIndent + "  ");
			}
		}
	}

	private static String describe(IEntity pEntity) {
		Class<?> type = pEntity.getClass();
		// Anonymous subclasses have an empty simple name, so the loop climbs to the nearest named
		// superclass; an anonymous Sprite subclass, for example, prints as Sprite.
		while (type.getSimpleName().isEmpty()) {
			type = type.getSuperclass();
		}
		StringBuilder s = new StringBuilder(type.getSimpleName());
		if (pEntity instanceof Text) {
			// Newlines are escaped so each entity stays on one output line.
			s.append(" \"").append(((Text) pEntity).getString().replace("\n", "\\n")).append('"');
		} else if (pEntity instanceof Sprite && ((Sprite) pEntity).getTextureRegion() != null) {
			s.append(' ').append(((Sprite) pEntity).getTextureRegion().getAssetPath());
		}
		// Coordinates are the entity's own position relative to its parent, rounded to whole
		// units.
		s.append(String.format(" at (%.0f, %.0f)", pEntity.getX(), pEntity.getY()));
		if (pEntity instanceof RectangularShape) {
			RectangularShape shape = (RectangularShape) pEntity;
			s.append(String.format(" size %.0fx%.0f", shape.getWidth(), shape.getHeight()));
		}
		return s.toString();
	}
}
