package com.norrovan.ma.yxy.qiater;

import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * The older RegisterActivity: its tasks go through BaseActivity.put, CoreService and AsyncThread;
 * a new account then gets the recommended topics. Its licence link opens WebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private static void type(RegisterActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registerThroughTheCoreServiceThenRecommendedTopics() throws Exception {
		final StandInServer server = AppHost.server();
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The licence link is tapped before any field is filled; only the start of WebViewActivity
		// is awaited and the register screen stays in use.
		register.findViewById(R.id.register_proto).performClick();
		AppHost.awaitStarted(WebViewActivity.class);

		type(register, R.id.user_phone, "13900000010");
		register.findViewById(R.id.get_reg_code).performClick();
		// The code request runs asynchronously, so the field is filled only once the server holds
		// a code; reading it earlier could give null.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCodeFor("13900000010") != null;
			}
		});
		type(register, R.id.verification_code, server.lastCodeFor("13900000010"));
		type(register, R.id.reg_password, "secret10");
		type(register, R.id.reg_confirm_password, "secret10");
		type(register, R.id.reg_nickName, "老同学");
		register.findViewById(R.id.button_reg).performClick();

		RecommendTopicActivity topics = Robolectric.buildActivity(RecommendTopicActivity.class,
				AppHost.awaitStarted(RecommendTopicActivity.class)).setup().get();
		final GridView grid = (GridView) topics.findViewById(R.id.gv_content);
		// The topics arrive asynchronously; an adapter that is empty or only partly filled keeps
		// the wait going until the count is exactly 9.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 9;
			}
		});
	}
}
