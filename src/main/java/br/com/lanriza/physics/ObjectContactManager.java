/*
 * Turns Box2D contact starts into game events by reading the PhysicsEntity tags held as body user
 * data. A ball ("object") touching "ground" or "wall" is passed to manageContact with the ball
 * first. For a wall it also switches that wall's gravity on before notifying the activity. Two
 * walls touching switch gravity on for both. The end, pre-solve and post-solve callbacks do
 * nothing.
 */
package br.com.lanriza.physics;

import br.com.lanriza.activity.GameActivity;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

public class ObjectContactManager implements ContactListener {

	public interface ObjectContactListener {

		public void onContact(Contact pContact, Wall pWall, boolean pEnd);
	}

	private final GameActivity mGame;
	/**
	 * The activity itself acts as the listener, so each contact event goes straight to
	 * GameActivity.onContact.
	 */
	private final ObjectContactListener mObjectContactListener;

	public ObjectContactManager(GameActivity pGame) {
		this.mGame = pGame;
		this.mObjectContactListener = this.mGame;
	}

	@Override
	public void beginContact(final Contact contact) {
		final Body bodyA = contact.getFixtureA().getBody();
		final Body bodyB = contact.getFixtureB().getBody();
		// Bodies whose user data is not a PhysicsEntity are ignored, so only bodies built through
		// PhysicsEntity produce events.
		if (((bodyA.getUserData() instanceof PhysicsEntity) && (bodyB.getUserData() instanceof PhysicsEntity))) {
			final String stringObjA = ((PhysicsEntity) bodyA.getUserData()).getObjectType();
			final String stringObjB = ((PhysicsEntity) bodyB.getUserData()).getObjectType();
			// The ball is always passed first, whichever fixture Box2D reports as A.
			if (stringObjA == "object" && (stringObjB == "ground" || stringObjB == "wall")) {
				this.manageContact(bodyA, bodyB, contact);
			} else if ((stringObjA == "ground" || stringObjA == "wall") && stringObjB == "object") {
				this.manageContact(bodyB, bodyA, contact);
			} else if (stringObjA == "wall" && stringObjB == "wall") {
				// Walls are created with zero gravity scale, so setting 1 here lets both of them
				// start falling.
				bodyA.setGravityScale(1f);
				bodyB.setGravityScale(1f);
			}
		}
	}

	/**
	 * pEnd is always sent as true from here. The Wall argument is null when the obstacle is
	 * ground, so listeners must check it before use.
	 */
	private void manageContact(Body pBall, Body pObstacle, Contact pContact) {
		if (((PhysicsEntity) pObstacle.getUserData()).getObjectType() == "wall") {
			pObstacle.setGravityScale(1f);
			this.mObjectContactListener.onContact(pContact, (Wall) pObstacle.getUserData(), true);
		} else {
			this.mObjectContactListener.onContact(pContact, null, true);
		}
	}

	@Override
	public void endContact(final Contact contact) {
	}

	@Override
	public void preSolve(final Contact contact, final Manifold oldManifold) {

	}

	@Override
	public void postSolve(final Contact contact, final ContactImpulse impulse) {
	}
}
