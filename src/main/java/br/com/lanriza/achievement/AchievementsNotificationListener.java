/*
 * Callback interface that signals a dismissal through its single method, onDismiss.
 */
package br.com.lanriza.achievement;

public interface AchievementsNotificationListener {
    public void onDismiss();
}
