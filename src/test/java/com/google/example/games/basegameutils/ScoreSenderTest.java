/*
 * Runs ScoreSender against the in-memory Games.Leaderboards, with each ScoreDef's mode used as the
 * leaderboard id. The send helper records every listener and result callback in order in one list.
 * This lets a test check both which scores were reported and when the batch outcome arrives.
 */
package com.google.example.games.basegameutils;

import static org.junit.Assert.assertEquals;

import br.com.lanriza.Device;
import br.com.lanriza.Online;

import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreSenderTest extends Online {

	/**
	 * Both callback objects append to this one list, so the order of per-score and batch events
	 * can be asserted together.
	 */
	private final List<String> mEvents = new ArrayList<>();

	@Test
	public void eachScoreIsSubmittedAndReportedThenTheBatchSucceedsOnce() {
		send(score(1, "A", 300), score(2, "B", 200), score(3, "A", 100));
		assertEquals(Arrays.asList("sent 1", "sent 2", "sent 3", "success"), mEvents);
		// Scores 300 and 100 share leaderboard "A" and are kept in submission order. They come
		// back as longs although ScoreDef took ints.
		assertEquals(Arrays.asList(300L, 100L), Games.Leaderboards.getSubmittedScores("A"));
		assertEquals(Arrays.asList(200L), Games.Leaderboards.getSubmittedScores("B"));

		mEvents.clear();
		// An empty batch still reports success exactly once.
		send();
		assertEquals(Arrays.asList("success"), mEvents);
	}

	@Test
	public void aFailedSubmissionFailsTheBatchOnceAllHaveAnswered() {
		// While offline, the stub answers each submission with NETWORK_ERROR, so no "sent" event
		// appears and the batch fails only once.
		Games.Leaderboards.setOffline(true);
		send(score(1, "A", 300), score(2, "B", 200));
		assertEquals(Arrays.asList("failed"), mEvents);
	}

	private void send(ScoreSender.ScoreDef... pScores) {
		new ScoreSender(otherDevice(), new PlayServiceManager.PlayServiceListener() {
			@Override public ArrayList<ScoreSender.ScoreDef> onGetScores() {
				return new ArrayList<>(Arrays.asList(pScores));
			}

			@Override public void onSubmitScore(int pId) {
				mEvents.add("sent " + pId);
			}

			@Override public void onUpdateState(PlayServiceManager.PlayServiceState pState) {
			}

			@Override public void onError(String pMessage) {
			}
		}, new ScoreSender.ScoreSenderResultCallback() {
			@Override public void onSuccess() {
				mEvents.add("success");
			}

			@Override public void onFailed() {
				mEvents.add("failed");
			}
		}).submit();
		// The stubs post their answers to the main looper, so the assertions only see events after
		// this idle time.
		Device.idle(0.1);
	}

	private static ScoreSender.ScoreDef score(int pId, String pLeaderboard, int pScore) {
		ScoreSender.ScoreDef score = new ScoreSender.ScoreDef();
		score.setId(pId);
		score.setMode(pLeaderboard);
		score.setScore(pScore);
		return score;
	}
}
