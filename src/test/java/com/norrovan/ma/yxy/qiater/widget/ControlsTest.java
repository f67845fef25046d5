package com.norrovan.ma.yxy.qiater.widget;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.activity.InviteHistoryActivity;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ModelCenterTest.Recorder;
import com.norrovan.ma.yxy.qiater.business.UserModelCenter;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMoodFragment;
import com.norrovan.ma.yxy.qiater.fragment.MeTab;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.widget.custom.LeftRightScrollView;
import com.norrovan.ma.yxy.qiater.widget.custom.SyncHorizontalScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The controls the app joins: the copy dialog of a message's long press, and the invite history
 * table whose lists take their rows' height and whose header and body scroll together.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	/**
	 * Kept so the verification code the server issued during registration can be read back.
	 */
	private StandInServer server;
	private Context app;

	@Before
	public void setUp() {
		server = AppHost.server();
		app = RuntimeEnvironment.getApplication();
		StaticInfo.loginUser = null;
		DynamicMoodFragment.dynamicDtos = new ArrayList<DynamicDto>();
	}

	/**
	 * Returns null until the feed fragment is attached, which the wait below relies on.
	 */
	private static DynamicMoodFragment feed(NewMainActivity main) {
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (f instanceof DynamicMoodFragment) {
				return (DynamicMoodFragment) f;
			}
		}
		return null;
	}

	@Test
	public void longPressOnAMessageOffersCopyAndCopiesItsText() throws Exception {
		final NewMainActivity main = Session.signInAndOpen("13800000001", "qiater01").get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				DynamicMoodFragment f = feed(main);
				// All three must hold: the fragment is attached, its list is set and at least one
				// message has loaded.
				return f != null && f.customListView != null && DynamicMoodFragment.dynamicDtos.size() > 0;
			}
		});
		ListView list = feed(main).customListView;
		TextView title = null;
		// Rows without a message title have no dynamic_title, so the loop takes the first row that
		// has one.
		for (int i = 0; title == null; i++) {
			title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.dynamic_title);
		}
		String text = title.getText().toString();
		assertFalse(text.isEmpty());

		title.performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView copy = (TextView) dialog.findViewById(R.id.copy);
		assertEquals("复制", copy.getText().toString());
		assertEquals("取消", ((TextView) dialog.findViewById(R.id.cancle)).getText().toString());
		copy.performClick();
		assertFalse(dialog.isShowing());
		// The clipboard must hold exactly the title's text.
		assertEquals(text, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	/** A friend registers with u1 as inviter from the 会计家园 client (client_id kjjy). */
	private void friendRegisters(String mobile, String name) throws Exception {
		RequestParams code = new RequestParams();
		code.put("mobile", mobile);
		code.put("client_id", "kjjy");
		Recorder sent = new Recorder();
		// The first request asks for a registration code for the mobile; Recorder.await holds the
		// test until the answer arrives, so lastCodeFor below finds the code.
		new UserModelCenter().postRequest(API.getRegMobileCode, code, 201, sent);
		sent.await();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("password", "secret99");
		params.put("name", name);
		params.put("client_id", "kjjy");
		params.put("type", "mobile");
		params.put("registCode", server.lastCodeFor(mobile));
		params.put("inviter", "u1");
		Recorder registered = new Recorder();
		new UserModelCenter().postRequest(API.getPersonInfo, params, 202, registered);
		registered.await();
	}

	@Test
	public void inviteHistoryTableLinesUpAndScrollsTogether() throws Exception {
		friendRegisters("13900000011", "赵一");
		friendRegisters("13900000012", "钱二");
		NewMainActivity main = MeTab.open(Session.signInAndOpen("13800000001", "qiater01").get());
		main.findViewById(R.id.invite_history).performClick();
		final InviteHistoryActivity history = Robolectric
				.buildActivity(InviteHistoryActivity.class, AppHost.awaitStarted(InviteHistoryActivity.class)).setup()
				.visible().get();
		final ListView left = (ListView) history.findViewById(R.id.left_container_listview);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two rows, one for each friend registered above.
				return left.getAdapter() != null && left.getAdapter().getCount() == 2;
			}
		});
		// Lets pending layout and posted work run, so the lists' heights have been set before they
		// are compared.
		ShadowLooper.idleMainLooper();
		View page = left;
		// Walks up from the left list to the enclosing LeftRightScrollView; the right list and
		// both scroll views are looked up inside it.
		while (!(page instanceof LeftRightScrollView)) {
			page = (View) page.getParent();
		}
		ListView right = (ListView) page.findViewById(R.id.right_container_listview);
		View firstLeft = left.getAdapter().getView(0, null, left);
		// 赵一 registered first, so the first row starts with that name.
		assertTrue(((TextView) firstLeft.findViewById(R.id.tv_left_right_view_left_item)).getText().toString()
				.startsWith("赵一"));
		assertTrue(left.getLayoutParams().height > 0);
		// Both lists must share one height so their rows line up.
		assertEquals(left.getLayoutParams().height, right.getLayoutParams().height);

		SyncHorizontalScrollView header = (SyncHorizontalScrollView) page.findViewById(R.id.title_horsv);
		SyncHorizontalScrollView body = (SyncHorizontalScrollView) page.findViewById(R.id.content_horsv);
		// 30 set on the header moves the body to 30, and 10 set on the body moves the header back
		// to 10, so the sync works both ways.
		header.scrollTo(30, 0);
		assertEquals(30, header.getScrollX());
		assertEquals(30, body.getScrollX());
		body.scrollTo(10, 0);
		assertEquals(10, header.getScrollX());
	}
}
