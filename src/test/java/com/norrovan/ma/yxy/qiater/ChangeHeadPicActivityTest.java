/*
 * Signs in, opens the me tab, taps the head icon and builds ChangeHeadPicActivity from the intent
 * that tap started. The test answers the album button's ACTION_PICK with a generated 800×600 PNG
 * and waits for the activity to finish. It then checks the result code, the avatar URL stored in
 * preferences, and that the user info fetched through UserModelCenter reports the same avatar.
 */
package com.norrovan.ma.yxy.qiater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ModelCenterTest;
import com.norrovan.ma.yxy.qiater.business.UserModelCenter;
import com.norrovan.ma.yxy.qiater.fragment.MeTab;
import com.norrovan.ma.yxy.qiater.models.PersonInfoDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new head picture (ChangeHeadPicActivity), opened from the me tab's head.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeHeadPicActivityTest {

	@Before
	public void setUp() {
		AppHost.server();
		MeTab.reset();
	}

	@Test
	public void pickedPictureIsUploadedAndBecomesTheUsersHead() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NewMainActivity main = MeTab.open(Session.signInAndOpen("13800000001", "qiater01").get());
		MeTab.forgetStarted();
		main.findViewById(R.id.head_icon).performClick();
		final Activity head = Robolectric.buildActivity(ChangeHeadPicActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The head screen shows the signed-in account's name.
		assertEquals("张明", ((TextView) head.findViewById(R.id.tv_head_name)).getText().toString());

		head.findViewById(R.id.btn_head_album).performClick();
		Intent pick = shadowOf(head).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(app.getCacheDir(), "gallery.png");
		// A real PNG is written to the cache directory and returned as the pick result, which
		// receiveResult delivers to the activity's result handling.
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return head.isFinishing();
			}
		});
		assertEquals(ChangeHeadPicActivity.RESULT_HEAD_CHANGED, shadowOf(head).getResultCode());
		String avatar = app.getSharedPreferences(Constants.PERSON_FILE, 0).getString(Constants.PERSON_AVATAR, "");
		// The stored avatar is a URL under the server's avatars path for user u1.
		assertTrue(avatar.startsWith("http://www.portal.example/avatars/u1_"));

		// The recorder blocks in await until the callback for request code 202 arrives, so the
		// result can be read directly.
		ModelCenterTest.Recorder recorder = new ModelCenterTest.Recorder();
		new UserModelCenter().getRequest(API.getPersonInfo, new RequestParams(), 202, recorder);
		recorder.await();
		assertEquals(avatar, ((PersonInfoDto) recorder.result).data.avatar);
	}
}
