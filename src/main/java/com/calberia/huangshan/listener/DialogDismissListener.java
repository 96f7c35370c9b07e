/*
 * Implemented by callers of the DialogUtils dialogs and CommonUtils.showExitDialog, which call it
 * once per choice.
 */
package com.calberia.huangshan.listener;

/**
 * Answer of a dialog: whichCase is the caller's own tag, whichEvent the choice (see DialogUtils).
 */
public interface DialogDismissListener {
	void onDialogEvents(int whichCase, int whichEvent);
}
