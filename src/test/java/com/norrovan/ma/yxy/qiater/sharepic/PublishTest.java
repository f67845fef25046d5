/*
 * Drives the compose screen end to end under Robolectric: each test signs in, opens the feed,
 * clicks its compose button and builds the PublishedActivity from the intent that click started.
 * Text, pictures, faces and mentions are entered the way a user would. send() presses the
 * title-bar button and waits until the screen finishes. Results are checked twice: in the newest
 * message the server holds, and in the feed row that appears after the main screen is paused and
 * resumed. Much of the app keeps static fields, so setUp clears them before each test, and other
 * screens opened along the way are built from the intents the app started, with their results
 * handed back through receiveResult.
 */
package com.norrovan.ma.yxy.qiater.sharepic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.norrovan.ma.yxy.qiater.PersonAtActivity;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.ImageReViewPagerActivity;
import com.norrovan.ma.yxy.qiater.ImageViewPagerActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Screen;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMoodFragment;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.newsearchcategory.NewSearchDynamicItem;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.widget.ShareCommentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing from the feed's compose button: text, pictures, faces and @mentions, sent to the
 * stand-in server and shown in the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/**
	 * Kept as a controller rather than the activity, so feedRow can drive its pause and resume.
	 */
	private ActivityController<NewMainActivity> main;
	/**
	 * The feed fragment found inside the main tab; set by openFeed, and it stays null if no child
	 * fragment is a DynamicMoodFragment.
	 */
	private DynamicMoodFragment feed;
	/**
	 * Controller of the compose screen, so a test can pause and resume it after a picker returns.
	 */
	private ActivityController<PublishedActivity> composing;

	@Before
	public void setUp() throws Exception {
		// Its returned server is not needed in this class.
		AppHost.server();
		// These static fields live as long as the JVM, not one test, so each is put back to its
		// empty value; otherwise a sign-in, picked photos or a face flag from an earlier test
		// would carry into this one.
		StaticInfo.loginUser = null;
		PublishedActivity.collection.clear();
		PublishedActivity.emotionType = 0;
		PublishedActivity.isphoto_files = false;
		ShareCommentView.isShowFace = false;
		DynamicMoodFragment.dynamicDtos = new ArrayList<DynamicDto>();
		DynamicMoodFragment.refresh = false;
		// Clears the private static field instance of AlbumHelper through reflection, so nothing
		// an earlier test stored there remains for this one.
		Field album = AlbumHelper.class.getDeclaredField("instance");
		album.setAccessible(true);
		album.set(null, null);
	}

	/** Signs in as 张明 and waits for the feed. */
	private void openFeed() throws Exception {
		main = Session.signInAndOpen("13800000001", "qiater01");
		Fragment tab = main.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
		// main_content holds a container fragment and the feed is one of its child fragments; if
		// several matched, the last one would win.
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (f instanceof DynamicMoodFragment) {
				feed = (DynamicMoodFragment) f;
			}
		}
		// Blocks until the feed's static list holds at least one message, so the first load has
		// answered before the compose button is used.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DynamicMoodFragment.dynamicDtos.size() > 0;
			}
		});
	}

	/** The feed's compose button. */
	private PublishedActivity compose() throws Exception {
		openFeed();
		// The click only starts an intent and Robolectric does not launch it, so the screen is
		// built here from the intent AppHost.awaitStarted returns and taken through setup().
		feed.getView().findViewById(R.id.add_answer).performClick();
		composing = Robolectric.buildActivity(PublishedActivity.class, AppHost.awaitStarted(PublishedActivity.class))
				.setup();
		return composing.get();
	}

	/**
	 * Builds any screen from the intent the app started and runs it through create, start and
	 * resume via setup().
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Types as a keyboard does, one character at a time at the caret. */
	private static void type(EditText edit, String text) {
		// Inserting at getSelectionStart each time keeps the caret after the new character, and
		// each insert fires the field's text watchers on its own, as one keystroke does; a single
		// setText would fire them once for the whole string.
		for (char c : text.toCharArray()) {
			edit.getText().insert(edit.getSelectionStart(), String.valueOf(c));
		}
	}

	/** Presses 完成 and waits for the screen to close after the server's answer. */
	private static void send(final Activity publish) throws Exception {
		publish.findViewById(R.id.title_right).performClick();
		// Later checks rely on this wait: they run only once the screen has finished.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return publish.isFinishing();
			}
		});
	}

	/** Back on the main screen: the feed reloads and shows a row with that text. */
	private TextView feedRow(final String text) throws Exception {
		main.pause().resume();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screen.textView(feed.getView(), text) != null;
			}
		});
		// Looked up again after the wait, because the callable can only return a Boolean.
		return Screen.textView(feed.getView(), text);
	}

	private static EditText content(Activity publish) {
		return (EditText) publish.findViewById(R.id.content_for_share);
	}

	@Test
	public void composedMessageGoesToTheServerAndTheFeed() throws Exception {
		PublishedActivity publish = compose();
		// 发言 is the title the compose screen is expected to show when opened from the feed.
		assertEquals("发言", ((TextView) publish.findViewById(R.id.title_text)).getText().toString());
		type(content(publish), "月底对账清单已整理好");
		send(publish);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// get(0) is the newest message, so it is the one just posted, and its author is the
		// signed-in account 张明.
		DynamicDto sent = Session.newestMessages().get(0);
		assertEquals("月底对账清单已整理好", sent.body);
		assertEquals("张明", sent.author_name);
		feedRow("月底对账清单已整理好");
	}

	@Test
	public void emptyMessageIsRefusedWithoutARequest() throws Exception {
		PublishedActivity publish = compose();
		// Three spaces are not an empty string, so the screen is expected to trim before refusing.
		type(content(publish), "   ");
		// Clicked directly instead of through send(), because the screen must stay open and send()
		// would wait for it to finish.
		publish.findViewById(R.id.title_right).performClick();
		assertEquals(publish.getString(R.string.check_insert_null), ShadowToast.getTextOfLatestToast());
		assertTrue(!publish.isFinishing());
		// The server's list still holds 6 messages, so no post was made.
		assertEquals(6, Session.newestMessages().size());
	}

	@Test
	public void picturesFromTheAlbumAndTheCameraGoUpWithTheMessage() throws Exception {
		// Four pictures go into two folders: three under DCIM/Camera and one under
		// Pictures/Screenshots, which is written last.
		MediaAlbum album = MediaAlbum.install();
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		album.take(camera, "IMG_001.png", Color.RED);
		album.take(camera, "IMG_002.png", Color.GREEN);
		album.take(camera, "IMG_003.png", Color.CYAN);
		album.take(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots"), "shot.png", Color.BLUE);

		PublishedActivity publish = compose();
		GridView pictures = (GridView) publish.findViewById(R.id.noScrollgridview);
		// the add button, then 相册 in the source popup: all photos
		pictures.performItemClick(null, 0, 0);
		Screen.inWindows(R.id.item_popupwindows_Photo).performClick();
		Intent gridIntent = AppHost.awaitStarted(ImageGridActivity.class);
		ImageGridActivity all = open(ImageGridActivity.class, gridIntent);
		assertEquals("所有照片", ((TextView) all.findViewById(R.id.title_text)).getText().toString());
		// 4 = the three Camera pictures plus the screenshot; this first grid spans every folder.
		assertEquals(4, ((GridView) all.findViewById(R.id.gridview)).getAdapter().getCount());

		// the album list, and the Camera album in it
		all.findViewById(R.id.title_left).performClick();
		FileCollectionPicActivity albums = open(FileCollectionPicActivity.class,
				AppHost.awaitStarted(FileCollectionPicActivity.class));
		ListView list = (ListView) albums.findViewById(R.id.lv_albums);
		assertEquals(2, list.getAdapter().getCount());
		// newest first: Screenshots, then Camera
		View cameraRow = list.getAdapter().getView(1, null, list);
		assertEquals("Camera", ((TextView) cameraRow.findViewById(R.id.tv_album_name)).getText().toString());
		assertEquals("3张", ((TextView) cameraRow.findViewById(R.id.tv_album_count)).getText().toString());
		list.performItemClick(null, 1, 1);
		ImageGridActivity grid = open(ImageGridActivity.class, AppHost.awaitStarted(ImageGridActivity.class));
		assertEquals("Camera", ((TextView) grid.findViewById(R.id.title_text)).getText().toString());
		GridView images = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(3, images.getAdapter().getCount());
		// Three clicks pick all three Camera pictures, which the 完成(3) label then counts.
		images.performItemClick(null, 0, 0);
		images.performItemClick(null, 1, 1);
		images.performItemClick(null, 2, 2);
		assertEquals("完成(3)", ((TextView) grid.findViewById(R.id.bt)).getText().toString());

		// review the picks and drop the first
		grid.findViewById(R.id.btn_review).performClick();
		Intent reviewIntent = AppHost.awaitStarted(ImageReViewPagerActivity.class);
		ImageReViewPagerActivity review = open(ImageReViewPagerActivity.class, reviewIntent);
		// The review pager opens on the first of the 3 picks.
		assertEquals("1/3", ((TextView) review.findViewById(R.id.title_text)).getText().toString());
		// title_right drops the shown pick and title_left closes the pager; the pager's result is
		// then handed to the grid by hand, because these screens were built separately and
		// Robolectric does not route results between them.
		review.findViewById(R.id.title_right).performClick();
		review.findViewById(R.id.title_left).performClick();
		ShadowActivity reviewed = shadowOf(review);
		shadowOf(grid).receiveResult(reviewIntent, reviewed.getResultCode(), reviewed.getResultIntent());
		// 3 picks less the dropped one gives 完成(2).
		assertEquals("完成(2)", ((TextView) grid.findViewById(R.id.bt)).getText().toString());
		grid.findViewById(R.id.bt).performClick();
		// One tap on 完成 finishes the whole picker stack: the Camera grid, the album list and the
		// all-photos grid.
		assertTrue(grid.isFinishing() && albums.isFinishing() && all.isFinishing());
		// back on the compose screen: the picker ends without a result
		shadowOf(publish).receiveResult(gridIntent, Activity.RESULT_CANCELED, null);
		composing.pause().resume();
		// 3 cells = the 2 kept pictures plus the add cell.
		assertEquals(3, pictures.getAdapter().getCount());

		// a third from the camera, into the file the screen names
		pictures.performItemClick(null, 2, 2);
		Screen.inWindows(R.id.item_popupwindows_camera).performClick();
		// Read straight from the shadow, since no screen of this app is built for the camera
		// intent.
		Intent capture = shadowOf(publish).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Acts as the camera app: it writes a picture at the EXTRA_OUTPUT path the screen chose,
		// then returns RESULT_OK with no data, because the picture is already at that path.
		album.take(new File(output.getPath()).getParentFile(), new File(output.getPath()).getName(), Color.YELLOW);
		shadowOf(publish).receiveResult(capture, Activity.RESULT_OK, null);
		// 4 cells = 3 pictures plus the add cell.
		assertEquals(4, pictures.getAdapter().getCount());

		// view the camera picture full screen and remove it
		pictures.performItemClick(null, 2, 2);
		Intent viewIntent = AppHost.awaitStarted(ImageViewPagerActivity.class);
		ImageViewPagerActivity viewer = open(ImageViewPagerActivity.class, viewIntent);
		assertEquals("3/3", ((TextView) viewer.findViewById(R.id.title_text)).getText().toString());
		viewer.findViewById(R.id.title_right).performClick();
		viewer.findViewById(R.id.title_left).performClick();
		shadowOf(publish).receiveResult(viewIntent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		// Back to 3 cells, 2 pictures plus the add cell; the 2 album picks are what the post
		// carries.
		assertEquals(3, pictures.getAdapter().getCount());

		type(content(publish), "两张凭证照片");
		send(publish);
		DynamicDto sent = Session.newestMessages().get(0);
		assertEquals("两张凭证照片", sent.body);
		assertEquals(2, sent.attachs.size());
		feedRow("两张凭证照片");
	}

	@Test
	public void faceFromThePanelShowsAsAPictureAndIsSent() throws Exception {
		PublishedActivity publish = compose();
		EditText content = content(publish);
		type(content, "今天结账很顺利");
		content.performClick();
		publish.findViewById(R.id.add_face).performClick();
		View panel = publish.findViewById(R.id.evEmotion);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Idling lets work posted by the click run, so the face grid has its items before one is
		// clicked.
		ShadowLooper.idleMainLooper();
		GridView faces = (GridView) panel.findViewById(com.norrovan.android.lib.face.R.id.gridView);
		faces.performItemClick(null, 0, 0);
		// While editing, the face is the token [f000] with exactly one ImageSpan over it.
		assertEquals("今天结账很顺利[f000]", content.getText().toString());
		assertEquals(1, content.getText().getSpans(0, content.length(), ImageSpan.class).length);

		send(publish);
		// The sent body carries a different code, [/微笑], for the same face; the feed then has to
		// turn that code back into one ImageSpan covering exactly that token.
		assertEquals("今天结账很顺利[/微笑]", Session.newestMessages().get(0).body);
		TextView row = feedRow("今天结账很顺利");
		Spanned shown = (Spanned) row.getText();
		ImageSpan[] images = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, images.length);
		assertEquals("[/微笑]", shown.subSequence(shown.getSpanStart(images[0]), shown.getSpanEnd(images[0])).toString());
	}

	@Test
	public void mentionPicksAPersonIntoTheText() throws Exception {
		PublishedActivity publish = compose();
		EditText content = content(publish);
		type(content, "请");
		type(content, "@李");
		final View suggestions = publish.findViewById(R.id.ll_search_at);
		// The suggestions appear only after a search for 李, which is awaited rather than expected
		// at once.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return suggestions.getVisibility() == View.VISIBLE;
			}
		});
		ListView people = (ListView) publish.findViewById(R.id.at_person_list);
		// Position 1, not 0: the list carries a header view, which is also why the count below
		// subtracts header and footer views.
		people.performItemClick(null, 1, 1);
		// The pick replaces the typed @李 with @李华 followed by a space, and hides the suggestions.
		assertEquals("请@李华 ", content.getText().toString());
		assertEquals(View.GONE, suggestions.getVisibility());

		// a bare "@" offers the people picked before, kept on the device
		type(content, "看一下 @");
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		// Exactly one remembered person: 李华 from the pick above.
		assertEquals(1, people.getCount() - people.getHeaderViewsCount() - people.getFooterViewsCount());
		assertEquals("李华", ((NewSearchDynamicItem) people.getItemAtPosition(1)).name);
		people.performItemClick(null, 1, 1);
		assertEquals("请@李华 看一下 @李华 ", content.getText().toString());

		send(publish);
		// The sent body drops the trailing space after the last mention.
		assertEquals("请@李华 看一下 @李华", Session.newestMessages().get(0).body);
	}

	@Test
	public void atButtonOpensThePeopleListAndPicksOne() throws Exception {
		PublishedActivity publish = compose();
		publish.findViewById(R.id.tv_pulbishat).performClick();
		PersonAtActivity at = open(PersonAtActivity.class, AppHost.awaitStarted(PersonAtActivity.class));
		final ListView people = (ListView) at.findViewById(R.id.lv_person);
		// Waits for more than two adapter rows before picking, so position 1 is a loaded entry.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return people.getAdapter().getCount() > 2;
			}
		});
		people.performItemClick(null, 1, 1);
		// The result carries the name as person_name, starting with a space and @.
		assertTrue(shadowOf(at).getResultIntent().getStringExtra("person_name").startsWith(" @"));
	}
}
