/*
 * An untextured static box obstacle that reaches the contact code tagged "ground".
 */
package br.com.lanriza.physics;

import com.badlogic.gdx.physics.box2d.BodyDef;

public class Ground extends Obstacle {

	public Ground(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight, BodyShape.BoxBody, BodyDef.BodyType.StaticBody);
	}
}
