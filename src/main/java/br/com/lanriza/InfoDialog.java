/*
 * Builds an info alert whose title and message are chosen by a message code, creates the dialog
 * once in the constructor, and on show caps its window width at 700 pixels when the display width
 * taken from Global is at least 700.
 */
package br.com.lanriza;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

public class InfoDialog extends AlertDialog.Builder {

	public static final int MESSAGE_HOW_TO_PLAY  = 0;
	public static final int MESSAGE_ACHIEVEMENTS = 1;
	public static final int MESSAGE_UPGRADES     = 2;
	
	private final AlertDialog mAlertDialog;
	private final int mWidth;
	
	public InfoDialog(Context pContext, Global pGlobal, int pMessage) {
		super(pContext);
		setIcon(android.R.drawable.ic_dialog_info);
		String title   = Strings.HOW_TO_PLAY_TITLE.getString();
		String message = Strings.HOW_TO_PLAY_MESSAGE.getString();
		// Any other value shows the how-to-play text.
		switch (pMessage) {
			case MESSAGE_ACHIEVEMENTS:
				title   = Strings.ACHIEVEMENTS.getString();
				message = Strings.ACHIEVEMENTS_INFO.getString();
				break;
			case MESSAGE_UPGRADES:
				title   = Strings.UPGRADES.getString();
				message = Strings.UPGRADES_INFO.getString();
				break;
			default:
				break;
		}
		setTitle(title);
		setMessage(message);		
		setPositiveButton("Ok", null);
		mAlertDialog = create();
		mWidth = pGlobal.DISPLAY_WIDTH;
	}
	
	@Override
	public AlertDialog show() {
		// The dialog is shown before resizing, so the attributes copied next are those of its live
		// window.
		mAlertDialog.show();
		if (mWidth >= 700) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(mAlertDialog.getWindow().getAttributes());
			params.width = 700;
			mAlertDialog.getWindow().setAttributes(params);
		}
		return mAlertDialog;
	}
}
