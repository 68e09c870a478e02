// Stand-in for the Scoreloop SDK's leaderboard: loads a range (page) of the in-memory server's
// ranking for a mode and a search list. A range starts at a rank and holds up to the range length.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

public class ScoresController extends RequestController {
	private int mRangeLength = 25;
	private int mMode = 0;
	private SearchList mSearchList = SearchList.getGlobalScoreSearchList();
	private int mFirstRank = 1;
	private int mTotal = 0;
	private List<Score> mScores = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setRangeLength(int rangeLength) {
		mRangeLength = rangeLength;
	}

	public void setMode(Integer mode) {
		mMode = mode;
	}

	public void setSearchList(SearchList searchList) {
		mSearchList = searchList;
	}

	public List<Score> getScores() {
		return mScores;
	}

	public boolean hasPreviousRange() {
		return mFirstRank > 1;
	}

	public boolean hasNextRange() {
		return mFirstRank - 1 + mScores.size() < mTotal;
	}

	public void loadRangeAtRank(final int rank) {
		send(new Request() {
			@Override
			public void run() {
				load(rank);
			}
		});
	}

	public void loadNextRange() {
		loadRangeAtRank(mFirstRank + mRangeLength);
	}

	public void loadPreviousRange() {
		loadRangeAtRank(Math.max(1, mFirstRank - mRangeLength));
	}

	/** The range (page) that holds the user's rank; the first one when the user has no score. */
	public void loadRangeForUser(final User user) {
		send(new Request() {
			@Override
			public void run() {
				final List<Score> ranking = Server.ranking(mMode, mSearchList);
				int index = 0;
				for (int i = 0; i < ranking.size(); i++) {
					if (ranking.get(i).getUser().equals(user)) {
						index = i;
						break;
					}
				}
				load(index / mRangeLength * mRangeLength + 1);
			}
		});
	}

	private void load(int rank) {
		final List<Score> ranking = Server.ranking(mMode, mSearchList);
		mTotal = ranking.size();
		mFirstRank = rank;
		mScores = new ArrayList<Score>(ranking.subList(Math.min(rank - 1, mTotal), Math.min(rank - 1 + mRangeLength, mTotal)));
	}
}
