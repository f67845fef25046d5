/*
 * Drives the feedback screen through its title bar's right button twice. The first press, with no
 * text, must show the check_insert_null toast and leave the screen open. The second press, with
 * text typed, must bring the success toast and finish the activity.
 */
package com.norrovan.ma.yxy.qiater;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Feedback (FeedBackActivity): the title bar's submit button posts the text to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Before
	public void setUp() {
		AppHost.server();
	}

	@Test
	public void emptyTextIsRefusedAndATextReachesTheServer() throws Exception {
		final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		feedback.findViewById(R.id.title_right).performClick();
		// Runs the main looper's queued tasks, so any toast the click posts is shown before the
		// latest toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals(feedback.getString(R.string.check_insert_null), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.feedback_content)).setText("收藏列表希望能按时间排序");
		feedback.findViewById(R.id.title_right).performClick();
		// Both conditions must hold together: the toast alone would also pass if the screen stayed
		// open.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "提交成功！".equals(ShadowToast.getTextOfLatestToast()) && feedback.isFinishing();
			}
		});
	}
}
