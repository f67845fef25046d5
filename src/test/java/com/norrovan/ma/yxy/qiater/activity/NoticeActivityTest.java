package com.norrovan.ma.yxy.qiater.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.Calls;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import static com.norrovan.ma.yxy.qiater.Screen.hasRows;
import static com.norrovan.ma.yxy.qiater.Screen.rows;
import static com.norrovan.ma.yxy.qiater.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Notices: what other users did to the user's messages, listed in NoticeActivity as the "me" tab
 * opens it, each opening where its type says.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

	private Context app;

	@Before
	public void setUp() {
		AppHost.server();
		app = RuntimeEnvironment.getApplication();
		StaticInfo.loginUser = null;
		// A static field, so it is reset to make the main screen open on the feed tab.
		NewMainActivity.curretTabIndex = 0;
	}

	@After
	public void tearDown() {
		// Clears the static sign-in so later tests do not start as this user.
		StaticInfo.loginUser = null;
	}

	/** The user signs in, with the preferences the sign-in screen saves. */
	private void signInAsZhangMing() throws Exception {
		LoginUser user = Calls.signIn("13800000001", "qiater01");
		// Calls.signIn only sets StaticInfo.loginUser. Saving the preferences as well lets the
		// screens find the user the way they do after a real sign-in.
		Utils_PersonInfo.savePersonInfo(user, app.getSharedPreferences(Constants.PERSON_FILE, 0), true, "");
	}

	@Test
	public void aReplyAndAMentionShowAsNoticesAndOpenTheMessage() throws Exception {
		Calls.signIn("13800000001", "qiater01");
		String mine = Calls.post("月底结账前大家都先核对哪些科目？");
		// From here on, the actions are made by the second account, whose name the rows show as
		// 李华.
		Calls.signIn("13800000002", "qiater02");
		Calls.reply(mine, "先核对银行流水和往来科目");
		Calls.like(mine);
		// The mention names the first user, so it becomes that user's notice even though it is on
		// no message of theirs.
		Calls.post("@张明 新的小规模纳税人政策你怎么看？");
		signInAsZhangMing();

		// The main screen opens on the feed; the user goes to the "me" tab and its notices.
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class,
				new Intent(app, NewMainActivity.class)).setup().get();
		GridView tabs = (GridView) main.findViewById(R.id.gv_tab_bottom);
		// Position 3 of the bottom tabs is the me tab.
		tabs.performItemClick(tabs.getAdapter().getView(3, null, tabs), 3, 3);
		// Runs the main looper so the tab switch is applied before my_notice is looked up.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.my_notice).performClick();
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class,
				AppHost.awaitStarted(NoticeActivity.class)).setup().get();
		ListView list = (ListView) notices.findViewById(android.R.id.list);
		AppHost.waitFor(hasRows(list));

		// Newest first; the list asks for replies, mentions, follows and announcements only
		// (NoticeUtils.getTypes), so the like is not among them.
		List<String> rows = rows(list);
		assertEquals(rows.toString(), 2, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("李华@了你\n"));
		assertTrue(rows.get(0), rows.get(0).contains("新的小规模纳税人政策你怎么看"));
		assertTrue(rows.get(1), rows.get(1).contains("李华 评论了你 \n"));
		assertTrue(rows.get(1), rows.get(1).contains("先核对银行流水和往来科目"));
		assertTrue(rows.get(1), rows.get(1).contains("月底结账前大家都先核对哪些科目"));

		// Adapter positions count header views, so the second row, the reply, is at the header
		// count plus one.
		int reply = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(reply, null, list), reply, reply);
		Intent opened = AppHost.awaitStarted(DetailActivity.class);
		assertEquals(mine, opened.getStringExtra("DETAILID"));
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(detail.getWindow().getDecorView()).contains("先核对银行流水和往来科目");
			}
		});
		assertTrue(texts(detail.getWindow().getDecorView()).contains("月底结账前大家都先核对哪些科目"));
	}

	@Test
	public void newNoticesListWhatIsUnreadAndLeadToAllNotices() throws Exception {
		Calls.signIn("13800000001", "qiater01");
		String mine = Calls.post("月底结账前大家都先核对哪些科目？");
		Calls.signIn("13800000002", "qiater02");
		Calls.reply(mine, "先核对银行流水和往来科目");
		signInAsZhangMing();

		// NoticeActivity without a caller's mark shows the new notices.
		NoticeActivity first = Robolectric.buildActivity(NoticeActivity.class, new Intent(app, NoticeActivity.class))
				.setup().get();
		ListView fresh = (ListView) first.findViewById(android.R.id.list);
		AppHost.waitFor(hasRows(fresh));
		// Only the reply was made in this test, so there is one new notice.
		assertEquals(1, rows(fresh).size());
		assertTrue(rows(fresh).get(0), rows(fresh).get(0).contains("李华 评论了你 \n"));

		// Once read, a notice is no longer new; "全部消息" still lists it.
		final NoticeActivity again = Robolectric.buildActivity(NoticeActivity.class,
				new Intent(app, NoticeActivity.class)).setup().get();
		// The first open read the notice, so a second open has no new ones and shows rl_no_notice.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return again.findViewById(R.id.rl_no_notice).isShown();
			}
		});
		again.findViewById(R.id.view_more).performClick();
		// Runs the main looper so the fragment that view_more adds is in place before it is looked
		// up.
		ShadowLooper.idleMainLooper();
		// The full list goes over the new ones in the same place.
		ListView all = (ListView) again.getSupportFragmentManager().findFragmentById(R.id.contain).getView()
				.findViewById(android.R.id.list);
		AppHost.waitFor(hasRows(all));
		assertEquals(1, rows(all).size());
		assertTrue(rows(all).get(0), rows(all).get(0).contains("先核对银行流水和往来科目"));
	}
}
