/*
 * Keeps a pool of three kinds of dynamic, zero-gravity wall obstacles. Texture regions must be set
 * before init, because WallValues reads them when it is constructed. getWall picks a random type
 * that never repeats three times in a row. The first wall of each type stores its sprite's vertex
 * buffer for later walls of that type to share. Later requests reuse a pooled wall of that type,
 * or build a new one with the shared buffer. recycle hides a wall and returns it to the pool.
 */
package br.com.lanriza.physics;

import br.com.lanriza.Difficulty;
import br.com.lanriza.Global;

import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.MathUtils;

public class Wall extends Obstacle {

	private static TextureRegion sTextureRegionA;
	private static TextureRegion sTextureRegionB;
	private static TextureRegion sTextureRegionC;
	private static WallValues[] sWallValues;
	private static ArrayList<Wall> sAvailableWalls;
	/**
	 * Type history used by getRandomType; both start at 0 after init.
	 */
	private static int sLastType;
	private static int sPenultimateType;

	private final int mType;
	/**
	 * Set false when handed out and true when recycled.
	 */
	private boolean mHasExplode;

	private Wall(final int pType) {
		super(0, 0, sWallValues[pType].getTextureRegion().getWidth(), sWallValues[pType].getTextureRegion().getHeight(), sWallValues[pType].getTextureRegion(), BodyShape.BoxBody,
				BodyDef.BodyType.DynamicBody);
		// Walls stay in place until a contact sets their gravity scale back to 1.
		this.getBody().setGravityScale(0f);
		this.mType = pType;
		this.mHasExplode = false;
	}

	private Wall(final int pType, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(0, 0, sWallValues[pType].getTextureRegion().getWidth(), sWallValues[pType].getTextureRegion().getHeight(), sWallValues[pType].getTextureRegion(),
				sWallValues[pType].getRectangleVertexBuffer(), BodyShape.BoxBody, BodyDef.BodyType.DynamicBody);
		this.getBody().setGravityScale(0f);
		this.mType = pType;
		this.mHasExplode = false;
	}

	private static int getRandomType() {
		// Rounds a value in [0, 2) to 0, 1 or 2. Values from 0.5 up to 1.5 give 1, so type 1 comes
		// up about half the time and types 0 and 2 about a quarter each.
		int type = (int) Math.rint(MathUtils.RANDOM.nextFloat() * 2.0f);

		// avoid the same type three times in a row
		if (sLastType == sPenultimateType && sLastType == type) {
			return getRandomType();
		}

		return type;
	}

	public static void init() {
		sLastType = 0;
		sPenultimateType = 0;
		sWallValues = new WallValues[] { new WallValues(0), new WallValues(1), new WallValues(2) };
		sAvailableWalls = new ArrayList<Wall>();

		final ArrayList<Wall> walls = new ArrayList<Wall>();

		// The pool stays empty throughout the loop, so each getWall builds a new wall. The twelve
		// walls are hidden, deactivated, and then become the pool.
		for (int i = 0; i < 12; i++) {
			final Wall wall = getWall();
			wall.getBody().setActive(false);
			wall.getShape().setVisible(false);
			walls.add(wall);
			sAvailableWalls.clear();
		}

		sAvailableWalls = walls;
	}

	public static void setWallATextureRegion(final TextureRegion pTextureRegion) {
		sTextureRegionA = pTextureRegion;
	}

	public static void setWallBTextureRegion(final TextureRegion pTextureRegion) {
		sTextureRegionB = pTextureRegion;
	}

	public static void setWallCTextureRegion(final TextureRegion pTextureRegion) {
		sTextureRegionC = pTextureRegion;
	}

	public int getMinDistance() {
		return sWallValues[this.mType].getMinDistance();
	}

	public int getMaxDistance() {
		return sWallValues[this.mType].getMaxDistance();
	}

	public static float getWallDistanceX(Wall pWall) {
		// Uniform between min and max: min 100, max 200 and a draw of 0.5 give 150. Any difficulty
		// other than NORMAL scales this by 1.2, giving 180.
		float normalDistance = pWall.getMinDistance() + (pWall.getMaxDistance() - pWall.getMinDistance()) * MathUtils.RANDOM.nextFloat();

		if (Global.getInstance().getDifficulty() != Difficulty.NORMAL) {
			normalDistance *= 1.2f;
		}

		return normalDistance;
	}

