// Stand-in for the Scoreloop SDK's score submission: the score is kept by the in-memory server for
// the session user, and each submission gets its own answer.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Server;

public class ScoreController extends RequestController {
	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	public void submitScore(final Score score) {
		send(new Request() {
			@Override
			public void run() throws Exception {
				Server.submit(score);
			}
		});
	}
}
