package br.com.lanriza.menu;

/**
 * Single callback for a back action; it takes no arguments and returns nothing.
 */
public interface BackButtonListener {
	public void onBack();
}
