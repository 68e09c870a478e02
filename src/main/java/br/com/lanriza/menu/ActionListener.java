/*
 * Two callbacks: CheckBox calls onSelect when it is selected and onPickOut when it is unselected.
 */
package br.com.lanriza.menu;

public interface ActionListener {
	public void onSelect();
	public void onPickOut();
}
