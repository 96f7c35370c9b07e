package com.calberia.huangshan.listener;

import android.content.Intent;

/**
 * Lets an activity hand a function code, screeLandscape and result Intent over.
 */
public interface ActivityToFragment {
	//Called by the Activity
	public void executeResult(final int function, final int screeLandscape, final Intent data);
}
