/*
 * A one-way flag that starts false and stays true once set.
 */
package br.com.lanriza.share.scoreloop;

public class State {
    private boolean mIsCompleted = false;

    public void setCompleted(){
        this.mIsCompleted = true;
    }

    public boolean isCompleted(){
        return this.mIsCompleted;
    }
}
