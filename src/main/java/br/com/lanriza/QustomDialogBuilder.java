package br.com.lanriza;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * AlertDialog.Builder with its own title area: the icon and a coloured title over a coloured
 * divider line. Title, icon and message go into these views instead of the standard ones.
 */
public class QustomDialogBuilder extends AlertDialog.Builder {
	/**
	 * Colour of the title text and of the divider under it.
	 */
	private static final int TITLE_COLOR = Color.rgb(255, 140, 0);

	private final ImageView mIconView;
	private final TextView mTitleView;
	private final TextView mMessageView;

	/**
	 * Constructor.
	 * @param pContext context.
	 */
	public QustomDialogBuilder(Context pContext) {
		super(pContext);
		// Converts 10 dp to pixels, e.g. 15 px at density 1.5.
		final int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, pContext.getResources().getDisplayMetrics());

		mIconView = new ImageView(pContext);
		mIconView.setVisibility(View.GONE);

		mTitleView = new TextView(pContext);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mTitleView.setTextColor(TITLE_COLOR);
		mTitleView.setPadding(p, 0, 0, 0);

		final LinearLayout titleRow = new LinearLayout(pContext);
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		titleRow.setPadding(p, p, p, p);
		titleRow.addView(mIconView);
		titleRow.addView(mTitleView);

		// The divider is 2 dp high, e.g. 3 px at density 1.5.
		final View divider = new View(pContext);
		divider.setBackgroundColor(TITLE_COLOR);
		divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, p / 5)));

		final LinearLayout titleArea = new LinearLayout(pContext);
		titleArea.setOrientation(LinearLayout.VERTICAL);
		titleArea.addView(titleRow);
		titleArea.addView(divider);
		setCustomTitle(titleArea);

		mMessageView = new TextView(pContext);
		mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mMessageView.setPadding(p, p, p, p);
		setView(mMessageView);
	}

	@Override
	public AlertDialog.Builder setTitle(CharSequence pTitle) {
		mTitleView.setText(pTitle);
		return this;
	}

	@Override
	public AlertDialog.Builder setMessage(CharSequence pMessage) {
		mMessageView.setText(pMessage);
		return this;
	}

	@Override
	public AlertDialog.Builder setIcon(int pIconId) {
		mIconView.setImageResource(pIconId);
		mIconView.setVisibility(View.VISIBLE);
		return this;
	}
}
