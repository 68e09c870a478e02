/*
 * Pairs an AndEngine shape with a Box2D body and keeps them in sync. The static world and scene
 * must be set before any entity is built, because every constructor ends in the private one, which
 * uses both. That constructor creates a circle or box body from the shape, stores the entity as
 * the body's user data for contact handling, and registers a connector that copies the body's
 * position and rotation onto the shape. It then calls the onCreate hook and attaches the shape to
 * the scene. Static helpers convert between top-left pixel coordinates and body-centre meters.
 */
package br.com.lanriza.physics;

import static org.anddev.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class PhysicsEntity {

	// ===========================================================
	// Fields
	// ===========================================================
	private static PhysicsWorld mPhysicsWorld;
	/**
	 * Shared by every entity; replacing it affects only entities built afterwards.
	 */
	private static Scene mScene;

	protected final IShape mShape;
	protected final String mObjectType;
	protected final PhysicsConnector mPhysicsConnector;
	protected final Body mBody;

	// ===========================================================
	// Constructors
	// ===========================================================

	private PhysicsEntity(final IShape pShape, final FixtureDef pFixtureDef, final BodyShape pBodyShape, final BodyDef.BodyType pBodyType, final String pObjectType) {
		this.mShape = pShape;
		this.mObjectType = pObjectType;
		// Any shape other than CircleBody falls back to a box body.
		switch (pBodyShape) {
			case CircleBody:
				this.mBody = PhysicsFactory.createCircleBody(mPhysicsWorld, this.mShape, pBodyType, pFixtureDef);
				break;
			default:
				this.mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, this.mShape, pBodyType, pFixtureDef);
				break;
		}

		// ObjectContactManager reads this back to find the entity and its tag.
		this.mBody.setUserData(this);
		// The two flags let the connector update both position and rotation of the shape from the
		// body.
		this.mPhysicsConnector = new PhysicsConnector(this.mShape, this.mBody, true, true);
		PhysicsEntity.mPhysicsWorld.registerPhysicsConnector(this.mPhysicsConnector);

		// Runs from the superclass constructor, so an override runs before subclass constructor
		// bodies and sees their fields still unset.
		onCreate();

		mScene.attachChild(this.mShape);
	}

	/**
	 * Converts a top-left pixel edge into a centre in meters. At a ratio of 32, x = 100 and size
	 * 64 give (100 + 32) / 32 = 4.125.
	 */
	public static float getPosByShape(float pShapeX, float pBaseSize) {
		return (pShapeX + pBaseSize * .5f) / PIXEL_TO_METER_RATIO_DEFAULT;
	}

	/**
	 * Inverse of getPosByShape: 4.125 meters with size 64 gives 4.125 × 32 − 32 = 100 pixels at a
	 * ratio of 32.
	 */
	public static float getPosByBody(float pBodyX, float pBaseSize) {
		return (pBodyX * PIXEL_TO_METER_RATIO_DEFAULT) - (pBaseSize * .5f);
	}

	public PhysicsEntity(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, FixtureDef pFixtureDef, BodyShape pBodyShape,
			BodyDef.BodyType pBodyType, String pObjectType) {
		this(PhysicsEntity.createSprite(pX, pY, pWidth, pHeight, pTextureRegion), pFixtureDef, pBodyShape, pBodyType, pObjectType);
	}

	public PhysicsEntity(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, RectangleVertexBuffer pRectangleVertexBuffer,
			FixtureDef pFixtureDef, BodyShape pBodyShape, BodyDef.BodyType pBodyType, String pObjectType) {
		this(PhysicsEntity.createSprite(pX, pY, pWidth, pHeight, pTextureRegion, pRectangleVertexBuffer), pFixtureDef, pBodyShape, pBodyType, pObjectType);
	}

	public PhysicsEntity(float pX, float pY, float pWidth, float pHeight, FixtureDef pFixtureDef, BodyShape pBodyShape, BodyDef.BodyType pBodyType, String pObjectType) {
		this(new Rectangle(pX, pY, pWidth, pHeight), pFixtureDef, pBodyShape, pBodyType, pObjectType);
	}

	/**
	 * Culling is enabled so that sprites outside the camera are not drawn.
	 */
	private static Sprite createSprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
		final Sprite sprite = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion);
		sprite.setCullingEnabled(true);
		return sprite;
	}

	private static Sprite createSprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, RectangleVertexBuffer pRectangleVertexBuffer) {
		final Sprite sprite = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion, pRectangleVertexBuffer);
		sprite.setCullingEnabled(true);
		return sprite;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public static PhysicsWorld getPhysicsWorld() {
		return PhysicsEntity.mPhysicsWorld;
	}

	public static void setPhysicsWorld(PhysicsWorld pPhysicsWorld) {
		PhysicsEntity.mPhysicsWorld = pPhysicsWorld;
	}

	public static Scene getScene() {
		return PhysicsEntity.mScene;
	}

	public static void setScene(Scene pScene) {
		PhysicsEntity.mScene = pScene;
	}

	public Body getBody() {
		return this.mBody;
	}

	public PhysicsConnector getPhysicsConnector() {
		return this.mPhysicsConnector;
	}

	public IShape getShape() {
		return this.mShape;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void onCreate() {
		// hook for subclasses
	}

	public String getObjectType() {
		return this.mObjectType;
	}

	/**
	 * Same conversion as getPosByShape, applied to both axes of the shape's current position and
	 * size.
	 */
	public static Vector2 getBodyPosition(IShape pShape) {
		float width = pShape.getWidth() / 2.0f;
		float height = pShape.getHeight() / 2.0f;
		return new Vector2((pShape.getX() + width) / PIXEL_TO_METER_RATIO_DEFAULT, (pShape.getY() + height) / PIXEL_TO_METER_RATIO_DEFAULT);
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public enum BodyShape {
		CircleBody, BoxBody
	}
}
