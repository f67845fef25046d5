/*
 * Answers are checked end to end against the server AppHost.server() starts and empties. One test
 * posts an answer through AddAnswerActivity and reads the stored reply back with Session. The
 * other seeds a question and a reply over HTTP, signs in as the expert account, opens the question
 * from the feed tab, and marks and then unmarks the reply, checking the toast, the button label
 * and the server's is_best each way. setUp empties the static feed list, so waiting for it to fill
 * sees only this test's loading.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMoodFragment;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Answers: answering a question, and an expert marking and unmarking the best reply.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		StaticInfo.loginUser = null;
		DynamicMoodFragment.dynamicDtos = new ArrayList<DynamicDto>();
	}

	@Test
	public void answerToAQuestionIsPosted() throws Exception {
		Session.signInAndOpen("13800000001", "qiater01");
		// The question answered is the first message in the listing for client_app_id 6.
		DynamicDto question = DynamicListDto.get(DynamicListDto.class, Session.get("api/v1/message?client_app_id=6")).data.get(0);
		// AddAnswerActivity reads the question's id from "appId" and the question from "message"
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAnswerActivity.class)
				.putExtra("appId", question.id).putExtra("message", question);
		final AddAnswerActivity answer = Robolectric.buildActivity(AddAnswerActivity.class, intent).setup().get();
		// The title shows the question's text cut short and ended with "...".
		assertEquals("子女教育和赡养...", ((TextView) answer.findViewById(R.id.title_text)).getText().toString());
		((EditText) answer.findViewById(R.id.content_for_share)).setText("可以同时享受，子女教育每个子女每月2000元。");
		// The title bar's right button sends the answer.
		answer.findViewById(R.id.title_right).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer.isFinishing();
			}
		});
		assertEquals("回答问题成功！", ShadowToast.getTextOfLatestToast());
		// The activity finishes with result code 20 after a successful post.
		assertEquals(20, shadowOf(answer).getResultCode());
		DynamicDto onServer = Session.message(question.id);
		assertEquals(1, onServer.replies.size());
		assertEquals("可以同时享受，子女教育每个子女每月2000元。", onServer.replies.get(0).body);
		// The reply is stored under the signed-in account's name.
		assertEquals("张明", onServer.replies.get(0).author_name);
	}

	@Test
	public void expertMarksAndUnmarksTheBestReply() throws Exception {
		String id = server.addMessage("u2", "小微企业的研发费用能加计扣除吗？", 0, null);
		// A password-grant token for another account is used to post the reply directly; the body
		// is URL-encoded as UTF-8 because the request is form-encoded.
		LoginUser wang = LoginUser.get(LoginUser.class,
				Session.post("auth/token", "grant_type=password&username=13800000003&password=qiater03"));
		Session.post("api/v1/message/reply", "access_token=" + wang.access_token + "&message_id=" + id + "&body="
				+ URLEncoder.encode("可以，按100%加计扣除", "UTF-8"));

		ActivityController<NewMainActivity> main = Session.signInAndOpen("13800000005", "qiater05");
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DynamicMoodFragment.dynamicDtos.size() > 0;
			}
		});
		Fragment tab = main.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
		Screen.textView(tab.getView(), "小微企业的研发费用").performClick();
		// Robolectric does not launch started activities by itself, so the detail screen is built
		// from the intent the feed tap started.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, AppHost.awaitStarted(DetailActivity.class))
				.setup().get();
		final View screen = detail.getWindow().getDecorView();
		// The mark button appears only once the detail has loaded its reply.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screen.labelled(screen, "推荐") != null;
			}
		});
		Screen.labelled(screen, "推荐").performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The button's label changes once the server has accepted the mark, so waiting on
				// it orders the toast and server checks after the request.
				return Screen.labelled(screen, "家园推荐") != null;
			}
		});
		assertEquals("推荐成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Session.message(id).replies.get(0).is_best);

		Screen.labelled(screen, "家园推荐").performClick();
		// A tap on the marked label unmarks, and the label goes back to its first text.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screen.labelled(screen, "推荐") != null;
			}
		});
		assertEquals("取消推荐成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Session.message(id).replies.get(0).is_best);
	}
}
