/*
 * Seeds a message carrying a 4.5 KB spreadsheet, opens the feed, and checks that the attachment
 * grid labels it with name and size. The test taps it, confirms the data prompt, and builds the
 * download screen from the intent the app started. Once that screen finishes, it checks the
 * progress text, the toast with the save path, the saved bytes and the VIEW intent with the
 * spreadsheet MIME type.
 */
package com.norrovan.ma.yxy.qiater;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMoodFragment;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.utils.AttachFileIntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * An attachment of a message, downloaded from the feed with its progress, then opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		StaticInfo.loginUser = null;
		// The static feed list is emptied so the wait below sees only this test's feed load.
		DynamicMoodFragment.dynamicDtos = new ArrayList<DynamicDto>();
	}

	@Test
	public void attachmentDownloadsWithProgressThenOpens() throws Exception {
		// 4608 bytes of 'x', which the grid and the progress text both show as 5K.
		byte[] content = new byte[4 * 1024 + 512];
		Arrays.fill(content, (byte) 'x');
		String id = server.addMessage("u5", "本月申报用的报表模板", 0,
				Collections.singletonMap("盘点差异表.xlsx", content));
		ActivityController<NewMainActivity> main = Session.signInAndOpen("13800000001", "qiater01");
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DynamicMoodFragment.dynamicDtos.size() > 0;
			}
		});
		Fragment tab = main.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
		GridView files = (GridView) tab.getView().findViewById(R.id.attach_list);
		assertEquals(View.VISIBLE, files.getVisibility());
		assertEquals("盘点差异表.xlsx(5K)", ((TextView) files.getAdapter().getView(0, null, files)
				.findViewById(R.id.file_name)).getText().toString());
		// Taps the first attachment cell; no view is passed, only position 0.
		files.performItemClick(null, 0, 0);

		// "download it, using data?" — 确定
		Dialog ask = ShadowDialog.getLatestDialog();
		Screen.labelled(ask.getWindow().getDecorView(), "确定").performClick();
		final AttachDownloadActivity download = Robolectric.buildActivity(AttachDownloadActivity.class,
				AppHost.awaitStarted(AttachDownloadActivity.class)).setup().get();
		final TextView progress = (TextView) download.findViewById(R.id.size);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return download.isFinishing();
			}
		});
		// Finished progress shows the downloaded size over the total.
		assertEquals("5K/5K", progress.getText().toString());
		File saved = new File(AttachFileIntentUtils.DOWNLOAD_DIR, "盘点差异表.xlsx");
		assertEquals("文件下载完成，保存路径为：" + saved.getPath(), ShadowToast.getTextOfLatestToast());
		// The saved file must match the seeded content byte for byte.
		assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
		// awaitStarted already drained the started intents while it polled, so the next one is the
		// intent the finished download started to open the file.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(saved), open.getData());
		assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", open.getType());
	}
}
