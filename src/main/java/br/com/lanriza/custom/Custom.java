/*
 * Mutable record for one upgrade entry, holding an id, a sort index, a group id, an enabled flag,
 * four text fields and a points cost. CustomManager reads and writes it as XML, storing the four
 * texts under the tags en_t, en_d, br_t and br_d.
 */
package br.com.lanriza.custom;

public class Custom {
	
	private int mId = 0;
	/**
	 * CustomManager.queue orders items by this value, and only positive values that differ between
	 * items get sorted.
	 */
	private int mIndex = 0;
	private int mGroupId = 0;
	private boolean mEnabled = false;
	private String mEnT = "";
	private String mEnD = "";
	private String mBrT = "";
	private String mBrD = "";
	/**
	 * A cost compared against the player's achievement points: above the points, the item is
	 * disabled on load.
	 */
	private int mPoints = 0;
	
	public int getId() {
		return mId;
	}
	
	public void setId(int pId) {
		mId = pId;
	}

	public int getIndex() {
		return mIndex;
	}
	
	public void setIndex(int pIndex) {
		mIndex = pIndex;
	}
	
	public int getGroupId() {
		return mGroupId;
	}
	
	public void setGroupId(int pGroupId) {
		mGroupId = pGroupId;
	}
	
	public boolean isEnabled() {
		return mEnabled;
	}
	
	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
	}
	
	public String getEnT() {
		return mEnT;
	}
	
	public void setEnT(String pEnT) {
		mEnT = pEnT;
	}
	
	public String getEnD() {
		return mEnD;
	}
	
	public void setEnD(String pEnD) {
		mEnD = pEnD;
	}
	
	public String getBrT() {
		return mBrT;
	}
	
	public void setBrT(String pBrT) {
		mBrT = pBrT;
	}
	
	public String getBrD() {
		return mBrD;
	}
	
	public void setBrD(String pBrD) {
		mBrD = pBrD;
	}
	
	public int getPoints() {
		return mPoints;
	}
	
	public void setPoints(int pPoints) {
		mPoints = pPoints;
	}
	
}
