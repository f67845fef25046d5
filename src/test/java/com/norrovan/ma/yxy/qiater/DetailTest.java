/*
 * Drives DetailActivity for message m104 and for one posted during the test. Helpers seed replies
 * as another account through the model centers and then sign out, open a message by scrolling the
 * main feed until its row is laid out, read Reply items out of the CustomListView adapter, and
 * fill in and send the reply editor. Robolectric does not launch started activities, so each
 * screen the app starts is built from the intent AppHost.awaitStarted returns. pause/stop and
 * restart/start/resume move the detail through its lifecycle around the editor.
 */
package com.norrovan.ma.yxy.qiater;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.activity.NewTopicActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MessageModelCenter;
import com.norrovan.ma.yxy.qiater.business.ModelCenterTest;
import com.norrovan.ma.yxy.qiater.business.UserModelCenter;
import com.norrovan.ma.yxy.qiater.fragment.BaseDetailFragment;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.Reply;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.models.TopicDto;
import com.norrovan.ma.yxy.qiater.sharepic.PublishedActivity;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.viewItem.DynamicItemView;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.PicsViewPagerItem;
import com.norrovan.ma.yxy.qiater.widget.ShareGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A message's detail and its replies: opened from the feed on the stand-in server, replied to from
 * the screen, and the other actions of its footer, header and reply rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** m104, by 赵磊 (u4), under the topic 销售管理. */
	private static final String TOPIC_MESSAGE = "#销售管理# 新人入职第一个月，大家是怎么带的？";

	private Context app;

	@Before
	public void setUp() {
		AppHost.server();
		app = RuntimeEnvironment.getApplication();
		StaticInfo.loginUser = null;
		BaseDetailFragment.isrefresh = false;
		DetailActivity.fromActivity = DetailActivity.FROM_NEWMAINACTIVITY;
		Constants.dataItem = null;
		Constants.updateItem = false;
		Constants.delete = false;
	}

	/** Runs the main looper, letting layout frames and short delays pass, until the condition holds. */
	private static void await(final Callable<Boolean> condition) throws Exception {
		// Each poll also advances the main looper's clock by 20ms, so tasks posted with a delay
		// run; the outer waitFor gives up after 15 seconds.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
				return condition.call();
			}
		});
	}

	private static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Signs in through the model center, for what another user posts before the test. */
	private static void signInAs(String mobile, String password) throws Exception {
		// A password-grant sign-in through the model center; storing the result in
		// StaticInfo.loginUser makes the following model-center posts go out as that account.
		RequestParams login = new RequestParams();
		login.put("username", mobile);
		login.put("password", password);
		login.put("grant_type", "password");
		login.put("client_id", Constants.client_id);
		login.put("client_secret", Constants.client_secret);
		ModelCenterTest.Recorder signedIn = new ModelCenterTest.Recorder();
		new UserModelCenter().postRequest(API.loginURI, login, 100, signedIn);
		signedIn.await();
		StaticInfo.loginUser = (LoginUser) signedIn.result;
	}

	private static void post(String url, RequestParams params) throws Exception {
		ModelCenterTest.Recorder posted = new ModelCenterTest.Recorder();
		new MessageModelCenter().postRequest(url, params, 2000, posted);
		posted.await();
	}

	/** Replies "回复1".."回复n" posted by another user before the test opens the screen. */
	private static void repliesBy(String mobile, String password, String messageId, int count) throws Exception {
		// Replies go up in the order 回复1 to 回复n, so a newest-first list starts at 回复n; the account
		// is signed out after, leaving the session to the test.
		signInAs(mobile, password);
		for (int i = 1; i <= count; i++) {
			RequestParams reply = new RequestParams();
			reply.put("message_id", messageId);
			reply.put("body", "回复" + i);
			post(API.postReplyMessage, reply);
		}
		StaticInfo.loginUser = null;
	}

	/**
	 * Depth-first search that adds the view itself before its children, so results come in layout
	 * order.
	 */
	private static void find(View view, Class<?> type, List<View> out) {
		if (type.isInstance(view)) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
	}

	private static CustomListView list(Activity activity) {
		List<View> lists = new ArrayList<View>();
		find(activity.getWindow().getDecorView(), CustomListView.class, lists);
		return (CustomListView) lists.get(0);
	}

	/**
	 * On the main screen's first feed page, scrolls to the message and taps its text, then opens
	 * the detail screen the app starts.
	 */
	private ActivityController<DetailActivity> openFromFeed(Intent main, final String text) throws Exception {
		final Activity feed = Robolectric.buildActivity(NewMainActivity.class, main).setup().get();
		final View[] row = new View[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll scans the feed rows that are laid out for the wanted text; if none
				// matches, it jumps to the row after the last visible one, wrapping with the
				// modulo, e.g. 8 items with row 7 last visible jumps back to 0.
				ListView list = list(feed);
				List<View> items = new ArrayList<View>();
				find(list, DynamicItemView.class, items);
				for (View item : items) {
					if (((TextView) item.findViewById(R.id.dynamic_title)).getText().toString().equals(text)) {
						row[0] = item;
						return true;
					}
				}
				if (list.getAdapter() != null && list.getAdapter().getCount() > 2) {
					list.setSelection((list.getLastVisiblePosition() + 1) % list.getAdapter().getCount());
				}
				return false;
			}
		});
		row[0].findViewById(R.id.dynamic_title).performClick();
		ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
				AppHost.awaitStarted(DetailActivity.class)).setup();
		awaitHeader(detail.get(), text);
		return detail;
	}

	private static void awaitHeader(final Activity detail, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The header is absent until the detail has loaded the message, so the wait checks
				// both its presence and its text.
				View header = detail.findViewById(R.id.dynamic_header);
				return header != null
						&& text.equals(((TextView) header.findViewById(R.id.dynamic_title)).getText().toString());
			}
		});
	}

	/** The reply bodies the detail's list holds, in list order. */
	private static List<String> replies(Activity detail) {
		List<String> bodies = new ArrayList<String>();
		ListAdapter adapter = list(detail).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only Reply items count, so header and footer rows of the adapter are skipped.
			if (adapter.getItem(i) instanceof Reply) {
				bodies.add(((Reply) adapter.getItem(i)).body);
			}
		}
		return bodies;
	}

	private static void awaitReplies(final Activity detail, final int count) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return replies(detail).size() == count;
			}
		});
	}

	/** Writes a reply in the editor the app opened and sends it with the title bar's button. */
	private static PublishedActivity writeReply(String text) throws Exception {
		PublishedActivity editor = Robolectric.buildActivity(PublishedActivity.class,
				AppHost.awaitStarted(PublishedActivity.class)).setup().get();
		((EditText) editor.findViewById(R.id.content_for_share)).setText(text);
		ShadowToast.reset();
		editor.findViewById(R.id.title_right).performClick();
		return editor;
	}

	/** The stand-in's answer to a GET of its API, as the signed-in user if any: "status body". */
	private static String get(String path) throws Exception {
		// Sends the signed-in user's token as a query parameter; a status below 400 is read from
		// the input stream and anything else from the error stream, with the \A delimiter taking
		// the whole body, e.g. "404 " followed by the server's body.
		String token = StaticInfo.loginUser == null ? "" : "?access_token=" + StaticInfo.loginUser.access_token;
		HttpURLConnection http = (HttpURLConnection) new URL(API.baseURI + path + token).openConnection();
		int code = http.getResponseCode();
		InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream();
		return code + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void aMessageOpensFromTheFeedWithItsRepliesAndLoadsMore() throws Exception {
		repliesBy("13800000003", "qiater03", "m104", 12);
		DetailActivity detail = openFromFeed(Session.signIn("13800000002", "qiater02"), TOPIC_MESSAGE).get();

		View header = detail.findViewById(R.id.dynamic_header);
		assertEquals("赵磊", ((TextView) header.findViewById(R.id.dynamic_author_name)).getText().toString());
		// With 12 replies seeded, the first page holds ten of them, newest first: 回复12 down to
		// 回复3.
		assertEquals("12", ((TextView) header.findViewById(R.id.replycount)).getText().toString());
		awaitReplies(detail, 10);
		assertEquals("回复12", replies(detail).get(0));
		assertEquals("回复3", replies(detail).get(9));

		// the row after the last reply loads the next page
		CustomListView list = list(detail);
		// The adapter's last position is the footer row, whose click loads the next page.
		int more = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getFooterLayoutView(), more, list.getAdapter().getItemId(more));
		awaitReplies(detail, 12);
		assertEquals("回复1", replies(detail).get(11));
	}

	@Test
	public void repliesToTheMessageAndToAReplyAreInTheListAfterRefresh() throws Exception {
		ActivityController<DetailActivity> detail = openFromFeed(Session.signIn("13800000002", "qiater02"), TOPIC_MESSAGE);

		// the footer's reply button opens the editor, 300 ms after the tap
		detail.get().findViewById(R.id.dynamic_header).findViewById(R.id.rl_replycount).performClick();
		// Advances the looper past the 300ms delay so the editor is started.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// The detail is stopped while the editor is in front and resumed after, so the reply list
		// is awaited only after it comes back.
		detail.pause().stop();
		PublishedActivity editor = writeReply("我们用导师制，一带一");
		awaitToast("评论成功！");
		assertTrue(editor.isFinishing());
		detail.restart().start().resume();
		awaitReplies(detail.get(), 1);
		assertEquals("我们用导师制，一带一", replies(detail.get()).get(0));

		// a tap on the reply answers its author
		ListView list = list(detail.get());
		// Adapter position 2 is taken as the reply; subtracting the first visible position turns
		// it into a child index of the list.
		list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, list.getAdapter().getItemId(2));
		detail.pause().stop();
		writeReply("谢谢分享");
		awaitToast("评论成功！");
		detail.restart().start().resume();
		awaitReplies(detail.get(), 2);
		// The newest reply comes first and carries an @ prefix with the name of the reply it
		// answers.
		assertEquals("@李华:谢谢分享", replies(detail.get()).get(0));
	}

	@Test
	public void aGuestsReplyIsRefusedByTheServerAndTheEditorStaysOpen() throws Exception {
		// LoginModel.needLogin answers false, so a guest gets the editor rather than the sign-in screen
		DetailActivity detail = openFromFeed(new Intent(app, NewMainActivity.class), TOPIC_MESSAGE).get();
		((ViewGroup) detail.findViewById(R.id.footer)).getChildAt(0).performClick();
		PublishedActivity editor = writeReply("路过看看");
		awaitToast("评论失败！");
		assertFalse(editor.isFinishing());
		// The server still counts no replies for the message after the refused post.
		assertTrue(get("api/v1/message/m104").contains("\"replies_count\":\"0\""));
	}

	@Test
	public void theFooterHeaderAndReplyRowActions() throws Exception {
		repliesBy("13800000003", "qiater03", "m104", 1);
		DetailActivity detail = openFromFeed(Session.signIn("13800000004", "qiater04"), TOPIC_MESSAGE).get();
		final View header = detail.findViewById(R.id.dynamic_header);

		// favourite: the star fills once the server has it
		header.findViewById(R.id.rl_likecount).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "★".equals(((TextView) header.findViewById(R.id.likecount)).getText().toString());
			}
		});
		// The server records the favourite as well as the star.
		assertTrue(get("api/v1/message/m104").contains("\"favored\":1"));

		// share offers the share grid, 300 ms after the tap
		header.findViewById(R.id.rl_share).performClick();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		List<View> grids = new ArrayList<View>();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ShareGridView.class, grids);
		assertEquals(1, grids.size());
		ShadowDialog.getLatestDialog().dismiss();

		// a long press on a reply offers to copy its text
		awaitReplies(detail, 1);
		final ListView list = list(detail);
		// The row must be laid out before getChildAt can reach it, hence the wait until position 2
		// is visible.
		list.setSelection(2);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getFirstVisiblePosition() <= 2 && list.getLastVisiblePosition() >= 2;
			}
		});
		list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.content).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
		// The copy action puts the reply's body on the clipboard.
		assertEquals("回复1", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// a tap on the header's text, which has no content listener here, leaves the screen open
		header.findViewById(R.id.dynamic_title).performClick();
		assertFalse(detail.isFinishing());

		// the topic opens its page
		header.findViewById(R.id.tv_topic_1).performClick();
		assertEquals("销售管理", ((TopicDto) AppHost.awaitStarted(NewTopicActivity.class).getSerializableExtra("topic")).title);

		// a cancelled delete can be asked again; the author deletes the message after confirming
		// and the screen closes
		header.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().cancel();
		// Idling lets the cancel's callbacks run before the delete button's state is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(header.findViewById(R.id.tv_delete).isClickable());
		header.findViewById(R.id.tv_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除吗？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		// The left button confirms the delete.
		confirm.findViewById(R.id.left).performClick();
		awaitToast("删除成功！");
		assertTrue(detail.isFinishing());
		// After deletion the server answers a GET of the message with status 404.
		assertTrue(get("api/v1/message/m104").startsWith("404"));
	}

	@Test
	public void thePictureViewersReplyListPagesOn() throws Exception {
		// The message is posted with an 8×8 PNG as file0 by another account before the viewer
		// signs in.
		signInAs("13800000003", "qiater03");
		File picture = new File(app.getCacheDir(), "pic.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		RequestParams message = new RequestParams();
		message.put("body", "月末盘点的照片");
		message.put("file0", picture);
		post(API.postMessage, message);
		StaticInfo.loginUser = null;
		// the seed's messages are m101..m106
		repliesBy("13800000001", "qiater01", "m107", 12);
		DetailActivity detail = openFromFeed(Session.signIn("13800000002", "qiater02"), "月末盘点的照片").get();

		// the header's picture opens the viewer, whose reply count opens the reply list
		List<View> pictures = new ArrayList<View>();
		find(detail.findViewById(R.id.dynamic_header), PicsViewPagerItem.class, pictures);
		pictures.get(0).findViewById(R.id.iv_img).performClick();
		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class,
				AppHost.awaitStarted(ImagePagerActivity.class)).setup().get();
		TextView count = (TextView) viewer.findViewById(R.id.tv_reply);
		// The viewer shows the message's reply count.
		assertEquals("12 回复", count.getText().toString());
		count.performClick();
		final NewsReplyListActivity replies = Robolectric.buildActivity(NewsReplyListActivity.class,
				AppHost.awaitStarted(NewsReplyListActivity.class)).setup().get();
		awaitReplies(replies, 10);
		assertEquals("回复12", replies(replies).get(0));

		CustomListView list = list(replies);
		int more = list.getAdapter().getCount() - 1;
		// The viewer's reply list pages the same way as the detail: ten first, then the rest from
		// the footer row.
		list.performItemClick(list.getFooterLayoutView(), more, list.getAdapter().getItemId(more));
		awaitReplies(replies, 12);
		assertEquals("回复1", replies(replies).get(11));
	}
}
