package com.calberia.huangshan.listener;

public interface DialogDismissListener {
	void onDialogEvents(int whichCase, int whichEvent);
}
