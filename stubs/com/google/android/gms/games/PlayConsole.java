// Stand-in for the game's setup on Play games services' servers (made in the Play Console): the
// app id the manifest must carry and the game's achievements, as the service knows them.
package com.google.android.gms.games;

public final class PlayConsole {
	public static final String APP_ID = "802391746215";

	/** Achievement ids with their total steps; 0 marks a standard (not incremental) achievement. */
	public static final Object[][] ACHIEVEMENTS = {
			{ "CgkI-lanriza-ach-01", 0 }, { "CgkI-lanriza-ach-02", 0 }, { "CgkI-lanriza-ach-03", 0 },
			{ "CgkI-lanriza-ach-04", 0 }, { "CgkI-lanriza-ach-05", 0 }, { "CgkI-lanriza-ach-06", 0 },
			{ "CgkI-lanriza-ach-07", 0 }, { "CgkI-lanriza-ach-08", 500 }, { "CgkI-lanriza-ach-09", 0 },
			{ "CgkI-lanriza-ach-10", 250 }, { "CgkI-lanriza-ach-11", 0 }, { "CgkI-lanriza-ach-12", 0 },
			{ "CgkI-lanriza-ach-13", 450 }, { "CgkI-lanriza-ach-14", 1800 }, { "CgkI-lanriza-ach-15", 4500 },
			{ "CgkI-lanriza-ach-16", 0 }, { "CgkI-lanriza-ach-17", 0 }, { "CgkI-lanriza-ach-18", 2000 },
			{ "CgkI-lanriza-ach-19", 1000 }, { "CgkI-lanriza-ach-20", 0 }, { "CgkI-lanriza-ach-21", 0 },
			{ "CgkI-lanriza-ach-22", 0 }, { "CgkI-lanriza-ach-23", 0 }, { "CgkI-lanriza-ach-24", 0 },
			{ "CgkI-lanriza-ach-25", 0 } };

	private PlayConsole() {
	}
}
