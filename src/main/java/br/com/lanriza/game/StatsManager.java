/*
 * Tracks the ball's timed power-ups and hazards: a shield that rides on the ball, a slow-down, a
 * buff and a steady speed-up of the run speed. The constructor builds the shield as an inactive
 * physics body. A revolute joint pins it to the ball body, and its sprite is kept centred on the
 * ball sprite by an update handler. One repeating timer with a 0.2 s period does the per-tick
 * work: it raises the speed multiplier and counts down the slow and buff effects, updating their
 * miniature labels. When the slow or buff countdown runs out, the timer ends that effect.
 * getBallRunSpeed combines the multipliers into the current speed. resetStats returns every
 * counter and flag to its starting state.
 */
package br.com.lanriza.game;

import br.com.lanriza.Difficulty;
import br.com.lanriza.Global;
import br.com.lanriza.activity.GameActivity;
import br.com.lanriza.game.icon.Miniature;
import br.com.lanriza.game.icon.MiniatureContainer;
import br.com.lanriza.physics.PhysicsEntity;
import br.com.lanriza.physics.Shield;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class StatsManager
{

	// ===========================================================
	// Constants
	// ===========================================================

	private static final float SLOW_RATE = 0.3f;
	/**
	 * Fraction of the base run speed taken away whenever the difficulty is not NORMAL; see
	 * getBallRunSpeed.
	 */
	private static final float EASY_SPEED_MULTIPLIER = 0.2f;
	/**
	 * Period in seconds of the repeating stats timer; every tick-based constant below is divided
	 * by it.
	 */
	private static final float TIMER_HANDLER_FREQUENCY = 0.2f;

	private static final float SPEED_UP_PER_MINUTE = 0.08f;
	/**
	 * 0.2 * 0.08 / 60 ≈ 0.000267 per tick; 300 ticks make a minute, adding 0.08, so the run speed
	 * grows by 8% of its base each minute.
	 */
	private static final float SPEED_UP_INCREMENT = TIMER_HANDLER_FREQUENCY * SPEED_UP_PER_MINUTE / 60;

	private static final float SLOW_TIME = 8f;
	/**
	 * 8 / 0.2 = 40 timer ticks of slow-down.
	 */
	private static final float SLOW_MAX_TICKS = SLOW_TIME / TIMER_HANDLER_FREQUENCY;

	private static final float BUFF_TIME = 10f;
	/**
	 * 10 / 0.2 = 50 ticks of buff.
	 */
	private static final float BUFF_MAX_TICKS = BUFF_TIME / TIMER_HANDLER_FREQUENCY;

	private static final float BUFF_ENHANCED_TIME = 15f;
	/**
	 * 15 / 0.2 = 75 ticks when the buff is enhanced.
	 */
	private static final float BUFF_ENHANCED_MAX_TICKS = BUFF_ENHANCED_TIME / TIMER_HANDLER_FREQUENCY;

	/**
	 * Lowest allowed score multiplier limit; setScoreMultiplierLimit rejects smaller values and
	 * resetStats restores this one.
	 */
	private static final int MULTIPLIER_LIMIT_DEFAULT = 15;

	// ===========================================================
	// Fields
	// ===========================================================

	private final GameActivity mGame;
	private final MiniatureContainer mMiniatureContainer;

	private final Sprite mShieldSprite;
	private final Miniature mShieldMiniature;
	private final Miniature mSpeedMiniature;
	private final Miniature mBuffMiniature;
	private final Sprite mShieldCollisionSprite;

	private final float mBallRunSpeed;
	private final float mBallRiseSpeed;
	private final Vector2 mSlowForce;

	private final PhysicsWorld mPhysicsWorld;
	private final Body mBallBody;
	private final Sprite mBallSprite;
	private final PhysicsEntity mShield;

	/**
	 * Fraction of the base run speed added on top of it; it grows on every timer tick and only
	 * resetStats zeroes it.
	 */
	private float mBallSpeedMultiplier;
	/**
	 * SLOW_RATE while slowed, 0 otherwise; subtracted as a fraction of the base run speed.
	 */
	private float mBallSlowMultiplier;
	private int mBallSlowTicks;
	private int mBallBuffTicks;
	private int mShieldCount;
	private int mShinyStarCount;
	private int mMultiplierLimit;
	/**
	 * mBuffTime and mBuffMaxTicks are kept in step by setBuffEnhanced; the timer reads both on
	 * every tick, so changing them during a buff changes the running countdown.
	 */
	private float mBuffTime;
	private float mBuffMaxTicks;

	/**
	 * Not registered anywhere in this class; getTimerHandler returns it to be driven from outside.
	 */
	private final TimerHandler mTimerHandler;

	private boolean mSlow;
	/**
	 * True during the one-second window after a shield hit; removeShield ignores further hits
	 * while it is set.
	 */
	private boolean mInvulnerable;
	private boolean mIsOnBuff;

	// ===========================================================
	// Constructors
	// ===========================================================

	public StatsManager(final GameActivity pGame, final Sprite pShieldSprite, final float pBallRunSpeed,
		final float pBallRiseSpeed, final TextureRegion pShieldTextureRegion, final TextureRegion pShieldCollisionTextureRegion,
		final TextureRegion pSpeedTextureRegion, final TextureRegion pBuffTextureRegion, final Font pFont)
	{
		this.mGame = pGame;

		this.mMiniatureContainer = this.mGame.getMiniatureContainer();

		this.mShieldSprite = pShieldSprite;
		this.mShieldMiniature = new Miniature(pShieldTextureRegion, pFont);
		this.mSpeedMiniature = new Miniature(pSpeedTextureRegion, pFont);
		this.mBuffMiniature = new Miniature(pBuffTextureRegion, pFont);
		// Flash overlay shown when a shield absorbs a hit; it starts fully transparent.
		this.mShieldCollisionSprite = new Sprite(0, 0, pShieldCollisionTextureRegion);

		this.mShieldCollisionSprite.setAlpha(0);

		this.mBallRunSpeed = pBallRunSpeed;
		this.mBallRiseSpeed = pBallRiseSpeed;

		// Push against the run direction, ten times the base run speed; slow() applies it once per
		// call.
		this.mSlowForce = new Vector2(-10 * this.mBallRunSpeed, 0);

		this.mPhysicsWorld = this.mGame.getPhysicsWorld();

		this.mBallBody = this.mGame.getBall().getBody();
		this.mBallSprite = (Sprite) this.mGame.getBall().getShape();

		// Creates shield body and shape

		this.mShield = new Shield(this.mShieldSprite.getWidth(), this.mShieldSprite.getHeight(), PhysicsFactory.createFixtureDef(1, 0.5f, 0), PhysicsEntity.BodyShape.BoxBody,
			BodyDef.BodyType.DynamicBody, "object");

		// The shield takes no part in the simulation until the first addShield activates it.
		this.mShield.getBody().setActive(false);
		this.mShield.getShape().setAlpha(0);

		// Gives the shield a very small mass so it barely weighs on the ball
		final MassData massData = new MassData();
		// Keeps one 270th of the box's computed mass, so the jointed shield barely drags on the
		// ball.
		massData.mass = this.mShield.getBody().getMassData().mass / 270;
		this.mShield.getBody().setMassData(massData);

		this.mShield.getBody().setLinearDamping(0.5f);

		// Adds shield graphics
		this.mShieldSprite.setVisible(false);
		// Ignoring updates stops the position handler registered below from running while no
		// shield is held.
		this.mShieldSprite.setIgnoreUpdate(true);

		this.mShieldSprite.attachChild(this.mShieldCollisionSprite);
		// The sprite is centred on the ball first, so the setTransform below places the body at
		// that centred spot.
		this.updateShieldPosition();

		// Connects shield body with ball body, so it follows the ball

		this.mShield.getBody().setTransform(PhysicsEntity.getBodyPosition(this.mShieldSprite), 0);
		this.mShield.getBody().setLinearVelocity(new Vector2(0, 0));
		this.mShield.getBody().setAngularVelocity(0);

		final RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		// initialize derives the local anchors from the bodies' current positions, so the
		// transform above must come first. The anchor is the shield's centre, which sits over the
		// ball, so the shield can turn freely while it is carried along.
		revoluteJointDef.initialize(this.mShield.getBody(), this.mBallBody, this.mShield.getBody().getWorldCenter());
		revoluteJointDef.enableMotor = false;
		this.mPhysicsWorld.createJoint(revoluteJointDef);

		// Each tick raises the speed, then advances the slow and buff countdowns if they are
		// active, ending them when they reach their limits.
		this.mTimerHandler = new TimerHandler(TIMER_HANDLER_FREQUENCY, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				StatsManager.this.increaseBallSpeed();

				if (StatsManager.this.mSlow)
				{
					// The label is set before the increment: tick 0 shows 8, tick 1 shows (int)
					// 7.8 = 7, and at 40 ticks stopSlow runs.
					StatsManager.this.mSpeedMiniature.setText((int) (SLOW_TIME - StatsManager.this.mBallSlowTicks * TIMER_HANDLER_FREQUENCY));
					StatsManager.this.mBallSlowTicks++;
					if (StatsManager.this.mBallSlowTicks >= SLOW_MAX_TICKS)
					{
						StatsManager.this.stopSlow();
					}
				}

				if (StatsManager.this.isOnBuff())
				{
					StatsManager.this.mBuffMiniature
						.setText((int) (StatsManager.this.mBuffTime - StatsManager.this.mBallBuffTicks * TIMER_HANDLER_FREQUENCY));
					StatsManager.this.mBallBuffTicks++;
					// The limit is 50 or 75 ticks, depending on setBuffEnhanced.
					if (StatsManager.this.mBallBuffTicks >= StatsManager.this.mBuffMaxTicks)
					{
						StatsManager.this.deBuff();
					}
				}

			}
		});

		// Runs only while the shield sprite is not ignoring updates, so the shield follows the
		// ball's sprite only while a shield is held.
		this.mShieldSprite.registerUpdateHandler(new IUpdateHandler()
		{
			@Override
			public void reset()
			{
			}

			@Override
			public void onUpdate(final float pSecondsElapsed)
			{
				StatsManager.this.updateShieldPosition();
			}

		});

		// Must come after the timer and the shield exist, since resetStats resets both.
		this.resetStats();

		this.mGame.getScene().attachChild(this.mShieldSprite);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void resetStats()
	{
		// Restarts the timer's elapsed time, so the first tick after a reset comes a full period
		// later.
		this.mTimerHandler.reset();

		this.mMiniatureContainer.remove(this.mSpeedMiniature);
		this.mMiniatureContainer.remove(this.mShieldMiniature);
		this.mMiniatureContainer.remove(this.mBuffMiniature);

		this.mBallSpeedMultiplier = 0;

		this.mBallSlowMultiplier = 0;
		this.mBallSlowTicks = 0;

		this.mBallBuffTicks = 0;

		// Also hides the shield and turns off its body, so no shield stays without a count.
		this.removeShieldBody();
		this.mShinyStarCount = 0;
		this.mMultiplierLimit = MULTIPLIER_LIMIT_DEFAULT;
		// Buff enhancement is undone here; setBuffEnhanced(true) must be called again after each
		// reset.
		this.mBuffTime = BUFF_TIME;
		this.mBuffMaxTicks = BUFF_MAX_TICKS;

		this.mSlow = false;
		this.mInvulnerable = false;
		this.mIsOnBuff = false;
	}

	public void addShield()
	{
		this.mShieldCount++;
		this.mShieldMiniature.setText(this.mShieldCount);

		// Only the step from 0 to 1 shows the shield and activates its body; further shields only
		// raise the count.
		if (this.mShieldCount == 1)
		{
			this.mMiniatureContainer.add(this.mShieldMiniature);

			this.mShieldSprite.setIgnoreUpdate(false);
			this.mShieldSprite.setVisible(true);

			this.updateShieldPosition();

			/*
			 * Physics
			 */
			this.mShield.getBody().setActive(true);
			// The body was inactive and left where it was turned off, so it is snapped back onto
			// the ball with no motion.
			this.mShield.getBody().setTransform(PhysicsEntity.getBodyPosition(this.mShieldSprite), 0);
			this.mShield.getBody().setLinearVelocity(new Vector2(0, 0));
			this.mShield.getBody().setAngularVelocity(0);
		}
	}

	public void removeShield()
	{
		// One hit per second at most: the count drops by one and further hits are ignored until
		// the timer below clears the flag.
		if (!this.mInvulnerable)
		{
			this.mInvulnerable = true;
			this.mShieldCount--;
			this.mShieldMiniature.setText(this.mShieldCount);
			this.mGame.getVibrator().vibrate(100);

			this.mShieldCollisionSprite.setAlpha(1f);
			// The flash fades from 1 to 0 over 0.4 s.
			this.mShieldCollisionSprite.registerEntityModifier(new AlphaModifier(0.4f, 1, 0));

			this.mGame.getScene().registerUpdateHandler(new TimerHandler(1, new ITimerCallback()
			{
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler)
				{
					// The handler unregisters itself, so it fires once.
					StatsManager.this.mGame.getScene().unregisterUpdateHandler(pTimerHandler);
					// The shield stays up through the window even after its last charge, and is
					// removed only when the window ends.
					if (StatsManager.this.mShieldCount <= 0)
					{
						StatsManager.this.removeShieldBody();
					}
					StatsManager.this.mInvulnerable = false;
					// beginContact is called again for each contact still touching, so overlaps
					// that began during the window are passed on once it closes.
					StatsManager.this.checkContact();
				}
			}));
		}
	}

	public void removeShieldBody()
	{
		/*
		 * Physics
		 */
		this.mShield.getBody().setActive(false);

		// Also called by resetStats; it zeroes the count whatever its value was.
		this.mMiniatureContainer.remove(this.mShieldMiniature);

		this.mShieldCount = 0;
		this.mShieldSprite.setVisible(false);
		this.mShieldSprite.setIgnoreUpdate(true);
	}

	public boolean isOnBuff()
	{
		return this.mIsOnBuff;
	}

	public void buff()
	{
		// A buff received while one is active is ignored and does not extend the countdown.
		if (!this.mIsOnBuff)
		{
			this.mIsOnBuff = true;
			this.mMiniatureContainer.add(this.mBuffMiniature);
			this.mBallBuffTicks = 0;
			// With zero ticks this shows the full buff time, 10 or 15.
			this.mBuffMiniature.setText((int) (this.mBuffTime - this.mBallBuffTicks * TIMER_HANDLER_FREQUENCY));
			this.mGame.buffBallFire();
		}
	}

	public void onGetShinyStar()
	{
		this.mShinyStarCount++;
	}

	public boolean canCreateShinyStar()
	{
		// Allows at most three per reset: counts 0, 1 and 2 allow another, 3 does not.
		return this.mShinyStarCount < 3;
	}

	public void setScoreMultiplierLimit(final int pLimit)
	{
		if (pLimit >= MULTIPLIER_LIMIT_DEFAULT)
		{
			// The only write besides resetStats, so the limit never drops below 15.
			this.mMultiplierLimit = pLimit;
		}
	}

	public int getScoreMultiplierLimit()
	{
		return this.mMultiplierLimit;
	}

	public void setBuffEnhanced(final boolean pFlag)
	{
		if (pFlag)
		{
			this.mBuffTime = BUFF_ENHANCED_TIME;
			this.mBuffMaxTicks = BUFF_ENHANCED_MAX_TICKS;
		}
		else
		{
			this.mBuffTime = BUFF_TIME;
			this.mBuffMaxTicks = BUFF_MAX_TICKS;
		}
	}

	private void deBuff()
	{
		this.mMiniatureContainer.remove(this.mBuffMiniature);
		this.mGame.debuffBallFire();
		this.mBallBuffTicks = 0;
		this.mIsOnBuff = false;
		// Contacts still touching when the buff ends are passed to beginContact again, as in
		// removeShield.
		this.checkContact();
	}

	public void slow()
	{
		// Calling this while already slowed restarts the countdown at 8 and applies the push
		// again.
		this.mMiniatureContainer.add(this.mSpeedMiniature);
		// A one-off impulse to the body; the lasting effect comes from mBallSlowMultiplier in
		// getBallRunSpeed.
		this.mBallBody.applyForce(this.mSlowForce, this.mBallBody.getPosition(), true);
		this.mBallSlowMultiplier = SLOW_RATE;
		this.mBallSlowTicks = 0;
		this.mSpeedMiniature.setText((int) (SLOW_TIME - this.mBallSlowTicks * TIMER_HANDLER_FREQUENCY));
		this.mSlow = true;
	}

	private void stopSlow()
	{
		this.mMiniatureContainer.remove(this.mSpeedMiniature);
		this.mBallSlowMultiplier = 0;
		this.mBallSlowTicks = 0;
		this.mSlow = false;
	}

	public float getBallRunSpeed()
	{
		// base * (1 + speed - slow), less another 0.2 * base off NORMAL. For example, with base 10
		// and speed 0.08 while slowed, the result is 10 + 0.8 - 3 = 7.8, or 5.8 on other
		// difficulties.
		return Global.getInstance().getDifficulty() == Difficulty.NORMAL
			? this.mBallRunSpeed + this.mBallRunSpeed * this.mBallSpeedMultiplier - this.mBallRunSpeed * this.mBallSlowMultiplier
			: this.mBallRunSpeed + this.mBallRunSpeed * this.mBallSpeedMultiplier - this.mBallRunSpeed * this.mBallSlowMultiplier - this.mBallRunSpeed
				* EASY_SPEED_MULTIPLIER;
	}

	private void checkContact()
	{
		final Array<Contact> contacts = this.mPhysicsWorld.getContactList();
		// Indexed loop over the world's contacts; null entries are skipped.
		for (int i = 0; i < contacts.size; i++)
		{
			if (contacts.get(i) != null)
			{
				final Contact contact = contacts.get(i);
				if (contact.isTouching())
				{
					this.mGame.getObjectContactManager().beginContact(contact);
				}
			}
		}
	}

	public float getBallRiseSpeed()
	{
		return this.mBallRiseSpeed;
	}

	private void increaseBallSpeed()
	{
		this.mBallSpeedMultiplier += SPEED_UP_INCREMENT;
	}

	public TimerHandler getTimerHandler()
	{
		return this.mTimerHandler;
	}

	public boolean isInvulnerable()
	{
		return this.mInvulnerable;
	}

	public boolean hasShield()
	{
		return this.mShieldCount > 0;
	}

	private void updateShieldPosition()
	{
		// Centres the shield on the ball. For example, a 32-wide ball at x 100 under a 48-wide
		// shield puts the shield at 100 - (48 - 32) / 2 = 92, and y is computed the same way.
		this.mShieldSprite.setPosition(this.mBallSprite.getX() - (this.mShield.getShape().getWidth() - this.mBallSprite.getWidth()) / 2, this.mBallSprite.getY()
			- (this.mShield.getShape().getHeight() - this.mBallSprite.getHeight()) / 2);
	}
}
