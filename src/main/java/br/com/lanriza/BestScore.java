package br.com.lanriza;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class that is responsible for saving the best score of each mode.
 * 
 */
public abstract class BestScore
{
	/**
	 * Every mode shares this preferences file. The key is the Difficulty ordinal as text, e.g. "0"
	 * or "1", so reordering the Difficulty constants would attach saved scores to other modes.
	 */
	private static final String PREFS = "layout_prefs";

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////

	private BestScore()
	{
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Set the value of the best score associated with the chosen mode, if it is higher than the one already saved.
	 * 
	 * @param pContext
	 *            Context is an interface for global information about an application environment
	 * @param pDifficulty
	 *            mode chosen by the user
	 * @param pValue
	 *            score corresponding to the mode taken
	 */
	public static final void set(final Context pContext, final Difficulty pDifficulty, final int pValue)
	{
		// Only a strictly higher score is written. Equal, lower or negative values, and null
		// arguments, leave the stored value as it is.
		if ((pDifficulty != null) && (pContext != null) && (pValue > BestScore.get(pContext, pDifficulty)))
		{
			final SharedPreferences aPrefs = pContext.getSharedPreferences(BestScore.PREFS, Context.MODE_PRIVATE);
			final SharedPreferences.Editor aEditor = aPrefs.edit();

			// Set the best score of each mode in preferences
			aEditor.putInt(pDifficulty.ordinal() + "", pValue).commit();
		}
	}

	/**
	 * Returns the best score saved for the associated mode.
	 * 
	 * @param pContext
	 *            Context is an interface for global information about an application environment
	 * @param pDifficulty
	 *            mode chosen by the user
	 * @return the best score of the mode, or 0 if none was saved
	 */
	public static final int get(final Context pContext, final Difficulty pDifficulty)
	{
		// Guard against null arguments
		if ((pDifficulty != null) && (pContext != null))
		{
			// Loads the current "SharedPreferences"
			final SharedPreferences aPrefs = pContext.getSharedPreferences(BestScore.PREFS, Context.MODE_PRIVATE);

			// Same key format as set(); a mode with no saved score reads as 0.
			return aPrefs.getInt(pDifficulty.ordinal() + "", 0);
		}

		return 0;
	}
}
