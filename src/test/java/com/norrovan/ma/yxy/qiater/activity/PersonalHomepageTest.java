/*
 * Robolectric tests that open a person's homepage three ways and check its name, messages,
 * lectures tab, menu and publishing. Each test starts the server through AppHost.server() and
 * signs in with Session. Robolectric records started activities instead of launching them, so each
 * step fetches the Intent with AppHost.awaitStarted and builds the activity from it by hand.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.fragment.MeTab;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.sharepic.PublishedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static com.norrovan.ma.yxy.qiater.Screen.awaitShown;
import static com.norrovan.ma.yxy.qiater.Screen.shown;
import static com.norrovan.ma.yxy.qiater.Screen.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A person's homepage, opened the ways the app opens it: from a message's author, from a search
 * result (a teacher's, with the lectures tab) and from the me tab (the user's own page).
 * A tall screen, so that every row of the short lists here is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class PersonalHomepageTest {

	/**
	 * Clears the static logged-in user so no session carries over from an earlier test.
	 */
	@Before
	public void setUp() {
		AppHost.server();
		StaticInfo.loginUser = null;
	}

	@Test
	public void anotherUsersHomepageFromTheirMessageShowsNameAndMessages() throws Exception {
		NewMainActivity main = Session.signInAndOpen("13800000001", "qiater01").get();
		awaitShown(main, "月末结账前先核对银行流水");
		shown(main, "李华").get(0).performClick();

		Intent intent = AppHost.awaitStarted(NewPersonalHomepageActivity.class);
		// The author row passes the author's id, here "u2", in the USERID extra.
		assertEquals("u2", intent.getStringExtra("USERID"));
		NewPersonalHomepageActivity page = Robolectric.buildActivity(NewPersonalHomepageActivity.class, intent)
				.setup().get();
		awaitShown(page, "你们公司用哪款财务软件");
		assertEquals("李华", ((TextView) page.findViewById(R.id.author_name)).getText().toString());
		assertEquals(1, shown(page, "月末结账前先核对银行流水").size());
		// This message shows on the signed-in user's own page (see the last test), so it must be
		// absent from another user's page.
		assertEquals(0, shown(page, "增值税可以免征").size());

		// a message on the page opens its detail
		tapRow(shown(page, "月末结账前先核对银行流水").get(0));
		assertEquals("月末结账前先核对银行流水和往来科目，能省下不少返工。",
				((DynamicDto) AppHost.awaitStarted(DetailActivity.class).getSerializableExtra("message")).body);
	}

	@Test
	public void teachersHomepageFromASearchResultHasTheirLecturesTab() throws Exception {
		Session.signInAndOpen("13800000001", "qiater01").get().findViewById(R.id.search).performClick();
		NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class,
				AppHost.awaitStarted(NewSearchActivity.class)).setup().get();
		((EditText) search.findViewById(R.id.etSearch)).setText("陈静");
		tapRow(awaitShown(search, "主讲增值税"));

		NewPersonalHomepageActivity page = Robolectric.buildActivity(NewPersonalHomepageActivity.class,
				AppHost.awaitStarted(NewPersonalHomepageActivity.class)).setup().get();
		awaitShown(page, "讲堂").performClick();
		awaitShown(page, "企业所得税");
		// Lecture rows per subject on the lectures tab: three mention 增值税 and two mention 企业所得税.
		assertEquals(3, shown(page, "增值税").size());
		assertEquals(2, shown(page, "企业所得税").size());
		assertEquals("陈静", ((TextView) page.findViewById(R.id.author_name)).getText().toString());

		// left before it shows: the profile's reply, which the host waits for after the test, finds no page
		tapRow(shown(search, "主讲增值税").get(0));
		// create() only, with no start or resume, and destroy() straight after.
		Robolectric.buildActivity(NewPersonalHomepageActivity.class,
				AppHost.awaitStarted(NewPersonalHomepageActivity.class)).create().destroy();
	}

	@Test
	public void ownHomepageFromTheMeTabShowsAMessageJustPublishedThere() throws Exception {
		NewMainActivity main = MeTab.open(Session.signInAndOpen("13800000001", "qiater01").get());
		main.findViewById(R.id.my_homepage).performClick();
		SettingMeActivity me = Robolectric.buildActivity(SettingMeActivity.class,
				AppHost.awaitStarted(SettingMeActivity.class)).setup().get();
		// The own-page link is clicked twice: once on the me tab, which opens SettingMeActivity,
		// and again inside that screen.
		me.findViewById(R.id.my_homepage).performClick();
		ActivityController<NewPersonalHomepageActivity> home = Robolectric.buildActivity(
				NewPersonalHomepageActivity.class, AppHost.awaitStarted(NewPersonalHomepageActivity.class)).setup();
		awaitShown(home.get(), "增值税可以免征");
		assertEquals("张明", ((TextView) home.get().findViewById(R.id.author_name)).getText().toString());

		// the menu's notices link
		home.get().findViewById(R.id.iv_notice_menu).performClick();
		// The notices entry lives in a popup, so it is found through the latest popup window
		// shown.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_notice).performClick();
		// The homepage sends 2 in fromActivity, and its menu must close after the tap.
		assertEquals(2, AppHost.awaitStarted(NoticeActivity.class).getIntExtra("fromActivity", -1));
		assertFalse(menu.isShowing());

		// publishing from the page, which shows the new message on return
		home.get().findViewById(R.id.iv_control).performClick();
		Intent publishing = AppHost.awaitStarted(PublishedActivity.class);
		// Paused and stopped as when another screen covers it, so the return goes through restart
		// and resume.
		home.pause().stop();
		final PublishedActivity publish = Robolectric.buildActivity(PublishedActivity.class, publishing).setup().get();
		((EditText) publish.findViewById(R.id.content_for_share)).setText("本月凭证已全部装订归档");
		publish.findViewById(R.id.title_right).performClick();
		// Waits until the publishing screen finishes before the homepage is brought back.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return publish.isFinishing();
			}
		});
		home.restart().resume();
		awaitShown(home.get(), "本月凭证已全部装订归档");
		// After the reload the older message appears once, so the new list was not appended to the
		// old one.
		assertEquals(1, shown(home.get(), "增值税可以免征").size());
	}
}
