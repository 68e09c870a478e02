/*
 * An untextured entity placed at the origin, with the caller supplying size, fixture, body shape,
 * body type and contact tag.
 */
package br.com.lanriza.physics;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Shield extends PhysicsEntity {

	public Shield(float pWidth, float pHeight, FixtureDef pFixtureDef, BodyShape pBodyShape, BodyDef.BodyType pBodyType, String pObjectType) {
		super(0f, 0f, pWidth, pHeight, pFixtureDef, pBodyShape, pBodyType, pObjectType);
	}

}
