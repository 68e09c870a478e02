/*
 * Reconciles the locally stored achievements with the player's Google Play Games achievements.
 * syncAchievements loads Google's list asynchronously. In the result callback it pairs each local
 * achievement with the Google achievement whose id equals its getPsid value. For each pair it
 * either unlocks or sets steps on Google, or updates the local achievement, so both sides keep the
 * further progress. It then saves the file and sets mSuccess, which blocks later syncs until a
 * forced call or setNeedsSync(true). A single shared instance is created lazily by getInstance.
 */
package br.com.lanriza.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;

/**
 * Job : Sync the achievements between the file and Google Play Games
 */

public class AchievementsSync {
	/* VARIABLES ================================================================================================= */

	private static AchievementsSync sInstance = null;

	/**
	 * Set only after a successful load and merge. While true, unforced sync calls do nothing.
	 */
	private boolean mSuccess = false;

	/* CONSTRUCTOR ================================================================================================= */

	private AchievementsSync() {}

	/* PUBLIC ================================================================================================= */

	public void syncAchievements( final GoogleApiClient pGoogleApiClient ) {
		syncAchievements( pGoogleApiClient, false );
	}

	public void syncAchievements( final GoogleApiClient pGoogleApiClient, boolean pForceSync ) {
		// Runs when no sync has succeeded yet or the caller forces it.
		if( mSuccess == false || pForceSync ) {
			// Load the achievements from Google Play Games
			Games.Achievements.load( pGoogleApiClient, false ).setResultCallback(
					new ResultCallback< Achievements.LoadAchievementsResult >() {
						@Override
						public void onResult( Achievements.LoadAchievementsResult pLoadAchievementsResult ) {
							// The buffer is taken before the try and closed after the catch, so it
							// is closed both on a failed status and on an exception. The Google
							// achievements paired from it are only used inside this callback,
							// before the close.
							final AchievementBuffer achievementBuffer = pLoadAchievementsResult.getAchievements();
							try {
								// A failed status leaves mSuccess false, so the next unforced call
								// tries again.
								if( pLoadAchievementsResult.getStatus().isSuccess() ) {
									// Link from my file with the google ones
									final ArrayList< LinkedAchievement > linkedAchievements = getLinkedAchievements( achievementBuffer );
									for( int i = 0; i < linkedAchievements.size(); i++ ) {
										// Compare the linked achievement, updates and save
										syncAchievement( pGoogleApiClient, linkedAchievements.get( i ) );
									}

									// Saved once after all pairs, because syncAchievement can
									// change local completion and progress.
									AchievementsManager.getInstance().saveToFile();

									mSuccess = true;
								}
							} catch ( Exception e ) {
								e.printStackTrace();
							}
							achievementBuffer.close();
						}
					}
			);
		}
	}

	/* PRIVATE ================================================================================================= */

	/**
	 * Compare and set for both, takes the most progress
	 */
	private void syncAchievement( GoogleApiClient pGoogleApiClient, LinkedAchievement pLinkedAchievement ) {
		final Achievement myAchievement = pLinkedAchievement.getMyAchievement();
		final com.google.android.gms.games.achievement.Achievement googleAchievement = pLinkedAchievement.getGoogleAchievement();
		// An achievement unknown to Google has nothing to sync with.
		if( googleAchievement == null )
			return;

		// Does nothing when both sides are already complete. If the local one is complete, Google
		// is unlocked. If only Google is unlocked, the local one is completed. Otherwise steps are
		// merged, but only for incremental Google achievements whose local total is above 0.
		if( myAchievement.isCompleted() == false || googleAchievement.getState() != com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED ) {
			if( myAchievement.isCompleted() ) {
				unlockGoogleAchievement( pGoogleApiClient, googleAchievement );
			} else {
				if( googleAchievement.getState() == com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED ) {
					myAchievement.setCompleted( true );
				} else {
					if( googleAchievement.getType() == com.google.android.gms.games.achievement.Achievement.TYPE_INCREMENTAL ) {
						if( myAchievement.getTotal() > 0 ) {
							// For the "time" type, 4 time units make one Google step. For example,
							// local 30 becomes 7 steps, so Google at 5 is set to 7. Google at 9
							// steps becomes 36, which is above 30, so the local value is raised to
							// 36. Local 30 against Google 7 changes nothing.
							if( myAchievement.getType().equals( "time" ) ) {
								if( timeToGoogleSteps( myAchievement.getCurrent() ) > googleAchievement.getCurrentSteps() ) {
									setAchievementSteps( pGoogleApiClient, googleAchievement, timeToGoogleSteps( myAchievement.getCurrent() ) );
								} else if( googleStepsToTime( googleAchievement.getCurrentSteps() ) > myAchievement.getCurrent() ) {
									myAchievement.setCurrent( googleStepsToTime( googleAchievement.getCurrentSteps() ) );
								}
							} else {
								// Other types compare the local current value directly with
								// Google's steps, and the larger side wins.
								if( myAchievement.getCurrent() > googleAchievement.getCurrentSteps() ) {
									setAchievementSteps( pGoogleApiClient, googleAchievement, myAchievement.getCurrent() );
								} else if( googleAchievement.getCurrentSteps() > myAchievement.getCurrent() ) {
									myAchievement.setCurrent( googleAchievement.getCurrentSteps() );
								}
							}

							// Called after every merge, even when neither side changed.
							myAchievement.update();
						}
					}
				}
			}
		}
	}

