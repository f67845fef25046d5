/*
 * Builds a FontChangeView with 1 as the current size inside an empty activity. It checks that the
 * three-cell grid gives cell 1 the font_selected background, leaves cell 0 without one, and
 * reports 2 to the listener when cell 2 is tapped.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.app.Activity;
import android.widget.GridView;

import com.norrovan.ma.yxy.qiater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Font size choice (FontChangeView with FontChangeViewAdapter). No screen of the app shows it, nor
 * the skin adapter or AvatarTransUI; this is the widget as the code joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class FontChangeViewTest {

	@Test
	public void marksTheCurrentSizeAndReportsTheTappedOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FontChangeView fonts = new FontChangeView(activity, 1);
		// A one-element array, because the anonymous listener can only reach a final local, and it
		// may still change the element.
		final int[] chosen = { -1 };
		fonts.setChangeListener(new FontChangeView.OnFontChangeListener() {
			public void onChangeComplete(int position) {
				chosen[0] = position;
			}
		});
		activity.setContentView(fonts);
		// Idling lets posted work finish, so the grid is ready before it is read.
		ShadowLooper.idleMainLooper();

		GridView grid = (GridView) fonts.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(R.drawable.font_selected,
				shadowOf(grid.getAdapter().getView(1, null, grid).getBackground()).getCreatedFromResId());
		assertNull(grid.getAdapter().getView(0, null, grid).getBackground());

		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals(2, chosen[0]);
	}
}
