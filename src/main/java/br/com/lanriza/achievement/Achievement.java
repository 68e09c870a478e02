/*
 * Holds one achievement's state: an id and a text identifier, a sort index, a completion flag, two
 * text pairs for English and Brazilian Portuguese, a type, progress as current against total, and
 * the points it is worth. Every field starts at zero, false or empty. Progress and the flag are
 * kept apart: addCurrent and setCurrent only move the counter, and update sets the flag. A fresh
 * object reads as 0 of 0, so calling update on it completes it at once.
 */
package br.com.lanriza.achievement;

public class Achievement {

    private int mId = 0;
    private String mPsid = "";

    private int mIndex = 0;
    private boolean mCompleted = false;

    // English
    private String mEnT = "";
    private String mEnD = "";

    // Brazilian Portuguese
    private String mBrT = "";
    private String mBrD = "";


    private String mType = "";

    /**
     * Progress counter. addCurrent and setCurrent change it without capping it at total and
     * without touching the completed flag, so 12 of 10 can be stored.
     */
    private int mCurrent = 0;
    private int mTotal = 0;

    /**
     * Points this entry is worth. The manager adds them to its sum only while the entry is
     * completed.
     */
    private int mPoints = 0;

    public int getId() {
        return mId;
    }

    public void setId(int pId) {
        mId = pId;
    }

    public String getPsid() {
        return mPsid;
    }

    public void setPsid(String pPsid) {
        mPsid = pPsid;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int pIndex) {
        mIndex = pIndex;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public void setCompleted(boolean pIsCompleted) {
        mCompleted = pIsCompleted;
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

    public String getType() {
        return mType;
    }

    public void setType(String pType) {
        mType = pType;
    }

    public int getCurrent() {
        return mCurrent;
    }

    public void addCurrent(int pValue) {
        mCurrent += pValue;
    }

    public void setCurrent(int pCurrent) {
        mCurrent = pCurrent;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int pTotal) {
        mTotal = pTotal;
    }

    public int getPoints() {
        return mPoints;
    }

    public void setPoints(int pPoints) {
        mPoints = pPoints;
    }

    /**
     * Completes once current reaches total: 10 of 10 completes. It never clears a completed flag.
     */
    public void update() {
        if (!mCompleted && mCurrent >= mTotal)
            mCompleted = true;
    }
}
