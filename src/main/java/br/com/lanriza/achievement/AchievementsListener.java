/*
 * Callback the manager fires when setCompleted marks an achievement completed.
 */
package br.com.lanriza.achievement;

public interface AchievementsListener {

    public void onCompleted(Achievement pAchievement);

}
