package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.widget.EditText;

import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicItemDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * For tests that need a signed-in user: the sign-in screen run as the user runs it, and what the
 * stand-in server holds, read back through the app's own API paths.
 */
public final class Session {

	private Session() {
	}

	/** Signs in on the sign-in screen; returns the intent of the main screen the app then starts. */
	public static Intent signIn(String mobile, String password) throws Exception {
		JoinActivity join = Robolectric.buildActivity(JoinActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class).putExtra("switch",
						JoinActivity.LOGIN_VIEW)).setup().get();
		((EditText) join.findViewById(R.id.login_username)).setText(mobile);
		((EditText) join.findViewById(R.id.login_password)).setText(password);
		join.findViewById(R.id.button_signin).performClick();
		return AppHost.awaitStarted(NewMainActivity.class);
	}

	/** Signs in on the sign-in screen and opens the main screen the app then starts. */
	public static ActivityController<NewMainActivity> signInAndOpen(String mobile, String password) throws Exception {
		return Robolectric.buildActivity(NewMainActivity.class, signIn(mobile, password)).setup();
	}

	/** GET on the stand-in server, as the signed-in user. */
	public static String get(String path) throws Exception {
		String sep = path.contains("?") ? "&" : "?";
		URL url = new URL("http://www.portal.example/" + path + sep + "access_token="
				+ (StaticInfo.loginUser == null ? "" : StaticInfo.loginUser.access_token));
		return read((HttpURLConnection) url.openConnection());
	}

	private static String read(HttpURLConnection c) throws Exception {
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** A form POST on the stand-in server as another client would send it; returns the answer. */
	public static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.portal.example/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return read(c);
	}

	/** The newest messages on the server (the feed's own list, newest first). */
	public static List<DynamicDto> newestMessages() throws Exception {
		DynamicListDto list = DynamicListDto.get(DynamicListDto.class, get("api/v1/message?profile=mood&client_app_id=1,6,7"));
		return list.data;
	}

	/** A message as the server holds it now. */
	public static DynamicDto message(String id) throws Exception {
		return DynamicItemDto.get(DynamicItemDto.class, get("api/v1/message/" + id)).data;
	}
}
