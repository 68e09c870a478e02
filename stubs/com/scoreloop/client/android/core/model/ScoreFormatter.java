// Stand-in for the Scoreloop SDK's score formatter: the result as a whole number, e.g. "1500".
package com.scoreloop.client.android.core.model;

public class ScoreFormatter {
	public static String format(Score score) {
		return String.valueOf(score.getResult().intValue());
	}
}
