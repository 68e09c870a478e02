// Stand-in for the Scoreloop SDK's achievements list: loads from the in-memory server the awards a
// user has achieved. The server has no list of the game's awards, so any identifier names one: an
// award not achieved yet is handed out unachieved.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

public class AchievementsController extends RequestController {
	private User mUser = Session.getCurrentSession().getUser();
	private List<Achievement> mAchievements = new ArrayList<Achievement>();

	public AchievementsController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setUser(User user) {
		mUser = user;
	}

	/** Nothing to do: there is no local copy to sync, the server's list is loaded each time. */
	public void setForceInitialSync(boolean forceInitialSync) {
	}

	public void loadAchievements() {
		send(new Request() {
			@Override
			public void run() {
				mAchievements = Server.achievements(mUser);
			}
		});
	}

	public List<Achievement> getAchievements() {
		return mAchievements;
	}

	public Achievement getAchievementForAwardIdentifier(String identifier) {
		for (Achievement achievement : mAchievements) {
			if (achievement.getAward().getIdentifier().equals(identifier)) {
				return achievement;
			}
		}
		final Achievement achievement = Server.unachieved(identifier);
		mAchievements.add(achievement);
		return achievement;
	}
}
