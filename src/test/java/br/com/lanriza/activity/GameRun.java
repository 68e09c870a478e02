package br.com.lanriza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lanriza.Device;
import br.com.lanriza.ScoreText;
import br.com.lanriza.achievement.AchievementsManager;
import br.com.lanriza.game.icon.GameIcon;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.util.MathUtils;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: plays GameActivity as a player would (launch, hold to lift, let go to fall). */
final class GameRun {
	static final float CENTER_X = 240;
	static final float CENTER_Y = 160;

	private GameRun() {}

	/**
	 * Starts the game as after a fresh install in a new process (the how-to-play dialog comes and is
	 * closed), with a fixed layout of walls and icons, and waits until it takes touches.
	 */
	static GameActivity start() {
		newProcess();
		MathUtils.RANDOM.setSeed(7);
		GameActivity activity = Device.start(GameActivity.class);
		Device.idle(2.5);
		dismissDialog();
		Device.idle(1);
		return activity;
	}

	/** Each test is a new process: the once-per-process how-to-play flag is set again. */
	static void newProcess() {
		try {
			Field showTutorial = GameActivity.class.getDeclaredField("showTutorial");
			showTutorial.setAccessible(true);
			showTutorial.set(null, true);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the positive button of the dialog on screen, if any; returns whether there was one. */
	static boolean dismissDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return false;
		}
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle(0.1);
		return true;
	}

	/** Taps the middle of the screen and waits until the ball is out and the player has control (the score runs). */
	static void launch(GameActivity pActivity) {
		Device.tap(pActivity, CENTER_X, CENTER_Y);
		for (int i = 0; i < 80 && shownScore(pActivity) == 0; i++) {
			Device.idle(0.05);
		}
	}

	/** Flies the ball for the given seconds, holding and letting go to keep it clear of walls. */
	static void fly(GameActivity pActivity, double pSeconds) {
		boolean down = false;
		float lastY = ball(pActivity).getY();
		for (double t = 0; t < pSeconds && !pActivity.isGameOver(); t += 0.05) {
			IShape ball = ball(pActivity);
			float y = ball.getY();
			float ahead = y + (y - lastY) * 4;
			lastY = y;
			boolean hold = ahead > target(pActivity, ball);
			if (hold != down) {
				Device.touch(pActivity, hold ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, CENTER_X, CENTER_Y);
				down = hold;
			} else {
				Device.idle(0.05);
			}
		}
		if (down) {
			Device.touch(pActivity, MotionEvent.ACTION_UP, CENTER_X, CENTER_Y);
		}
	}

	/** Flies into the next wall; returns it once the ball has reached it (or the round is over). */
	static Sprite hitNextWall(GameActivity pActivity) {
		Sprite wall = nextWall(pActivity, 0, ball(pActivity).getX() + 150);
		float x = wall.getX();
		boolean down = false;
		for (int i = 0; i < 200 && !pActivity.isGameOver() && ball(pActivity).getX() < x + wall.getWidth(); i++) {
			boolean hold = ball(pActivity).getY() + ball(pActivity).getHeight() / 2 > wall.getY() + wall.getHeight() / 2;
			if (hold != down) {
				Device.touch(pActivity, hold ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, CENTER_X, CENTER_Y);
				down = hold;
			} else {
				Device.idle(0.05);
			}
		}
		if (down) {
			Device.touch(pActivity, MotionEvent.ACTION_UP, CENTER_X, CENTER_Y);
		}
		return wall;
	}

	/**
	 * Plays a short round: launch, (a shiny star's 20,000 points if asked), crash; then taps through
	 * the round's achievements until the game-over panel or a dialog shows.
	 */
	static void round(GameActivity pActivity, boolean pShinyStar) {
		launch(pActivity);
		if (pShinyStar) {
			GameRun.<GameIcon>field(pActivity, "mShinyStar").doAction();
		}
		crash(pActivity);
		Device.idle(2.5);
		for (int i = 0; i < 5 && hud(pActivity, "gameover_container.svg") == null && !dialogShows(""); i++) {
			Device.tap(pActivity, CENTER_X, CENTER_Y);
			Device.idle(0.5);
		}
	}

