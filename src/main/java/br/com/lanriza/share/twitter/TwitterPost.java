/*
 * Holds, process-wide, the authorization URL, listener and score that TwitterActivity reads in
 * onCreate, since they are not passed to it directly. It also builds the tweet text from a
 * localized template.
 */
package br.com.lanriza.share.twitter;

import br.com.lanriza.Strings;

public class TwitterPost {

	private static TwitterPost mInstance = null;
	private int mScore = 0;
	private String mUrl;
	private TwitterApp.TwListener mListener;

	public static TwitterPost getInstance() {
		if (mInstance == null) {
			mInstance = new TwitterPost();
		}

		return mInstance;
	}

	public void setListener(TwitterApp.TwListener pListener) {
		mListener = pListener;
	}

	public void setUrl(String pUrl) {
		mUrl = pUrl;
	}

	public String getUrl() {
		return mUrl;
	}

	public TwitterApp.TwListener getListener() {
		return mListener;
	}

	public int getScore() {
		return mScore;
	}

	public void setScore(int pScore) {
		mScore = pScore;
	}

	/**
	 * A pScore of 0 falls back to the stored score. After setScore(50), getMessage(0) puts 50 in
	 * the <SCORE> slot, while getMessage(30) uses 30.
	 */
	public String getMessage(int pScore) {
		return Strings.TWITTER_MESSAGE.getString().replaceAll("<SCORE>", String.valueOf(pScore == 0 ? getScore() : pScore)).replaceAll("<STORE>", "Google Play")
				.replaceAll("<LINK>", "http://tinyurl.com/mksnh3n");
	}

}
