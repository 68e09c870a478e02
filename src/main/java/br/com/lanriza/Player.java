package br.com.lanriza;

/**
 * One row of the local scoreboard: a name and its score.
 */
public class Player {
	private String mName;
	private int mScore;

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}

	public int getScore() {
		return mScore;
	}

	public void setScore(int pScore) {
		mScore = pScore;
	}
}
