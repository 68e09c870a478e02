package br.com.lanriza;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialog builder of the rate dialog on newer Android versions: an AlertDialog.Builder whose
 * title, icon, message and buttons are set by the caller.
 */
public class QustomDialogBuilder extends AlertDialog.Builder {

	public QustomDialogBuilder(Context pContext) {
		super(pContext);
	}
}
