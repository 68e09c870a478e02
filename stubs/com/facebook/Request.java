// Stand-in for the Facebook SDK 3.x Graph Request: nothing goes to Facebook. executeAsync keeps the
// request in memory (getExecutedRequests) and answers without error on the main looper; the "me"
// request answers with a user.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static final List<Request> sExecutedRequests = new ArrayList<Request>();

	private final String mGraphPath;
	private final Bundle mParameters;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mGraphPath = graphPath;
		mParameters = parameters;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", new Bundle(), HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted(new GraphUser() {
				}, response);
			}
		});
	}

	public void executeAsync() {
		sExecutedRequests.add(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCompleted(new Response());
			}
		});
	}

	/** Stand-in only: the graph path, e.g. "me/feed". */
	public String getGraphPath() {
		return mGraphPath;
	}

	/** Stand-in only: the parameters as sent. */
	public Bundle getParameters() {
		return mParameters;
	}

	/** Stand-in only: every request executed so far, oldest first. */
	public static List<Request> getExecutedRequests() {
		return new ArrayList<Request>(sExecutedRequests);
	}

	/** Stand-in only: forgets the executed requests. */
	public static void clearExecutedRequests() {
		sExecutedRequests.clear();
	}
}
