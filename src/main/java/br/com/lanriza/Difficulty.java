package br.com.lanriza;

/**
 * Game difficulty. The ordinal is what the database and the preferences store (0 is EASY, 1 is
 * NORMAL), so the order of the constants must not change.
 */
public enum Difficulty {
	EASY,
	NORMAL
}
