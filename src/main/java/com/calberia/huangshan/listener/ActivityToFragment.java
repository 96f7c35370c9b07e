package com.calberia.huangshan.listener;

import android.content.Intent;

/**
 * Lets an activity hand a function code, screenLandscape and result Intent over.
 */
public interface ActivityToFragment {
	//Called by the Activity
	public void executeResult(final int function, final int screenLandscape, final Intent data);
}
