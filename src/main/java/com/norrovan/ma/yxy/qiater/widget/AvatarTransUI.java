/*
 * Shows up to three reply-author avatars with a sliding indicator under them, the text of one
 * reply, and like and reply counts, and cycles through the replies every 3000 ms. setData takes
 * the DynamicDto from the view's tag, copies the first three or fewer replies' bodies and avatar
 * URLs, and posts the cycling Runnable on mTestHandler. Each layout pass runs getLocation, which
 * measures each avatar's x into points, loads the images and reposts the Runnable. Each tick
 * slides the indicator from mStartX to the next slot and shows that reply; ticks stop while
 * isVisible is false.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.Reply;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AvatarTransUI extends RelativeLayout {
	private ImageView indicatior;
	private LinearLayout imgs;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	/**
	 * X of the indicator's current slot, used as the from-value of the next slide and updated
	 * after each one.
	 */
	private int mStartX;
	/**
	 * Counts every reply in the DTO, not capped at three; the Runnable's branches pick the cycle
	 * length from it.
	 */
	private int totalCount;
	/**
	 * X target per avatar slot; SetImageSlide treats points[0] == 0 as not yet measured.
	 */
	private int[] points = new int[3];

	private TextView mTextView;
	private TextView mLikeCount;
	private TextView mReplyCount;

	private ImageLoader imageLoader;
	/**
	 * replys and images are parallel: entry i of each comes from reply i, at most three entries.
	 */
	private ArrayList<String> replys = new ArrayList<String>();
	private ArrayList<String> images = new ArrayList<String>();
	private RelativeLayout reply_contain;

	public AvatarTransUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);

	}

	public AvatarTransUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		// offset is subtracted from every avatar position in getLocation(View).
		offset = (int) context.getResources().getDimension(
				R.dimen.latest_reply_icon_offset);
		initViews(context);
	}

	public AvatarTransUI(Context context) {
		super(context);
	}

	// 图形移动方向的虚拟坐标系：

	// （P1） (P2) (P3)

	private void initViews(final Context context) {
		// Inflating into this view makes the lookups below find the layout's children.
		LayoutInflater.from(getContext()).inflate(R.layout.images, this);
		imgs = (LinearLayout) findViewById(R.id.images);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		indicatior = (ImageView) findViewById(R.id.indicatior);
		reply_contain = (RelativeLayout) findViewById(R.id.reply_contain);
		mTextView = (TextView) findViewById(R.id.text);
		mLikeCount = (TextView) findViewById(R.id.likecount);
		mReplyCount = (TextView) findViewById(R.id.replycount);
		img1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only the indicator moves; currentIndex and the shown reply text stay as they
				// were.
				SetImageSlide(indicatior, mStartX, points[0], 0, 0);// 尾部图标移动
				mStartX = points[0];
			}
		});
		img2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SetImageSlide(indicatior, mStartX, points[1], 0, 0);// 尾部图标移动
				mStartX = points[1];
			}
		});
		img3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SetImageSlide(indicatior, mStartX, points[2], 0, 0);// 尾部图标移动
				mStartX = points[2];
			}
		});
		mLikeCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the like count plays the wave_scale animation on it.
				v.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.wave_scale));

			}
		});
	}

	// 获取图片资源的坐标
	int offset;

	/**
	 * Measures avatar positions and loads avatar images; runs on every layout pass, and each run
	 * replaces any pending tick with a fresh 3000 ms one.
	 */
	private void getLocation(boolean isFirst) {
		if (images != null && images.size() > 0) {

			indicatior.setVisibility(View.VISIBLE);
			// j is at most three because setData caps images, so points[i] stays in range.
			int j = images.size();
			for (int i = 0; i < j; i++) {
				ImageView v = (ImageView) imgs.getChildAt(i);
				if (v != null) {
					points[i] = getLocation(v);
					v.setVisibility(View.VISIBLE);
					imageLoader.displayImage(images.get(i), v,
							Utils.default_person_icon_options, null);

				}
				// Each layout pass puts the slide start back on slot 0.
				if (i == 0) {
					mStartX = points[0];
				}
			}
		} else {
			indicatior.setVisibility(View.INVISIBLE);
		}

		mTestHandler.removeCallbacks(mMessageRunnable);
		mTestHandler.postDelayed(mMessageRunnable, 3000);
	}

	// 自动循环切换
	private static final int MSG_ZERO = 0;
	private static final int MSG_ONE = 1;
	private static final int MSG_TWO = 2;

	/**
	 * 给imageveiw左右滑动效果
	 * 
	 * @param v
	 * @param startX
	 * @param toX
	 * @param startY
	 * @param toY
	 */
	public void SetImageSlide(View v, int startX, int toX, int startY, int toY) {
		// Before slot 0 is measured, this measures instead of animating, so no slide is shown even
		// though callers still update mStartX.
		if (points[0] == 0) {
			getLocation(false);
			return;
		}

		// With no images the indicator is invisible and no animation starts.
		if (v.getVisibility() == View.VISIBLE) {
			// TranslateAnimation values are deltas from the indicator's laid-out spot; fillAfter
			// keeps it at toX after the 100 ms slide.
			TranslateAnimation anim = new TranslateAnimation(startX, toX,
					startY, toY);
			anim.setDuration(100);
			anim.setFillAfter(true);
			v.startAnimation(anim);
			return;

		}

	}

	private int getLocation(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Centers under the avatar, then shifts left by offset and two-thirds of the indicator
		// width; e.g. screen x 200, offset 10, indicator 30 wide, avatar 48 wide gives 200 - 10 -
		// 20 + 24 = 194.
		int x = location[0] - offset - indicatior.getWidth() * 2 / 3
				+ v.getWidth() / 2;
		return x;

	}

	/**
	 * Gates the cycling Runnable; cleared by losing window focus or by the window becoming not
	 * visible.
	 */
	boolean isVisible = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		isVisible = hasFocus;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility != View.VISIBLE) {
			isVisible = false;
		} else {
			if (visibility == View.VISIBLE) {
				isVisible = true;
				if (images.size() > 1) {
				}
			}
		}
	}

	/**
	 * Slot and reply now shown, 0 to 2; setData resets it to 0.
	 */
	private int currentIndex = 0;
	// handler 延时发送更新消息
	private Runnable mMessageRunnable = new Runnable() {
		public void run() {

			// Returns without reposting, so cycling halts until getLocation or setData posts
			// again.
			if (!isVisible) {
				return;
			}
			// One reply shows reply 0 and stops; two alternate 0, 1, 0; three or more cycle 0, 1,
			// 2, 0.
			if (currentIndex == 0) {
				if (totalCount > 1) {
					SetImageSlide(indicatior, mStartX, points[1], 0, 0);// 尾部图标移动
					mStartX = points[1];
					mTextView.setText(replys.get(1));
					currentIndex = 1;
					mTestHandler.postDelayed(mMessageRunnable, 3000);
				} else if (totalCount == 1) {
					mTextView.setText(replys.get(0));
				}
			} else if (currentIndex == 1) {

				if (totalCount == 2) {
					SetImageSlide(indicatior, mStartX, points[0], 0, 0);// 尾部图标移动
					mStartX = points[0];
					mTextView.setText(replys.get(0));
					currentIndex = 0;
					mTestHandler.postDelayed(mMessageRunnable, 3000);

				} else if (totalCount > 2) {
					SetImageSlide(indicatior, mStartX, points[2], 0, 0);// 尾部图标移动
					mStartX = points[2];
					mTextView.setText(replys.get(2));
					currentIndex = 2;
					mTestHandler.postDelayed(mMessageRunnable, 3000);

				}

			} else if (currentIndex == 2) {

				SetImageSlide(indicatior, mStartX, points[0], 0, 0);// 尾部图标移动
				mStartX = points[0];
				mTextView.setText(replys.get(0));
				currentIndex = 0;
				mTestHandler.postDelayed(mMessageRunnable, 3000);

			}
		}
	};

	// 自动切换事件处理器
	private Handler mTestHandler = new Handler();

	/**
	 * Reads the DynamicDto from the view tag, not the argument; the tag must be set first or this
	 * throws. replys and images are cleared first, so a second call replaces the old entries.
	 */
	public void setData(ImageLoader imageLoader, DynamicDto dyDto) {
		DynamicDto dyDto1 = (DynamicDto) this.getTag();
		List<Reply> replies = dyDto1.replies;
		String replies_count = dyDto1.replies_count;
		int liked_count = dyDto1.liked_count;
		// totalCount counts all replies while only three or fewer are copied, so four replies
		// still take the three-slot cycle.
		totalCount = replies != null ? replies.size() : 0;
		replys.clear();
		images.clear();
		currentIndex = 0;
		if (replies != null && replies.size() > 0) {
			// size ends up as the smaller of three and the reply count.
			int size = 3;
			if (replies.size() > 2) {
				size = 3;
			} else {
				size = replies.size();
			}
			for (int i = 0; i < size; i++) {
				Reply re = replies.get(i);
				replys.add(re.body);
				images.add(re.author_avatar);
			}
			mTestHandler.removeCallbacks(mMessageRunnable);
			mTestHandler.postDelayed(mMessageRunnable, 3000);

		}

		mLikeCount.setText(String.valueOf(liked_count));
		mReplyCount.setText(replies_count);
		// getLocation uses imageLoader only when images is non-empty, which only happens after
		// this call.
		this.imageLoader = imageLoader;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		getLocation(true);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Any drawable state change, such as a press, cancels the pending tick; the next layout
		// pass or setData restarts it.
		mTestHandler.removeCallbacks(mMessageRunnable);

	}

}
