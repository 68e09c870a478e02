// Stand-in for the Scoreloop SDK's achievement submission: an achieved award is recorded by the
// in-memory server for the session user.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Server;

public class AchievementController extends RequestController {
	private Achievement mAchievement;

	public AchievementController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setAchievement(Achievement achievement) {
		mAchievement = achievement;
	}

	public void submitAchievement() {
		send(new Request() {
			@Override
			public void run() {
				Server.submit(mAchievement);
			}
		});
	}
}
