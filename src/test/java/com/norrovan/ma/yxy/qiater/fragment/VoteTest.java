/*
 * Tests votes end to end with the first test user: voting on an existing vote from its detail
 * screen, building a new vote on ShareVoteActivity, and a vote with one option being refused.
 * setUp resets the statics of DynamicMoodFragment and Constants, signs in and waits until the mood
 * feed has loaded, because the tests read the first feed item and texts on that tab. newVote
 * switches to the me tab and builds ShareVoteActivity from the intent its vote row starts; option
 * reaches the text box of the option row with index i.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Screen;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.ShareVoteActivity;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Votes: voting on one from its detail screen, and making one from the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

	/**
	 * Kept as a controller so tab() can look up whichever tab fragment is shown after switching.
	 */
	private ActivityController<NewMainActivity> main;

	@Before
	public void setUp() throws Exception {
		AppHost.server();
		StaticInfo.loginUser = null;
		// The feed list, the refresh flag and the shared item state are static, so they are reset
		// before each sign-in.
		DynamicMoodFragment.dynamicDtos = new ArrayList<DynamicDto>();
		DynamicMoodFragment.refresh = false;
		Constants.dataItem = null;
		Constants.updateItem = false;
		main = Session.signInAndOpen("13800000001", "qiater01");
		// The feed loads after sign-in; later steps read dynamicDtos.get(0) and click texts on it.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DynamicMoodFragment.dynamicDtos.size() > 0;
			}
		});
	}

	private View tab() {
		// main_content holds the tab fragment currently shown; its view can be null until it is
		// created, which newVote's wait allows for.
		Fragment tab = main.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
		return tab.getView();
	}

	/** The Me tab's 发起投票 entry. */
	private ShareVoteActivity newVote() throws Exception {
		MeTab.open(main.get());
		// Waits until the me tab's view exists and has its vote row before clicking it.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab() != null && tab().findViewById(R.id.vote) != null;
			}
		});
		tab().findViewById(R.id.vote).performClick();
		return Robolectric.buildActivity(ShareVoteActivity.class, AppHost.awaitStarted(ShareVoteActivity.class))
				.setup().get();
	}

	private static EditText option(ShareVoteActivity screen, int i) {
		LinearLayout boxes = (LinearLayout) screen.findViewById(R.id.llt_voteitems);
		// Index i counts option rows in llt_voteitems from 0.
		return (EditText) boxes.getChildAt(i).findViewById(R.id.edt_voteitem);
	}

	@Test
	public void votingOnTheDetailScreenCountsTheChoice() throws Exception {
		// The id of the first feed message, which the server check reads at the end; the vote
		// clicked by its title must be that message.
		final String id = DynamicMoodFragment.dynamicDtos.get(0).id;
		Screen.textView(tab(), "你们公司用哪款财务软件？").performClick();
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, AppHost.awaitStarted(DetailActivity.class))
				.setup().get();
		final View screen = detail.getWindow().getDecorView();
		GridView options = (GridView) screen.findViewById(R.id.vote_options);
		// The vote has four options; position 1 picks the second, which is why the result row
		// 2.用友U8 and options.get(1) on the server are checked.
		assertEquals(4, options.getAdapter().getCount());
		options.performItemClick(null, 1, 1);
		screen.findViewById(R.id.vote_submit).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The result section becomes visible when the submit's response has been handled.
				return screen.findViewById(R.id.vote_result).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Screen.labelled(screen, "1人参与 · 共1票") != null);
		View result = screen.findViewById(R.id.vote_result);
		// Label and count share a parent, so the count of one voter sits on the chosen option's
		// row.
		assertEquals(Screen.labelled(result, "2.用友U8").getParent(), Screen.labelled(result, "1人").getParent());
		// One vote of one gives 100.0%.
		assertTrue(Screen.labelled(result, "100.0%") != null);
		DynamicDto onServer = Session.message(id);
		// The server keeps the per-option count as a string, so 1 is compared as text.
		assertEquals("1", onServer.options.get(1).num);
		assertEquals(1, onServer.user_num);
	}

	@Test
	public void newVoteGrowsItsOptionBoxesAndIsPosted() throws Exception {
		ShareVoteActivity screen = newVote();
		LinearLayout boxes = (LinearLayout) screen.findViewById(R.id.llt_voteitems);
		// The screen starts with four boxes; filling the fourth adds a fifth numbered 5., and
		// emptying the fourth again removes the empty fifth.
		assertEquals(4, boxes.getChildCount());
		option(screen, 3).setText("其他");
		assertEquals(5, boxes.getChildCount());
		assertEquals("5.", ((TextView) boxes.getChildAt(4).findViewById(R.id.tv_num)).getText().toString());
		option(screen, 3).setText("");
		assertEquals(4, boxes.getChildCount());
		// emptying the fourth box keeps a filled fifth one
		option(screen, 3).setText("其他");
		option(screen, 4).setText("都不用");
		option(screen, 3).setText("");
		assertEquals("都不用", option(screen, 4).getText().toString());
		option(screen, 4).setText("");
		assertEquals(4, boxes.getChildCount());

		((EditText) screen.findViewById(R.id.edit_votetitle)).setText("季度汇算清缴谁来做？");
		option(screen, 0).setText("自己做");
		option(screen, 1).setText("代账公司");
		option(screen, 2).setText("事务所");
		// The more-choice button is pressed before posting; the posted vote is then expected to
		// have option_type 1.
		screen.findViewById(R.id.btn_more_choice).performClick();
		screen.findViewById(R.id.rl_share_vote_right_container).performClick();
		final ShareVoteActivity posting = screen;
		// The screen finishes itself once the post succeeds.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return posting.isFinishing();
			}
		});
		assertEquals("发布投票成功", ShadowToast.getTextOfLatestToast());
		// The newest message is the new vote; only its three filled options are posted, the empty
		// fourth box is left out.
		DynamicDto vote = Session.newestMessages().get(0);
		assertEquals("季度汇算清缴谁来做？", vote.title);
		assertEquals(1, vote.option_type);
		assertEquals(3, vote.options.size());
		assertEquals("代账公司", vote.options.get(1).text);
	}

	@Test
	public void voteWithOneOptionIsRefused() throws Exception {
		ShareVoteActivity screen = newVote();
		((EditText) screen.findViewById(R.id.edit_votetitle)).setText("要不要加班？");
		option(screen, 0).setText("要");
		screen.findViewById(R.id.rl_share_vote_right_container).performClick();
		// A single option is refused on the screen before any request, so the toast is read
		// without waiting.
		assertEquals("投票条目至少两条！", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		// Six newest messages is the count without a new vote, showing nothing reached the server.
		assertEquals(6, Session.newestMessages().size());
	}
}
