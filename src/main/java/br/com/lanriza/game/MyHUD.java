/*
 * A heads-up display that records which children are in-game entities, so that sort can move them
 * ahead of the pause entities in the child order. It also holds a half-transparent black rectangle
 * over the whole display, which showBackground and hideBackground toggle.
 */
package br.com.lanriza.game;

import br.com.lanriza.Global;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.Rectangle;

public class MyHUD extends HUD {
	// =========================================================
	// FIELDS
	// =========================================================

	private final ArrayList<IEntity> mInGameEntities = new ArrayList<IEntity>();
	private final Rectangle mPauseRectangle;

	// =========================================================
	// CONSTRUCTORS
	// =========================================================

	public MyHUD() {
		mPauseRectangle = new Rectangle(0, 0, Global.getInstance().DISPLAY_WIDTH, Global.getInstance().DISPLAY_HEIGHT);
		mPauseRectangle.setVisible(false);
		mPauseRectangle.setAlpha(0.5f);
		mPauseRectangle.setColor(0, 0, 0);
		// Attached through the one-argument attachChild, so the pause rectangle itself is tracked
		// as an in-game entity.
		attachChild(mPauseRectangle);
	}

	// =========================================================
	// METHODS OVERRIDE
	// =========================================================

	@Override
	public void attachChild(final IEntity pEntity) throws IllegalStateException {
		// A plain attachChild call counts the entity as in-game; pass true to the two-argument
		// form to attach a pause entity.
		this.attachChild(pEntity, false);
	}

	public void attachChild(final IEntity pEntity, boolean pPauseEntity) throws IllegalStateException {
		if(!pPauseEntity) {
			this.mInGameEntities.add(pEntity);
		}
		super.attachChild(pEntity);
	}

	public void sort() {
		final ArrayList<IEntity> inGameEntities = this.mInGameEntities;
		for(int i = 0; i < inGameEntities.size(); i++) {
			// Moving each tracked entity to index 0 in turn leaves them in reverse of their attach
			// order, ahead of every untracked pause entity.
			this.setChildIndex(inGameEntities.get(i), 0);
		}
		this.sortChildren();
	}

	// =========================================================
	// METHODS
	// =========================================================

	public void showBackground() {
		mPauseRectangle.setVisible(true);
	}

	public void hideBackground() {
		mPauseRectangle.setVisible(false);
	}
}
