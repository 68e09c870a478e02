/*
 * Builds the rolling circular body that the contact handling tags as "object", with a fixture
 * shared by all balls and linear damping taken from the global settings.
 */
package br.com.lanriza.physics;

import br.com.lanriza.Global;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Ball extends PhysicsEntity {

	/**
	 * One fixture definition shared by every ball: density 1, elasticity 0.5, friction 0.5 in the
	 * order PhysicsFactory.createFixtureDef takes them.
	 */
	private static final FixtureDef sFixtureDef;

	static {
		sFixtureDef = PhysicsFactory.createFixtureDef(1f, 0.5f, 0.5f);
	}

	public Ball(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, sFixtureDef, BodyShape.CircleBody, BodyDef.BodyType.DynamicBody, "object");
		// Damping is applied after the body exists, because the superclass constructor creates it.
		this.getBody().setLinearDamping(Global.getInstance().BALL_LINEAR_DAMPING);
	}
}
