// Stand-in for the Scoreloop SDK's session: the device's player, signed in to the in-memory server
// (model.Server) from the first call.
package com.scoreloop.client.android.core.model;

public class Session {
	static Session sCurrentSession;

	private final User mUser;
	private final TermsOfService mTermsOfService = new TermsOfService();

	private Session(User user) {
		mUser = user;
	}

	public static Session getCurrentSession() {
		if (sCurrentSession == null) {
			sCurrentSession = new Session(Server.addPlayer("Player", null));
		}
		return sCurrentSession;
	}

	public User getUser() {
		return mUser;
	}

	public TermsOfService getUsersTermsOfService() {
		return mTermsOfService;
	}
}
