package br.com.lanriza;

import android.content.Context;
import android.content.Intent;

public class MyIntent extends Intent {
    /**
     * Starts pClass in a new task, always a separate one (multiple task), which also allows
     * starting it from a non-activity context.
     */
    public MyIntent(Context pContext, Class<?> pClass) {
		super(pContext, pClass);
		setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
