/*
 * Seeds local scores for two difficulties and opens the scoreboard with the inGameEasy extra. The
 * test reads the rank list through its adapter, switches the mode spinner and reads the list
 * again. rows() joins each row's score with the name only where no medal is shown.
 */
package br.com.lanriza.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lanriza.Device;
import br.com.lanriza.Difficulty;
import br.com.lanriza.R;
import br.com.lanriza.database.DataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardActivityTest {

	@Test
	public void listsTheChosenDifficultysScoresHighestFirstWithMedalsForTheFirstThree() {
		// The easy scores are saved out of order (100, 300, 200) and are expected back as 300 200
		// 100, so the list sorts highest first. Each of these rows carries a medal, so no name
		// follows the scores.
		for (int score : new int[] { 100, 300, 200 }) {
			DataBase.getInstance().saveNoNameScore(score, Difficulty.EASY);
		}
		for (int score : new int[] { 600, 700, 800, 900 }) {
			DataBase.getInstance().saveNoNameScore(score, Difficulty.NORMAL);
		}
		final ScoreBoardActivity activity = Robolectric.buildActivity(ScoreBoardActivity.class,
				new Intent().putExtra("inGameEasy", true)).setup().get();
		Device.idle(0.1);
		assertEquals("300 200 100 ", rows(activity));

		((Spinner) activity.findViewById(R.id.LocalSpinnerModes)).setSelection(1);
		Device.idle(0.1);
		// Spinner position 1 shows the four normal scores. The first three carry medals, so only
		// the fourth row adds its name, "4. no_name".
		assertEquals("900 800 700 600 4. no_name", rows(activity));
	}

	/** Each row's score, and its name where it has no medal (a medal is shown on the first three). */
	private static String rows(ScoreBoardActivity pActivity) {
		final ListView list = (ListView) pActivity.findViewById(R.id.lvRanking);
		String rows = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter build a fresh row for each position.
			final View row = list.getAdapter().getView(i, null, list);
			final boolean medal = row.findViewById(R.id.ivPlayerMedal).getVisibility() == View.VISIBLE;
			rows += ((TextView) row.findViewById(R.id.tvPlayerScore)).getText() + " "
					+ (medal ? "" : ((TextView) row.findViewById(R.id.tvPlayerName)).getText());
		}
		return rows;
	}
}
