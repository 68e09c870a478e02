// Stand-in for the Scoreloop SDK's user controller: loads the user's record from the in-memory
// server, or submits its login, e-mail address and assigned picture there. A submission the server
// refuses fails with a RequestControllerException whose details say why.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

public class UserController extends RequestController {
	private User mUser = Session.getCurrentSession().getUser();

	public UserController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setUser(User user) {
		mUser = user;
	}

	public User getUser() {
		return mUser;
	}

	public void loadUser() {
		send(new Request() {
			@Override
			public void run() {
				Server.load(mUser);
			}
		});
	}

	public void submitUser() {
		send(new Request() {
			@Override
			public void run() throws Exception {
				final int details = Server.validate(mUser);
				if (details != 0) {
					throw new RequestControllerException(details);
				}
				Server.store(mUser);
			}
		});
	}
}
