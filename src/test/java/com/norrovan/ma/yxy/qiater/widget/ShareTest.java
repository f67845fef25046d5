/*
 * Checks the invite and share panels under Robolectric on a device with none of the share apps
 * installed. setUp signs in once and keeps the main intent, and each test builds the main screen
 * from it. The me tab's invite button and a feed row's share button each show a MaterialDialog
 * whose custom view holds a grid of targets. The WeChat and QQ targets are expected to answer with
 * a toast, while Sina Weibo leaves its request in UMSocialService.lastRefused, which the tests
 * read to check the text that would be posted.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MessageModelCenter;
import com.norrovan.ma.yxy.qiater.business.ModelCenterTest.Recorder;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMoodFragment;
import com.norrovan.ma.yxy.qiater.fragment.MeTab;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing: the panel from the me tab's invite a friend, what each target does on this device (it
 * has none of the share apps), and a message shared from the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The invite text the Weibo request is expected to carry, ahead of a newline and the invite
	 * link.
	 */
	private static final String INVITE_TEXT = "销售家园，示例公司为销售人打造的专业社区平台，为每位销售人提供商机获取、销售管理咨询、销售技能学习、资料查阅、销售工具、圈子交流、拓展人脉等专业服务";

	private Intent mainIntent;
	private NewMainActivity main;

	@Before
	public void signIn() throws Exception {
		AppHost.server();
		StaticInfo.loginUser = null;
		// Static, so it is cleared before each test; a value left over from another test would let
		// the null checks below pass wrongly.
		UMSocialService.lastRefused = null;
		DynamicMoodFragment.dynamicDtos = new ArrayList<DynamicDto>();
		// Only the intent is kept; each test builds its own main screen from it.
		mainIntent = Session.signIn("13800000001", "qiater01");
	}

	private void openMeTab() {
		main = MeTab.open(Robolectric.buildActivity(NewMainActivity.class, mainIntent).setup().get());
	}

	/** Clicks invite a friend and answers the panel it opens. */
	private MaterialDialog openInvite() {
		main.findViewById(R.id.invite_friend).performClick();
		// Idled so work the click posted has run before the latest dialog is read.
		ShadowLooper.idleMainLooper();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static GridView targets(MaterialDialog dialog) {
		return (GridView) dialog.getCustomView().findViewById(R.id.gridview);
	}

	private static void choose(GridView grid, int position) {
		// Passes the cell view, if laid out, along with the position; idling afterwards lets the
		// answer, a toast or a share call, happen before the checks.
		grid.performItemClick(grid.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void inviteOpensThePanelWithItsTargets() {
		openMeTab();
		MaterialDialog dialog = openInvite();
		assertEquals("邀请好友", shadowOf(dialog).getTitle().toString());
		GridView grid = targets(dialog);
		String[] names = { "微信好友", "朋友圈", "新浪微博", "QQ好友", "QQ空间" };
		int[] icons = { R.drawable.share_weixin_gray, R.drawable.share_wx_friend_gray,
				R.drawable.share_xinlang_microblog, R.drawable.share_qq_gray, R.drawable.share_qzone_gray };
		// Five cells in this fixed order; four of the five icons are the gray variants, all but
		// Weibo's.
		assertEquals(names.length, grid.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(names[i], ((TextView) cell.findViewById(R.id.item_txt)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) cell.findViewById(R.id.item_image)).getDrawable())
					.getCreatedFromResId());
		}
	}

	@Test
	public void eachTargetHandsOnTheInviteAndShowsTheAnswer() {
		openMeTab();
		String link = "http://www.app.example/user/register?invite=u1";
		// Index 2, Weibo, shows no toast, while the other four report that WeChat or QQ is not
		// installed.
		String[] answers = { "没有安装微信，暂不能分享", "没有安装微信，暂不能分享", null, "没有安装QQ，暂不能分享",
				"没有安装QQ，暂不能分享" };
		for (int i = 0; i < answers.length; i++) {
			// Reset each round so a toast from the previous target cannot satisfy this round's
			// check, and so the null expected for Weibo is real.
			ShadowToast.reset();
			MaterialDialog dialog = openInvite();
			choose(targets(dialog), i);
			assertFalse("choosing a target closes the panel", dialog.isShowing());
			assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
			if (i < 2) {
				// After the two WeChat targets, nothing has reached UMSocialService yet.
				assertNull(UMSocialService.lastRefused);
			}
		}
		// Still the Weibo request after the QQ rounds, so the QQ targets recorded no refusal
		// either.
		UMSocialService.Refused weibo = UMSocialService.lastRefused;
		assertEquals(SHARE_MEDIA.SINA, weibo.platform);
		assertEquals(INVITE_TEXT + "\n" + link, weibo.content);
		// The invite goes without an image URL.
		assertNull(weibo.image.imageUrl);
	}

	private ListView feedList() {
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (f instanceof DynamicMoodFragment) {
				return ((DynamicMoodFragment) f).customListView;
			}
		}
		return null;
	}

	@Test
	public void aLongMessageSharedToWeiboIsCutToLeaveRoomForItsLink() throws Exception {
		StringBuilder body = new StringBuilder("长文分享");
		// Grows in 13-character pieces from a 4-character start until it reaches at least 150
		// characters: 4 + 12 × 13 = 160, which is long enough that it must be cut.
		while (body.length() < 150) {
			body.append("月末结账前先核对银行流水。");
		}
		RequestParams params = new RequestParams();
		params.put("body", body.toString());
		params.put("group_id", "");
		params.put("client_agent", "Android");
		Recorder posted = new Recorder();
		// Posted directly through the model rather than the compose screen, so the feed already
		// has a long message when it opens.
		new MessageModelCenter().postRequest(API.postMessage, params, 0, posted);
		posted.await();

		main = Robolectric.buildActivity(NewMainActivity.class, mainIntent).setup().get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DynamicMoodFragment.dynamicDtos.size() > 0;
			}
		});
		ShadowLooper.idleMainLooper();
		// Index 0 is the newest message, the one just posted, as the startsWith check confirms.
		DynamicDto message = DynamicMoodFragment.dynamicDtos.get(0);
		assertTrue(message.body.startsWith("长文分享"));
		ListView list = feedList();
		View row = null;
		// Only laid-out children are scanned, and the first one with a share button is taken as
		// the row.
		for (int i = 0; row == null; i++) {
			View share = list.getChildAt(i).findViewById(R.id.rl_share);
			if (share != null) {
				row = list.getChildAt(i);
			}
		}
		assertEquals(message.body.substring(0, 10),
				((TextView) row.findViewById(R.id.dynamic_title)).getText().toString().substring(0, 10));
		row.findViewById(R.id.rl_share).performClick();
		// 300 ms of looper time, so delayed work after the click has run before the dialog is
		// read.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("分享", shadowOf(dialog).getTitle().toString());
		// Position 2 is assumed to be Sina Weibo, in the same order as the invite panel.
		choose(targets(dialog), 2);

		String link = "http://m.portal-mobile.example/message/" + message.id;
		// The expected text keeps the first 129 − L characters of the body, where L is the link's
		// length, then an ellipsis, a newline and the link. That makes 131 characters in all
		// whatever L is, so the 160-character body is cut short.
		assertEquals(body.substring(0, 129 - link.length()) + "\u2026\n" + link, UMSocialService.lastRefused.content);
	}
}
