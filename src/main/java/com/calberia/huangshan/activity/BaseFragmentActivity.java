/*
 * Shared parent for the app's fragment screens. Its only added behaviour is forwarding activity
 * results to every fragment the support fragment manager currently holds.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * Base of the app's screens. It sets no content view: subclasses call requestWindowFeature and
 * setContentView themselves after super.onCreate.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Also hands the result to every fragment, so a fragment sees results of requests its
	 * activity started.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// getFragments() can return null when no fragment was ever added, and its list can hold
		// null slots, hence both checks.
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
