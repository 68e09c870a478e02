/*
 * Defines a fixed set of named themes as constants, each holding nothing but its name string.
 */
package br.com.lanriza.game;

public abstract class ThemeManager
{

	// ===========================================================
	// Constants
	// ===========================================================

	public static final Theme THEME_DEFAULT = new Theme("default");
	public static final Theme THEME_LAVA = new Theme("lava");

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static class Theme
	{
		private final String mName;

		/**
		 * The constructor is private, so the two constants above are the only Theme instances.
		 */
		private Theme(final String pName)
		{
			this.mName = pName;
		}

		public String getName()
		{
			return this.mName;
		}
	}

}
