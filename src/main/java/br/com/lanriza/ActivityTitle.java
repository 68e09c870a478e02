/*
 * Builds a title bar label: bold white text with a black shadow, drawn over the platform's title
 * bar background and padded inside.
 */
package br.com.lanriza;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

public class ActivityTitle extends TextView {

	public ActivityTitle(Context context, String title) {
		super(context);

		setText(title);
		setTextColor(Color.WHITE);
		// A zero offset with radius 2 spreads the black shadow evenly around the letters.
		setShadowLayer(2, 0, 0, Color.BLACK);
		setBackgroundDrawable(getResources().getDrawable(android.R.drawable.title_bar));
		setTypeface(Typeface.DEFAULT_BOLD);
		setPadding(6, 4, 4, 4);
	}

}
