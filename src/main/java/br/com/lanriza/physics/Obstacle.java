/*
 * Sets the fixture shared by every obstacle and picks the contact tag from the constructor used.
 * Both textured constructors give a sprite tagged "wall". The untextured one gives a plain
 * rectangle tagged "ground".
 */
package br.com.lanriza.physics;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class Obstacle extends PhysicsEntity {

	private static final FixtureDef sFixtureDef;

	static {
		// Light and high-friction: density 0.04, elasticity 0.2, friction 0.8.
		sFixtureDef = PhysicsFactory.createFixtureDef(0.04f, 0.2f, 0.8f);
	}

	public Obstacle(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, BodyShape pBodyShape, BodyDef.BodyType pBodyType) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, sFixtureDef, pBodyShape, pBodyType, "wall");
	}

	/**
	 * Takes an existing vertex buffer so that several sprites can reuse one buffer.
	 */
	public Obstacle(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, RectangleVertexBuffer pRectangleVertexBuffer, BodyShape pBodyShape,
			BodyDef.BodyType pBodyType) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pRectangleVertexBuffer, sFixtureDef, pBodyShape, pBodyType, "wall");
	}

	public Obstacle(float pX, float pY, float pWidth, float pHeight, BodyShape pBodyShape, BodyDef.BodyType pBodyType) {
		// The only path that yields the "ground" tag, used by Ground.
		super(pX, pY, pWidth, pHeight, sFixtureDef, pBodyShape, pBodyType, "ground");
	}

}
