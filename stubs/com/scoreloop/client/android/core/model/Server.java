// Stand-in for the Scoreloop game server, which is gone (it is no part of the SDK's API): keeps in
// memory the players, their profiles and pictures, the scores submitted and the awards achieved,
// and ranks the scores for ScoresController. The controllers call it; the members marked
// "stand-in only" are for tests.
package com.scoreloop.client.android.core.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Server {
	/** Details of a refused profile (RequestControllerException.hasDetail). */
	public static final int LOGIN_INVALID = 1;
	public static final int LOGIN_TOO_SHORT = 2;
	public static final int LOGIN_TAKEN = 4;
	public static final int EMAIL_INVALID = 8;
	public static final int EMAIL_TAKEN = 16;

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private static final List<User> sUsers = new ArrayList<User>();
	private static final List<Score> sScores = new ArrayList<Score>();
	private static final Map<String, Set<String>> sAwards = new HashMap<String, Set<String>>();
	private static int sFailures;

	private Server() {
	}

	/** Stand-in only: forgets everything, and the next session signs in as a new player. */
	public static void reset() {
		sUsers.clear();
		sScores.clear();
		sAwards.clear();
		sFailures = 0;
		Session.sCurrentSession = null;
	}

	/** Registers a player (the session's own player is registered as "Player"; tests add others). */
	public static User addPlayer(String login, String emailAddress) {
		final User record = new User(String.valueOf(sUsers.size() + 1), login, emailAddress);
		sUsers.add(record);
		return copy(record);
	}

	/** Stand-in only: a score of another player, submitted now. */
	public static void addScore(User user, int mode, double result) {
		final Score score = new Score(result, null);
		score.setMode(mode);
		add(score, record(user));
	}

	/** Stand-in only: every score submitted, oldest first. */
	public static List<Score> getScores() {
		final List<Score> scores = new ArrayList<Score>();
		for (Score score : sScores) {
			scores.add(copy(score, null));
		}
		return scores;
	}

	/** Stand-in only: the identifiers of the awards the user has achieved. */
	public static Set<String> getAwards(User user) {
		final Set<String> awards = sAwards.get(user.mIdentifier);
		return awards == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(awards);
	}

	/** Stand-in only: the next given number of score submissions fail, as when the network drops. */
	public static void failSubmissions(int count) {
		sFailures = count;
	}

	public static void submit(Score score) throws IOException {
		if (sFailures > 0) {
			sFailures--;
			throw new IOException("No network");
		}
		add(score, record(Session.getCurrentSession().getUser()));
	}

	/**
	 * Each player's best score in the mode and search list, highest first (the earlier one first
	 * on a tie), ranked from 1.
	 */
	public static List<Score> ranking(int mode, SearchList searchList) {
		final long since = searchList.mKind == SearchList.TWENTY_FOUR_HOURS ? System.currentTimeMillis() - DAY_MILLIS : Long.MIN_VALUE;
		final List<Score> best = new ArrayList<Score>();
		for (Score score : sScores) {
			if (score.getMode() != mode || score.mTime < since) {
				continue;
			}
			Score other = null;
			for (Score b : best) {
				if (b.mUser == score.mUser) {
					other = b;
				}
			}
			if (other == null) {
				best.add(score);
			} else if (score.getResult() > other.getResult()) {
				best.set(best.indexOf(other), score);
			}
		}
		Collections.sort(best, new Comparator<Score>() {
			@Override
			public int compare(Score a, Score b) {
				final int c = Double.compare(b.getResult(), a.getResult());
				return c != 0 ? c : Long.compare(a.mTime, b.mTime);
			}
		});
		final List<Score> ranking = new ArrayList<Score>();
		for (int i = 0; i < best.size(); i++) {
			ranking.add(copy(best.get(i), i + 1));
		}
		return ranking;
	}

	/** Copies the user's record into the client's user. */
	public static void load(User user) {
		final User record = record(user);
		user.mLogin = record.mLogin;
		user.mEmailAddress = record.mEmailAddress;
		user.mImageUrl = record.mImageUrl;
	}

	/**
	 * What the server refuses in the changed fields: a login shorter than 3 characters, one with
	 * characters other than letters, digits, '_', '-' and '.', or one another player has; an
	 * e-mail address not of the form name@host.domain, or one another player has. 0 when none.
	 */
	public static int validate(User user) {
		final User record = record(user);
		int details = 0;
		final String login = user.mLogin == null ? "" : user.mLogin;
		if (!login.equals(record.mLogin)) {
			if (login.length() < 3) {
				details |= LOGIN_TOO_SHORT;
			} else if (!login.matches("[A-Za-z0-9_.-]+")) {
				details |= LOGIN_INVALID;
			}
			for (User other : sUsers) {
				if (other != record && login.equalsIgnoreCase(other.mLogin)) {
					details |= LOGIN_TAKEN;
				}
			}
		}
		final String email = user.mEmailAddress;
		if (email != null && !email.equals(record.mEmailAddress)) {
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				details |= EMAIL_INVALID;
			}
			for (User other : sUsers) {
				if (other != record && email.equalsIgnoreCase(other.mEmailAddress)) {
					details |= EMAIL_TAKEN;
				}
			}
		}
		return details;
	}

	/** Stores the client's login, e-mail address and assigned picture in the user's record. */
	public static void store(User user) throws IOException {
		final User record = record(user);
		record.mLogin = user.mLogin;
		record.mEmailAddress = user.mEmailAddress;
		if (user.mImage != null) {
			final File file = File.createTempFile("scoreloop-user-" + record.mIdentifier + "-", ".img");
			file.deleteOnExit();
			final FileOutputStream out = new FileOutputStream(file);
			out.write(user.mImage.getData());
			out.close();
			record.mImageUrl = file.toURI().toString();
			user.mImageUrl = record.mImageUrl;
			user.mImage = null;
		}
	}

	public static List<Achievement> achievements(User user) {
		final List<Achievement> achievements = new ArrayList<Achievement>();
		for (String identifier : getAwards(user)) {
			achievements.add(new Achievement(new Award(identifier), true));
		}
		return achievements;
	}

	public static Achievement unachieved(String identifier) {
		return new Achievement(new Award(identifier), false);
	}

	/** Records an achieved award for the session's player. */
	public static void submit(Achievement achievement) {
		if (achievement.isAchieved()) {
			addAward(Session.getCurrentSession().getUser(), achievement.getAward().getIdentifier());
		}
	}

	/** Stand-in only when called from a test: an award the user has achieved. */
	public static void addAward(User user, String identifier) {
		Set<String> awards = sAwards.get(user.mIdentifier);
		if (awards == null) {
			awards = new LinkedHashSet<String>();
			sAwards.put(user.mIdentifier, awards);
		}
		awards.add(identifier);
	}

	private static void add(Score score, User record) {
		final Score stored = new Score(score.getResult(), null);
		stored.setMode(score.getMode());
		stored.mUser = record;
		stored.mTime = System.currentTimeMillis();
		sScores.add(stored);
	}

	private static User record(User user) {
		for (User record : sUsers) {
			if (record.equals(user)) {
				return record;
			}
		}
		throw new IllegalArgumentException("No such user: " + user.mIdentifier);
	}

	private static User copy(User record) {
		final User user = new User(record.mIdentifier, record.mLogin, record.mEmailAddress);
		user.mImageUrl = record.mImageUrl;
		return user;
	}

	private static Score copy(Score stored, Integer rank) {
		final Score score = new Score(stored.getResult(), null);
		score.setMode(stored.getMode());
		score.mUser = copy(stored.mUser);
		score.mRank = rank;
		score.mTime = stored.mTime;
		return score;
	}
}
