/*
 * Drives the app screen by screen under Robolectric and prints what each screen shows. run starts
 * the server and builds the first activity, which is SplishActivity unless the start system
 * property names another class. For the splash it carries on past the signature check itself by
 * calling choose. It then keeps waiting for the next activity the application starts, builds it
 * from that intent and shows it. It stops after ten such screens, or when none starts within the
 * wait. show prints the visible text tree through print and, when the decor view has a size, saves
 * a numbered PNG of it.
 */
package com.norrovan.ma.yxy.qiater;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app from SplishActivity, or from the activity named by
 * -Dstart, on the backend stand-in; prints what each screen it reaches shows and writes a
 * screenshot of it to target/screens/. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Counts the screenshots written so far in this run; it is incremented before use, so the
	 * first file is numbered 01.
	 */
	private int screens;

	@Test
	public void run() throws Exception {
		AppHost.server();
		// A -Dstart value that names no class makes run throw ClassNotFoundException before any
		// screen is built.
		Class<?> first = Class.forName(System.getProperty("start", SplishActivity.class.getName()));
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) first).setup().get();
		show(activity);
		if (activity instanceof SplishActivity) {
			System.out.println("-- the signature check refused" + (activity.isFinishing() ? "; the splash closed" : "")
					+ ". Going on behind it, as the splash would:");
			// Same order as StartTest: the state behind the check is prepared first, then choose
			// picks and starts the next screen.
			AppHost.behindSignatureCheck((SplishActivity) activity);
			((SplishActivity) activity).choose();
		}
		// At most ten further screens are visited, so screens that keep starting one another
		// cannot loop forever.
		for (int i = 0; i < 10; i++) {
			Intent next = awaitNextStarted();
			if (next == null) {
				break;
			}
			// The activity is rebuilt from the started intent itself, so its extras reach the new
			// screen.
			Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			show(shown);
			if (shown instanceof Viewpager) {
				System.out.println("-- swiping to the last welcome page and pressing its button");
				((ViewPager) shown.findViewById(R.id.viewpager)).setCurrentItem(4, false);
				ShadowLooper.idleMainLooper();
				shown.findViewById(R.id.btn_start).performClick();
			}
		}
	}

	/**
	 * Polls up to 300 times with a 10 ms sleep, about three seconds. Each round idles the main
	 * looper so that posted work which starts activities gets to run. An intent without a
	 * component is consumed and passed over, since it names no class to build. Returns null on
	 * timeout.
	 */
	private Intent awaitNextStarted() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(10);
		}
		return null;
	}

	private void show(Activity activity) throws Exception {
		// Idles first, so that layout and posted updates are done before the text is read or the
		// view is drawn.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root, "  ");
		// A decor view that was never laid out has zero size, and Bitmap.createBitmap rejects zero
		// dimensions. Such a screen is printed but not captured.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			// %02d pads the counter, so the third screen, a Viewpager, becomes 03-Viewpager.png
			// and the files sort in visiting order.
			File png = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("  (screenshot " + png + ")");
		}
	}

	/**
	 * Walks the tree depth first, and a view that is not VISIBLE is skipped together with all its
	 * children. Every line gets the same indent, so the output is flat. An empty EditText prints
	 * its hint in brackets, and any other empty text prints nothing.
	 */
	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().toString();
			if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
				shown = "[" + text.getHint() + "]";
			}
			if (!shown.isEmpty()) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