	/** Taps Play on the game-over panel and waits for the new round. */
	static void playAgain(GameActivity pActivity) {
		tapHud(pActivity, "icon_play.svg");
		Device.idle(1.5);
	}

	/** Whether a dialog is showing with a text view containing the text. */
	static boolean dialogShows(String pText) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), pText);
	}

	private static boolean findText(View pView, String pText) {
		if (pView instanceof TextView && ((TextView) pView).getText().toString().contains(pText)) {
			return true;
		}
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				if (findText(((ViewGroup) pView).getChildAt(i), pText)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the pause sprite. */
	static void pause(GameActivity pActivity) {
		tapHud(pActivity, "pause.svg");
	}

	/** A private field of the game, for what is not on screen (an icon before it is placed). */
	@SuppressWarnings("unchecked")
	static <T> T field(GameActivity pActivity, String pName) {
		try {
			Field field = GameActivity.class.getDeclaredField(pName);
			field.setAccessible(true);
			return (T) field.get(pActivity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets go and waits until the ball has hit something and the round is over. */
	static void crash(GameActivity pActivity) {
		for (int i = 0; i < 100 && !pActivity.isGameOver(); i++) {
			Device.idle(0.1);
		}
	}

	/** The height to fly at: the middle of the wider gap beside the next wall, or mid-screen. */
	private static float target(GameActivity pActivity, IShape pBall) {
		Sprite wall = nextWall(pActivity, pBall);
		if (wall == null) {
			return CENTER_Y - pBall.getHeight() / 2;
		}
		float top = 30;
		float bottom = 290;
		float above = wall.getY() - top;
		float below = bottom - (wall.getY() + wall.getHeight());
		float middle = above > below ? top + above / 2 : wall.getY() + wall.getHeight() + below / 2;
		return middle - pBall.getHeight() / 2;
	}

	/** The nearest wall not yet passed by the ball. */
	static Sprite nextWall(GameActivity pActivity, IShape pBall) {
		return nextWall(pActivity, pBall.getX() - 5, 0);
	}

	/** The nearest shown wall whose right edge lies past pX and whose left edge lies past pLeftX. */
	static Sprite nextWall(GameActivity pActivity, float pX, float pLeftX) {
		Scene scene = pActivity.getEngine().getScene();
		Sprite next = null;
		for (int i = 0; i < scene.getChildCount(); i++) {
			IEntity child = scene.getChild(i);
			if (child instanceof Sprite && child.isVisible() && ((Sprite) child).getTextureRegion() != null) {
				String path = ((Sprite) child).getTextureRegion().getAssetPath();
				Sprite wall = (Sprite) child;
				if (path.contains("/wall/") && !path.contains("/fragment/") && wall.getX() + wall.getWidth() > pX && wall.getX() > pLeftX
						&& (next == null || wall.getX() < next.getX())) {
					next = wall;
				}
			}
		}
		return next;
	}

	/** The visible HUD entity showing this text, or the sprite whose asset name ends so. */
	static RectangularShape hud(GameActivity pActivity, String pLabel) {
		return Device.find(pActivity.getEngine().getCamera().getHUD(), shown(pLabel));
	}

	/** The visible scene entity showing this text, or the sprite whose asset name ends so. */
	static RectangularShape scene(GameActivity pActivity, String pLabel) {
		return Device.find(pActivity.getEngine().getScene(), shown(pLabel));
	}

	private static Predicate<IEntity> shown(String pLabel) {
		return e -> e.isVisible() && (e instanceof Text && ((Text) e).getString().equals(pLabel)
				|| e instanceof Sprite && ((Sprite) e).getTextureRegion() != null && ((Sprite) e).getTextureRegion().getAssetPath().endsWith(pLabel));
	}

	/** Whether a visible HUD text matches the regular expression. */
	static boolean hudText(GameActivity pActivity, String pRegex) {
		return Device.find(pActivity.getEngine().getCamera().getHUD(), e -> e.isVisible() && e instanceof Text && ((Text) e).getString().matches(pRegex)) != null;
	}

	/** Taps a HUD entity (a menu item or button) by its text or asset name. */
	static void tapHud(GameActivity pActivity, String pLabel) {
		Device.tap(pActivity, hud(pActivity, pLabel), true);
	}

	/** Flies until an icon of the type is on the scene ahead of the ball, and returns it. */
	static <T extends GameIcon> T flyUntilIcon(GameActivity pActivity, Class<T> pType) {
		return flyUntilIcon(pActivity, pType, "");
	}

	/** Flies until an icon of the type, whose asset name ends so, is on the scene ahead of the ball. */
	static <T extends GameIcon> T flyUntilIcon(GameActivity pActivity, Class<T> pType, String pAsset) {
		for (int i = 0; i < 300; i++) {
			T icon = Device.find(pActivity.getEngine().getScene(), e -> pType.isInstance(e) && e.isVisible() && e.getX() > ball(pActivity).getX() + 100
					&& ((Sprite) e).getTextureRegion().getAssetPath().endsWith(pAsset));
			if (icon != null) {
				return icon;
			}
			fly(pActivity, 0.1);
		}
		throw new AssertionError("no " + pType.getSimpleName() + " came");
	}

	/** A scene sprite, shown or not, whose asset path contains the text. */
	static Sprite asset(GameActivity pActivity, String pPart) {
		return Device.find(pActivity.getEngine().getScene(), e -> e instanceof Sprite && ((Sprite) e).getTextureRegion() != null
				&& ((Sprite) e).getTextureRegion().getAssetPath().contains(pPart));
	}

	/** Whether the floor tiles cover the screen from pMinX to pMaxX. */
	static boolean groundSpans(GameActivity pActivity, float pMinX, float pMaxX) {
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		Scene scene = pActivity.getEngine().getScene();
		for (int i = 0; i < scene.getChildCount(); i++) {
			for (int j = 0; j < scene.getChild(i).getChildCount(); j++) {
				IEntity tile = scene.getChild(i).getChild(j);
				if (tile instanceof Sprite && ((Sprite) tile).getTextureRegion().getAssetPath().contains("/ground/") && tile.getY() > CENTER_Y) {
					min = Math.min(min, tile.getX());
					max = Math.max(max, tile.getX() + ((Sprite) tile).getWidth());
				}
			}
		}
		return min <= pMinX && max >= pMaxX;
	}

	static Sound sound(GameActivity pActivity, String pName) {
		for (Sound sound : pActivity.getEngine().getSoundManager().getSounds()) {
			if (sound.getAssetPath().endsWith(pName)) {
				return sound;
			}
		}
		return null;
	}

	/** The track playing, or null. */
	static Music currentMusic(GameActivity pActivity) {
		for (Music music : pActivity.getEngine().getMusicManager().getMusics()) {
			if (music.isPlaying()) {
				return music;
			}
		}
		return null;
	}

	/** The track name on the song banner. */
	static String songName(GameActivity pActivity) {
		return ((Text) hud(pActivity, "game/song_background.svg").getChild(1)).getString();
	}

	/** The banner's next or previous button. */
	static RectangularShape songButton(GameActivity pActivity, boolean pNext) {
		IEntity banner = hud(pActivity, "game/song_background.svg");
		return (RectangularShape) banner.getChild(pNext ? 3 : 4);
	}

	/** Whether the achievement is completed in the saved progress, as the next start reads it. */
	static boolean savedCompleted(Context pContext, int pId) {
		AchievementsManager.init(pContext);
		return AchievementsManager.getInstance().getAchievement(pId).isCompleted();
	}

	static IShape ball(GameActivity pActivity) {
		return pActivity.getBall().getShape();
	}

	/** The score as the digits on screen show it. */
	static int shownScore(GameActivity pActivity) {
		ScoreText scoreText = Device.find(pActivity.getEngine().getCamera().getHUD(), e -> e instanceof ScoreText);
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < scoreText.getChildCount(); i++) {
			if (scoreText.getChild(i).isVisible()) {
				digits.append(((Text) scoreText.getChild(i)).getString());
			}
		}
		return Integer.parseInt(digits.toString());
	}
}
