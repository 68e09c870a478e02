package br.com.lanriza.menu;

/**
 * Single callback for a back action.
 */
public interface BackButtonListener {
	public void onBack();
}