	public static Wall getWall() {
		final int type = getRandomType();

		Wall wall;
		// Only the first wall of a type builds its own buffer; storing it clears isFirst, so later
		// walls of that type come from createWall.
		if (sWallValues[type].isFirst()) {
			wall = new Wall(type);
			sWallValues[type].setRectangleVertexBuffer(((Sprite) wall.getShape()).getVertexBuffer());
		} else {
			wall = createWall(type);
		}

		sPenultimateType = sLastType;
		sLastType = wall.mType;
		// Resets the motion and state left over from a pooled wall's previous use before it is
		// shown again.
		wall.getBody().setLinearVelocity(0, 0);
		wall.getBody().setAngularVelocity(0);
		wall.getBody().setGravityScale(0f);
		wall.getBody().setActive(true);
		wall.getShape().setVisible(true);
		wall.setExplode(false);
		return wall;
	}

	public void setExplode(boolean pHasExplode) {
		this.mHasExplode = pHasExplode;
	}

	public boolean hasExplode() {
		return this.mHasExplode;
	}

	public static void recycle(final Wall pWall) {
		recycle(pWall, true);
	}

	/**
	 * With pDisable false the body stays active in the world while the wall is hidden.
	 */
	public static void recycle(final Wall pWall, final boolean pDisable) {
		pWall.setExplode(true);
		sAvailableWalls.add(pWall);

		if (pDisable) {
			pWall.getBody().setActive(false);
		}

		pWall.getShape().setVisible(false);
	}

	private static Wall createWall(final int pType) {
		final ArrayList<Wall> walls = sAvailableWalls;

		Wall wall;
		// Removes and returns the first pooled wall of the requested type. A new one is built only
		// when none is pooled.
		for (int i = 0; i < walls.size(); i++) {
			wall = walls.get(i);

			if (wall.mType == pType) {
				walls.remove(wall);
				return wall;
			}
		}

		wall = new Wall(pType, sWallValues[pType].getRectangleVertexBuffer());
		return wall;
	}

	private static class WallValues {

		private final int mMinDistance, mMaxDistance;
		private final TextureRegion mTextureRegion;
		private RectangleVertexBuffer mRectangleVertexBuffer;
		private boolean mIsFirst;

		public WallValues(int pType) {
			final Global values = Global.getInstance();
			mIsFirst = true;
			// For types 0, 1 and 2: 0 uses region C with getDisplayWidth 25 to 50, 2 uses region B
			// with 50 to 70, and 1 uses region A with 40 to 60.
			if (pType % 3 == 0) {
				this.mMinDistance = (int) values.getDisplayWidth(25f);
				this.mMaxDistance = (int) values.getDisplayWidth(50f);
				this.mTextureRegion = sTextureRegionC;
			} else if (pType % 2 == 0) {
				this.mMinDistance = (int) values.getDisplayWidth(50f);
				this.mMaxDistance = (int) values.getDisplayWidth(70f);
				this.mTextureRegion = sTextureRegionB;
			} else {
				this.mMinDistance = (int) values.getDisplayWidth(40f);
				this.mMaxDistance = (int) values.getDisplayWidth(60f);
				this.mTextureRegion = sTextureRegionA;
			}
		}

		public int getMinDistance() {
			return this.mMinDistance;
		}

		public int getMaxDistance() {
			return this.mMaxDistance;
		}

		public TextureRegion getTextureRegion() {
			return this.mTextureRegion;
		}

		public RectangleVertexBuffer getRectangleVertexBuffer() {
			return this.mRectangleVertexBuffer;
		}

		public void setRectangleVertexBuffer(RectangleVertexBuffer pRectangleVertexBuffer) {
			this.mRectangleVertexBuffer = pRectangleVertexBuffer;
			this.mIsFirst = false;
		}

		public boolean isFirst() {
			return mIsFirst;
		}

	}
}
