/*
 * Tests DynamicUnreplyActivity, the list of messages that have no reply yet. One test posts a
 * question, sees it listed, has a second user reply, and checks that a pull-to-refresh drops it.
 * The other replies to every listed message and expects the empty-refresh toast. Sign-in, posting,
 * pulling and row reading are borrowed from DynamicMainFragmentTest, and replies go straight
 * through MessageModelCenter.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MessageModelCenter;
import com.norrovan.ma.yxy.qiater.business.ModelCenterTest.Recorder;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMainFragmentTest;
import com.norrovan.ma.yxy.qiater.fragment.DynamicUnreplyFragment;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * "待回答的" on its own screen: the messages nobody has replied to yet.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicUnreplyActivityTest {

	private static final String QUESTION = "第一次报税要准备哪些材料？";

	@Before
	public void setUp() {
		AppHost.server();
		StaticInfo.loginUser = null;
	}

	/**
	 * Replies as whichever user signed in last, and blocks on the Recorder until the server has
	 * answered.
	 */
	private static void reply(String messageId, String body) throws Exception {
		RequestParams params = new RequestParams();
		params.put("message_id", messageId);
		params.put("body", body);
		params.put("client_agent", "Android");
		Recorder recorder = new Recorder();
		new MessageModelCenter().postRequest(API.postReplyMessage, params, 0, recorder);
		recorder.await();
	}

	@Test
	public void listsTheUnrepliedAndARepliedOneLeavesOnRefresh() throws Exception {
		DynamicMainFragmentTest.signIn("13800000001", "qiater01");
		DynamicMainFragmentTest.post(QUESTION);
		DynamicUnreplyActivity screen = Robolectric.buildActivity(DynamicUnreplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DynamicUnreplyActivity.class)).setup().get();
		assertEquals("待回答的", ((TextView) screen.findViewById(R.id.title_center)).getText().toString());
		Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_unreply);
		// A one-element array, so the anonymous Callable below can reach the list through a final
		// reference.
		final CustomListView[] list = { ((DynamicUnreplyFragment) fragment).customListView };
		AppHost.waitFor(DynamicMainFragmentTest.showing(list, 0, QUESTION));
		// Six rows: the new question on top of the five seeded messages that the second test
		// replies to.
		assertEquals(6, DynamicMainFragmentTest.rows(list[0]));

		// once someone answers it, a pull on the list drops it
		DynamicDto question = (DynamicDto) list[0].getAdapter().getItem(2);
		// The reply must come from another user; signing back in afterwards makes the refresh load
		// the first user's list.
		DynamicMainFragmentTest.signIn("13800000002", "qiater02");
		reply(question.id, "发票、账簿和银行流水");
		DynamicMainFragmentTest.signIn("13800000001", "qiater01");
		DynamicMainFragmentTest.pull(list[0]);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DynamicMainFragmentTest.rows(list[0]) == 5;
			}
		});
		// With the question gone, row 0 is the newest seeded message.
		assertEquals("你们公司用哪款财务软件？", DynamicMainFragmentTest.text(DynamicMainFragmentTest.row(list[0], 0), R.id.vote_title));
	}

	@Test
	public void whenEveryMessageHasAReplyTheRefreshSaysSo() throws Exception {
		DynamicMainFragmentTest.signIn("13800000002", "qiater02");
		DynamicUnreplyActivity screen = Robolectric.buildActivity(DynamicUnreplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DynamicUnreplyActivity.class)).setup().get();
		final CustomListView list = ((DynamicUnreplyFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_unreply)).customListView;
		AppHost.waitFor(DynamicMainFragmentTest.showing(new CustomListView[] { list }, 4, DynamicMainFragmentTest.SEED_OLDEST));
		// Positions 2 to 6 are the five rows, the oldest seed at row 4, so five replies answer
		// every message listed.
		for (int i = 0; i < 5; i++) {
			reply(((DynamicDto) list.getAdapter().getItem(2 + i)).id, "已阅");
		}
		DynamicMainFragmentTest.pull(list);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The refresh finds nothing left and reports it in a toast.
				return "没有内容显示!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
