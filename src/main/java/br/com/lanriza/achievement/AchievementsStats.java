/*
 * Turns the figures reported during play into achievement progress through AchievementsManager.
 * The constructor fetches achievements 1 to 25 from the manager into mA1 to mA25. refresh adds the
 * stars and walls it receives to match totals, then completes achievements by score threshold and
 * difficulty. It also forwards the time, stars and walls to counting achievements and completes
 * others from the match totals. restart zeroes the match totals, and onGameOver counts consecutive
 * low-score games.
 */
package br.com.lanriza.achievement;

import br.com.lanriza.Difficulty;

/**
 * Job : Track the variables from the events and update achievements.
 */

public class AchievementsStats {
	/* VARIABLES ================================================================================================= */

	private final AchievementsManager mAchievementsManager;

	/**
	 * Number of consecutive games ending below 2000 points. Any game at 2000 or more resets it to
	 * 0.
	 */
	private int mDeathCounter;
	/**
	 * Stars and walls summed over refresh calls since the last restart.
	 */
	private int mMatchStars;
	/**
	 * Same as mMatchStars, but for walls.
	 */
	private int mMatchWalls;

	private final Achievement mA1;
	private final Achievement mA2;
	private final Achievement mA3;
	private final Achievement mA4;
	private final Achievement mA5;
	private final Achievement mA6;
	private final Achievement mA7;
	private final Achievement mA8;
	private final Achievement mA9;
	private final Achievement mA10;
	private final Achievement mA11;
	private final Achievement mA12;
	private final Achievement mA13;
	private final Achievement mA14;
	private final Achievement mA15;
	private final Achievement mA16;
	private final Achievement mA17;
	private final Achievement mA18;
	private final Achievement mA19;
	private final Achievement mA20;
	private final Achievement mA21;
	private final Achievement mA22;
	private final Achievement mA23;
	private final Achievement mA24;
	private final Achievement mA25;

	/* CONSTRUCTOR ================================================================================================= */

	public AchievementsStats( AchievementsManager pAchievementsManager ) {
		mAchievementsManager = pAchievementsManager;

		mDeathCounter = 0;

		// i starts at 1 and is post-incremented, so mA1 holds achievement 1 and mA25 holds
		// achievement 25. Reordering these lines changes which achievement each field means.
		int i = 1;
		mA1 = pAchievementsManager.getAchievement( i++ );
		mA2 = pAchievementsManager.getAchievement( i++ );
		mA3 = pAchievementsManager.getAchievement( i++ );
		mA4 = pAchievementsManager.getAchievement( i++ );
		mA5 = pAchievementsManager.getAchievement( i++ );
		mA6 = pAchievementsManager.getAchievement( i++ );
		mA7 = pAchievementsManager.getAchievement( i++ );
		mA8 = pAchievementsManager.getAchievement( i++ );
		mA9 = pAchievementsManager.getAchievement( i++ );
		mA10 = pAchievementsManager.getAchievement( i++ );
		mA11 = pAchievementsManager.getAchievement( i++ );
		mA12 = pAchievementsManager.getAchievement( i++ );
		mA13 = pAchievementsManager.getAchievement( i++ );
		mA14 = pAchievementsManager.getAchievement( i++ );
		mA15 = pAchievementsManager.getAchievement( i++ );
		mA16 = pAchievementsManager.getAchievement( i++ );
		mA17 = pAchievementsManager.getAchievement( i++ );
		mA18 = pAchievementsManager.getAchievement( i++ );
		mA19 = pAchievementsManager.getAchievement( i++ );
		mA20 = pAchievementsManager.getAchievement( i++ );
		mA21 = pAchievementsManager.getAchievement( i++ );
		mA22 = pAchievementsManager.getAchievement( i++ );
		mA23 = pAchievementsManager.getAchievement( i++ );
		mA24 = pAchievementsManager.getAchievement( i++ );
		mA25 = pAchievementsManager.getAchievement( i++ );
	}

	/* PUBLIC ================================================================================================= */

	public void restart() {
		// Only the match totals are cleared. mDeathCounter keeps counting across restarts.
		mMatchStars = 0;
		mMatchWalls = 0;
	}

	public void refresh( Difficulty pDifficulty, int pScore, int pTime, int pStars, int pWalls ) {
		// The stars and walls passed in are added, so a caller passing running totals instead of
		// new amounts would count them twice.
		mMatchStars += pStars;
		mMatchWalls += pWalls;

		final AchievementsManager am = mAchievementsManager;

		// Each threshold is only checked once the lower one is met. For example, 250000 on a
		// non-EASY difficulty completes mA4, mA5, mA6 and mA16, plus mA12 and mA25 if the match
		// has no stars. On EASY the same score completes mA1, mA2 and mA3, and no 200000+
		// achievement.
		if( pScore >= 1000 ) {
			if( pDifficulty == Difficulty.EASY )
				am.setCompleted( mA1 );
			else
				am.setCompleted( mA4 );
			if( pScore >= 10000 ) {
				if( pDifficulty == Difficulty.EASY )
					am.setCompleted( mA2 );
				else
					am.setCompleted( mA5 );
				if( pScore >= 70000 &&
						mMatchStars == 0 ) {
					am.setCompleted( mA12 );
				}
				if( pScore >= 100000 ) {
					if( mMatchStars == 0 ) {
						am.setCompleted( mA25 );
					}
					if( pDifficulty == Difficulty.EASY ) {
						am.setCompleted( mA3 );
					} else {
						am.setCompleted( mA6 );

						if( pScore >= 200000 ) {
							am.setCompleted( mA16 );
							if( pScore >= 300000 ) {
								am.setCompleted( mA17 );
								if( pScore >= 400000 ) {
									am.setCompleted( mA20 );
									if( pScore >= 500000 ) {
										am.setCompleted( mA21 );
										if( pScore >= 600000 ) {
											am.setCompleted( mA22 );
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// These receive this call's time, stars and walls, not the match totals.
		am.addCurrent( mA13, pTime );
		am.addCurrent( mA14, pTime );
		am.addCurrent( mA15, pTime );
		am.addCurrent( mA8, pStars );
		am.addCurrent( mA18, pStars );
		am.addCurrent( mA10, pWalls );
		am.addCurrent( mA19, pWalls );

		// Checked against match totals. For example, 120 stars completes mA7 but not mA23, and 100
		// walls completes both mA9 and mA24.
		if( mMatchStars >= 100 ) {
			am.setCompleted( mA7 );
			if( mMatchStars >= 200 ) {
				am.setCompleted( mA23 );
			}
		}
		if( mMatchWalls >= 50 ) {
			am.setCompleted( mA9 );
			if( mMatchWalls >= 100 ) {
				am.setCompleted( mA24 );
			}
		}
	}

	public void onGameOver( int pScore, Difficulty pDifficulty ) {
		// Score lesser than 2000
		if( pScore < 2000 ) {
			mDeathCounter++;
		} else {
			mDeathCounter = 0;
		}
		// The seventh consecutive low game completes mA11. The counter is not reset afterwards, so
		// each further low game calls setCompleted again.
		if( mDeathCounter >= 7 ) {
			mAchievementsManager.setCompleted( mA11 );
		}
	}
}
