/*
 * Maps a difficulty index to a leaderboard ID: 0 gives the normal board, any other value the hard
 * one.
 */
package br.com.lanriza.share.playservice;

public class ScoreManager {

	private static final String SCORE_NORMAL = "YOUR_LEADERBOARD_ID_NORMAL";
	private static final String SCORE_HARD = "YOUR_LEADERBOARD_ID_HARD";

	public static String getLeaderboardId(int pId) {
		return (pId == 0) ? SCORE_NORMAL : SCORE_HARD;
	}
}