	/* GETTER / SETTER ================================================================================================= */

	public void setNeedsSync( boolean pNeedsSync ) {
		// Passing true clears mSuccess so the next unforced call syncs again. Passing false marks
		// the sync as done.
		mSuccess = pNeedsSync ? false : true;
	}

	/* AUX ================================================================================================= */

	private int timeToGoogleSteps( int pTime ) {
		// Integer division already truncates, so the remainder is lost. For example, 30 becomes 7
		// steps, which converts back to 28.
		return (int) Math.floor( pTime / 4 );
	}

	private int googleStepsToTime( int pSteps ) {
		return pSteps * 4;
	}

	private void unlockGoogleAchievement( GoogleApiClient pGoogleApiClient, com.google.android.gms.games.achievement.Achievement pGoogleAchievement ) {
		// Incremental achievements are unlocked by setting their steps to the total. Other types
		// use a direct unlock.
		if( pGoogleAchievement.getType() == com.google.android.gms.games.achievement.Achievement.TYPE_INCREMENTAL ) {
			Games.Achievements.setStepsImmediate(
					pGoogleApiClient,
					pGoogleAchievement.getAchievementId(),
					pGoogleAchievement.getTotalSteps()
			);
		} else {
			Games.Achievements.unlockImmediate( pGoogleApiClient, pGoogleAchievement.getAchievementId() );
		}
	}

	private void setAchievementSteps( GoogleApiClient pGoogleApiClient, com.google.android.gms.games.achievement.Achievement pGoogleAchievement, int pSteps ) {
		Games.Achievements.setStepsImmediate(
				pGoogleApiClient,
				pGoogleAchievement.getAchievementId(),
				pSteps
		);
	}

	/**
	 * Find the google achievement for each of my achievements,
	 * using a pair of them will be easier to compare later
	 */
	private ArrayList< LinkedAchievement > getLinkedAchievements( AchievementBuffer pAchievementBuffer ) {
		// One pair per local achievement, in local list order. The Google side is null when no id
		// matches.
		ArrayList< LinkedAchievement > result = new ArrayList<>();

		final ArrayList< Achievement > achievements = AchievementsManager.getInstance().getAchievements();
		for( int i = 0; i < achievements.size(); i++ ) {
			final Achievement achievement = achievements.get( i );
			result.add( new LinkedAchievement( achievement, getGoogleAchievement( achievement.getPsid(), pAchievementBuffer ) ) );
		}

		return result;
	}

	private com.google.android.gms.games.achievement.Achievement getGoogleAchievement( String pId, AchievementBuffer pAchievementBuffer ) {
		com.google.android.gms.games.achievement.Achievement result = null;
		// Linear search through the buffer, where the first matching id wins.
		int size = pAchievementBuffer.getCount();
		for( int i = 0; i < size; i++ ) {
			com.google.android.gms.games.achievement.Achievement googleAchievement = pAchievementBuffer.get( i );
			if( googleAchievement.getAchievementId().equals( pId ) ) {
				result = googleAchievement;
				break;
			}
		}

		return result;
	}

	/* STATIC ================================================================================================= */

	public static AchievementsSync getInstance() {
		// Created on first use and reused by every later call.
		if( sInstance == null ) {
			sInstance = new AchievementsSync();
		}
		return sInstance;
	}

	/* CLASS ================================================================================================= */

	private static class LinkedAchievement {
		/**
		 * Local achievement paired with its Google counterpart, which may be null.
		 */
		private final Achievement mMyAchievement;
		private final com.google.android.gms.games.achievement.Achievement mGoogleAchievement;

		public LinkedAchievement( Achievement pMyAchievement, com.google.android.gms.games.achievement.Achievement pGoogleAchievement ) {
			mMyAchievement = pMyAchievement;
			mGoogleAchievement = pGoogleAchievement;
		}

		/* GETTER ================================================================================================= */

		public Achievement getMyAchievement() {
			return mMyAchievement;
		}

		public com.google.android.gms.games.achievement.Achievement getGoogleAchievement() {
			return mGoogleAchievement;
		}
	}
}
