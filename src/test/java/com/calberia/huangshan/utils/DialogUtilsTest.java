package com.calberia.huangshan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.listener.DialogDismissListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

	@Test
	public void dialogsReportTheirEventCodes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> events = new ArrayList<String>();
		DialogDismissListener listener = new DialogDismissListener() {
			@Override
			public void onDialogEvents(int whichCase, int whichEvent) {
				events.add(whichCase + ":" + whichEvent);
			}
		};
		DialogUtils.showSelectPictureDialog(activity, listener, 7);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		DialogUtils.showSelectPictureDialog(activity, listener, 7);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		DialogUtils.showSinglePictureDialog(activity, listener, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		DialogUtils.showSinglePictureDialog(activity, listener, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// album 1, camera 2; confirm 1, cancel 0
		assertEquals("[7:1, 7:2, 2:1, 2:0]", events.toString());
	}

	@Test
	public void exitFinishesAddedActivities() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyApplication.getInstance().addActivity(activity);
		MyApplication.getInstance().exit();
		assertTrue(activity.isFinishing());
	}
}
