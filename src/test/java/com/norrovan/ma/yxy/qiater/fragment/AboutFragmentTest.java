/*
 * Robolectric tests of the About screen reached from the me tab: its version text, the feature web
 * page, and the update check. The check runs in AboutUpdateServices and, when the server publishes
 * a newer version, offers it in a dialog. Accepting shows a progress dialog whose button hands the
 * download to DownloadService, which shows an ongoing notification and then starts the installer.
 * Robolectric only records started services and activities, so the tests poll for those intents
 * and create the components by hand.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.activity.AboutActivity;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.activity.WebActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.service.AboutUpdateServices;
import com.norrovan.ma.yxy.qiater.service.DownloadService;
import com.norrovan.ma.yxy.qiater.service.UpdateServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About (AboutFragment in activity.AboutActivity, the me tab's feature row): version, feature
 * page, and the update check with its download.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

	private Context app;
	/**
	 * Kept so a test can publish an update before the screen asks for one.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		MeTab.reset();
		// Download progress is static, so it is reset to keep one test's download from leaking
		// into the next.
		UpdateServices.loading_process = 0;
		app = RuntimeEnvironment.getApplication();
	}

	private AboutActivity openFromMeTab() throws Exception {
		NewMainActivity main = MeTab.open(Session.signInAndOpen("13800000001", "qiater01").get());
		// Drops activities started while signing in and opening the tab, so the next started
		// activity is the About screen.
		MeTab.forgetStarted();
		main.findViewById(R.id.feature_info).performClick();
		return Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private Intent awaitService(final Class<?> service) throws Exception {
		final Intent[] started = new Intent[1];
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes one recorded service intent. Intents for other services are
				// dropped, not kept for later calls.
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				if (next != null && next.getComponent().getClassName().equals(service.getName())) {
					started[0] = next;
				}
				return started[0] != null;
			}
		});
		return started[0];
	}

	@Test
	public void showsTheVersionAndOpensTheFeaturePage() throws Exception {
		AboutActivity about = openFromMeTab();
		assertEquals("Android - 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
		about.findViewById(R.id.rl_feature_info).performClick();
		Intent feature = shadowOf(about).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), feature.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, feature).setup().get();
		assertEquals(API.featuerInfo, shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	@Test
	public void updateCheckWithoutANewerVersionSaysTheAppIsCurrent() throws Exception {
		AboutActivity about = openFromMeTab();
		about.findViewById(R.id.rl_check_update).performClick();
		final AboutUpdateServices check = Robolectric.buildService(AboutUpdateServices.class,
				awaitService(AboutUpdateServices.class)).create().startCommand(0, 1).get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The check service stops itself when it is done, which marks the end of the
				// check.
				return shadowOf(check).isStoppedBySelf();
			}
		});
		assertEquals("您的应用为最新版本", ShadowToast.getTextOfLatestToast());
		// No dialog means no update was offered.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateCheckOffersTheServersVersionAndDownloadsItWithANotification() throws Exception {
		server.publishUpdate("qiater", "2", "1.1", "新增我的收藏与邀请记录");
		AboutActivity about = openFromMeTab();
		about.findViewById(R.id.rl_check_update).performClick();
		Intent check = awaitService(AboutUpdateServices.class);
		// The check asks the server about the app id "mobile_common".
		assertEquals("mobile_common", check.getStringExtra("appId"));
		Robolectric.buildService(AboutUpdateServices.class, check).create().startCommand(0, 1);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("新增我的收藏与邀请记录"));

		File sdcard = Environment.getExternalStorageDirectory();
		// Registers block counts for external storage with the StatFs shadow, so free-space
		// queries on it return non-zero values.
		ShadowStatFs.registerStats(sdcard, 10000, 10000, 10000);
		// an earlier download, cut off, left part of the file
		File apk = new File(app.getExternalFilesDir(null), "销售家园2.apk");
		// 1000 bytes written at the path the download will use.
		FileOutputStream part = new FileOutputStream(apk);
		part.write(new byte[1000]);
		part.close();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ProgressDialog;
			}
		});
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		((ProgressDialog) progress).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent background = awaitService(DownloadService.class);

		// Created as the system creates it, without running the main looper after: the download is
		// still under way, so the notification shows its progress.
		Robolectric.buildService(DownloadService.class, background).get().onCreate();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getNotification(0);
		assertNotNull(shown);
		// FLAG_ONGOING_EVENT keeps the notification from being dismissed while the download runs.
		assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		TextView text = (TextView) shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.n_text);
		// One or two digits, a percent sign and a trailing space. 100 would not match, so the
		// download must still be running.
		assertTrue(text.getText().toString().matches("当前进度：\\d{1,2}% "));

		final Intent[] install = new Intent[1];
		// Polls the recorded activity intents until the ACTION_VIEW one for the installer appears.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
					install[0] = next;
				}
				return install[0] != null;
			}
		});
		// kept in the app's own folder, and handed to the installer through the app's provider
		assertEquals(StandInServer.APK_BYTES, apk.length());
		assertEquals("content", install[0].getData().getScheme());
		// The read grant on the content URI lets the installer open the file.
		assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// Size read back through the provider. Matching the full size shows that the 1000-byte
		// leftover was replaced, not appended to.
		assertEquals(StandInServer.APK_BYTES, app.getContentResolver().openFileDescriptor(install[0].getData(), "r").getStatSize());
		// The progress notification is gone once the installer has been started.
		assertEquals(null, shadowOf(notifications).getNotification(0));
	}
}
