package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMoodFragment;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.widget.custom.ZoomableImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A message's pictures: full screen from the feed, swiped and saved; a single picture in
 * PhotoShowView.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		// Clearing the login and replacing the static list keeps the later size() > 0 wait from
		// passing on messages left by an earlier test.
		StaticInfo.loginUser = null;
		DynamicMoodFragment.dynamicDtos = new ArrayList<DynamicDto>();
	}

	/** Waits until every page the pager holds shows its picture. */
	private static void awaitLoaded(final ViewPager pager, final int pages) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// ViewPager creates only pages near the current one, so both must exist as
				// children before their images are checked; at item 0 with two pages, both are
				// kept.
				if (pager.getChildCount() < pages) {
					return false;
				}
				for (int i = 0; i < pager.getChildCount(); i++) {
					Drawable shown = ((ZoomableImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable();
					// the server's 64 px picture, not the error placeholder
					if (shown == null || shown.getIntrinsicWidth() != 64) {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Test
	public void picturesOpenFullScreenSwipeAndSave() throws Exception {
		String id = server.addMessage("u2", "两张发票，请帮忙看看", 2, null);
		ActivityController<NewMainActivity> main = Session.signInAndOpen("13800000001", "qiater01");
		// The feed loads asynchronously after sign-in, so the click waits until the static list
		// has at least one message.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DynamicMoodFragment.dynamicDtos.size() > 0;
			}
		});
		Fragment tab = main.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
		View feed = tab.getView();
		feed.findViewById(R.id.iv_img).performClick();

		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class,
				AppHost.awaitStarted(ImagePagerActivity.class)).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		awaitLoaded(pager, 2);
		pager.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());

		viewer.findViewById(R.id.iv_down).performClick();
		// The expected file joins the message id and index 1, the page swiped to, with .png under
		// CHANJETER/PIC on external storage.
		final File saved = new File(Environment.getExternalStorageDirectory(), "CHANJETER/PIC/" + id + "_1.png");
		// Waits only for the toast's prefix, so a wrong path fails the exact comparison below with
		// both paths shown instead of timing out.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片保存到：");
			}
		});
		assertEquals("图片保存到：" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		// A nonzero length shows picture bytes were written, not just an empty file created.
		assertTrue(saved.length() > 0);
	}

	@Test
	public void singlePictureShowsInPhotoShowView() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShowView.class)
				.putExtra("url", "http://www.portal.example/avatars/u2.png");
		final PhotoShowView screen = Robolectric.buildActivity(PhotoShowView.class, intent).setup().get();
		final ImageView image = (ImageView) screen.findViewById(R.id.my_image);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64;
			}
		});
		// Once the picture shows, the progress bar must be gone and the screen still open.
		assertEquals(View.GONE, screen.findViewById(R.id.pb).getVisibility());
		assertTrue(!screen.isFinishing());
	}
}
