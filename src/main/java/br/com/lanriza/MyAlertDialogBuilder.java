/*
 * Builds alert dialogs that show their message in their own TextView: centered, white, 16sp text
 * with 10dp padding on every side. That view is set as the dialog's content, and setMessage writes
 * into it instead of the builder's standard message area.
 */
package br.com.lanriza;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Personalized AlertDialog.Builder.
 */
public class MyAlertDialogBuilder extends AlertDialog.Builder {
	private final TextView mTextView;
	
	/**
	 * Constructor.
	 * @param pContext context.
	 */
	public MyAlertDialogBuilder(Context pContext) {
		super(pContext);
		mTextView = new TextView(pContext);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTextView.setTextColor(Color.WHITE);
		// Converts 10 dp to pixels for this screen. For example, a density of 2.0 gives 20 px.
		final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, pContext.getResources().getDisplayMetrics());
		mTextView.setPadding(padding, padding, padding, padding);
		setView(mTextView);
	}
	
	@Override
	public AlertDialog.Builder setMessage(CharSequence pMessage) {
		mTextView.setText(pMessage);
		// Returns this builder so that chained calls keep working on it.
		return this;
	}
}
