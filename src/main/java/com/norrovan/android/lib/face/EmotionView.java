/*
 * A LinearLayout that shows the drawables f000 to f074 as a three-page grid of faces in a
 * ViewPager, with radio-button dots that follow the page and a delete button. At class load, a
 * static block looks up each drawable id by reflection on R.drawable and stores the ids in order
 * in static arrays and a shared list. initViews splits that list into pages and gives each page a
 * GridView that reports clicks back to this view. onPageSelected stores the offset of the current
 * page's first item, and onItemClick adds that offset to the tapped cell's position. It then
 * builds a tag such as "[f032]", covers it with an ImageSpan of the face, and passes it to the
 * EmotionAdapter. The delete button only forwards to the OnDeleteListener.
 */
package com.norrovan.android.lib.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EmotionView extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * Resource ids in face order, index i matching drawable i; it is shared by all instances, and
	 * the pages are subList views over it.
	 */
	private static List<Integer> list = new ArrayList<Integer>();
	/**
	 * Only indices 0 to 74 are written by the static block; these arrays are indexed by the
	 * absolute face position.
	 */
	private static int[] imageIds = new int[107];
	private static int[] imageIdssmall = new int[107];
	private GridView mGridView;
	private View rootView;
	private LayoutInflater mInflater;
	private RadioGroup mTabRg;
	private List<View> mViewList;
	private OnDeleteListener onDeleteListener;

	static {
		// Names are zero-padded to three digits: i = 7 gives "f007", and i = 42 gives "f042".
		for (int i = 0; i < 75; i++) {
			try {
				if (i < 10) {
					Field field = R.drawable.class
							.getDeclaredField("f00" + i);
					// field.get(null) reads the static int field as a boxed Integer, and its text
					// is parsed back to the int id.
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds[i] = resourceId;
					field = R.drawable.class.getDeclaredField("f00" + i);
					resourceId = Integer.parseInt(field.get(null).toString());
					imageIdssmall[i] = resourceId;
				} else if (i >= 10 && i < 100) {
					Field field = R.drawable.class.getDeclaredField("f0" + i);
					int resourceId = Integer
							.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
					field = R.drawable.class.getDeclaredField("f0" + i);
					resourceId = Integer.parseInt(field.get(null).toString());
					imageIdssmall[i] = resourceId;
				} else {
					Field field = R.drawable.class.getDeclaredField("f" + i);
					int resourceId = Integer
							.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
					field = R.drawable.class.getDeclaredField("f" + i);
					resourceId = Integer.parseInt(field.get(null).toString());
					imageIdssmall[i] = resourceId;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			list.add(imageIds[i]);

		}
	}

	public EmotionView(Context context) {
		super(context);
		initViews();
	}

	public EmotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Called from both constructors and from reBuildViews; everything below depends on the
	 * inflated layout being attached first.
	 */
	private void initViews() {
		mInflater = LayoutInflater.from(getContext());
		// Passing this as root attaches the layout to this view and returns this, so the later
		// findViewById calls search the attached layout.
		rootView = (View) mInflater.inflate(R.layout.emotion_viewpager, this);
		viewPager = (ViewPager) rootView.findViewById(R.id.emotion_viewpager);
		mViewList = new ArrayList<View>();
		View view1 = (View) mInflater.inflate(R.layout.emotion_main, null);
		// The end index is exclusive, so the pages hold items 0 to 28, 29 to 57 and 58 to 74 (29,
		// 29 and 17 faces); the start indexes 0, 29 and 58 must match the offsets set in
		// onPageSelected.
		view1 = initGridView(view1, list.subList(0, 29));

		View view2 = (View) mInflater.inflate(R.layout.emotion_main, null);
		view2 = initGridView(view2, list.subList(29, 58));

		View view3 = (View) mInflater.inflate(R.layout.emotion_main, null);
		view3 = initGridView(view3, list.subList(58, 75));

		mViewList.add(view1);
		mViewList.add(view2);
		mViewList.add(view3);

		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		btn_delete = (Button) rootView.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onDeleteListener != null) {
					onDeleteListener.onDelete();
				}
			}
		});

		final RadioGroup group = (RadioGroup) rootView
				.findViewById(R.id.rg_dot);
		final RadioButton dot1 = (RadioButton) rootView
				.findViewById(R.id.dot1);
		final RadioButton dot2 = (RadioButton) rootView
				.findViewById(R.id.dot2);
		final RadioButton dot3 = (RadioButton) rootView
				.findViewById(R.id.dot3);

		// Only positions 0 to 2 are handled, which matches the three pages added above.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					dot1.setChecked(true);
					// The offset of this page's first face in list, which onItemClick adds to the
					// in-page cell position.
					postionRevise = 0;
					break;
				case 1:
					dot2.setChecked(true);
					postionRevise = 29;
					break;
				case 2:
					dot3.setChecked(true);
					postionRevise = 58;
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});

	}

	// 设置 GridView 参数，绑定数据
	private View initGridView(View view, List<Integer> list) {
		GridView gridView = (GridView) view.findViewById(R.id.gridView); // 获取 GridView 实例
		gridView.setAdapter(new GridViewAdapter(list)); // 数据适配器
		gridView.setOnItemClickListener(this); // 设置监听
		return view;
	}

	public EmotionAdapter getEmotionAdapter() {
		return mEmotionAdapter;
	}

	private EmotionAdapter mEmotionAdapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final int TEN = 10;
		final int ONE_HUNDRED = 100;
		// Example: cell 3 on the second page gives 3 + 29 = 32, so the tag becomes "[f032]"; cell
		// 5 on the first page gives "[f005]".
		position = position + postionRevise;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				imageIdssmall[position % imageIdssmall.length]);
		ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		if (position < TEN) {
			builder.append("f00");
		} else if (position >= TEN && position < ONE_HUNDRED) {
			builder.append("f0");
		} else {
			builder.append("f");
		}
		builder.append(position);
		builder.append("]");
		SpannableString spannableString = new SpannableString(
				builder.toString());
		// The span covers the whole tag, so the text keeps "[f0NN]" while it displays the bitmap.
		spannableString.setSpan(imageSpan, 0, builder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// If no adapter is set, the tap builds the span and then drops it.
		if (mEmotionAdapter != null) {
			mEmotionAdapter.doAction(spannableString);
		}
	}

	/**
	 * Clears the children and resets the offset to 0, because the newly inflated pager starts
	 * again on its first page.
	 */
	public void reBuildViews() {
		removeAllViews();
		postionRevise = 0;
		initViews();
		requestLayout();
		invalidate();
	}

	public void setEmotionAdapter(EmotionAdapter adapter) {
		mEmotionAdapter = adapter;
	}

	public interface EmotionAdapter {
		void doAction(SpannableString spannableString);
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	public interface OnDeleteListener {
		void onDelete();
	}

	private Button btn_delete;
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	/**
	 * The default 0 matches page 0 before onPageSelected has run.
	 */
	private int postionRevise;

	/**
	 * Items are drawable ids taken from one page's subList; getView reuses recycled rows through a
	 * holder kept in the view tag.
	 */
	private class GridViewAdapter extends BaseAdapter {

		List<Integer> list;

		public GridViewAdapter(List<Integer> data) {
			this.list = data;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			int resId = (Integer) getItem(position);
			HolderView holderView;
			// A new row is inflated and its ImageView is cached in the tag; a recycled row reuses
			// that cached ImageView.
			if (view == null) {
				holderView = new HolderView();
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.emotion_gridview_item,
						null);
				holderView.faceView = (ImageView) view
						.findViewById(R.id.iv_face);
				view.setTag(holderView);
			} else {
				holderView = (HolderView) view.getTag();
			}
			holderView.faceView.setImageResource(resId);
			return view;
		}

		class HolderView {
			ImageView faceView;
		}
	}

	/**
	 * Serves the three prebuilt pages from mViewList; instantiateItem returns the page view itself
	 * as the key, so isViewFromObject can compare by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private ViewPager.OnPageChangeListener onPageChangeListener;

		public void addOnPageChangeListener(
				ViewPager.OnPageChangeListener onPageChangeListener) {
			this.onPageChangeListener = onPageChangeListener;

		}

		@Override
		public int getCount() {
			int size = mViewList.size();
			return size;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View collection, int position, Object object) {
			((ViewPager) collection).removeView(mViewList.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView(mViewList.get(position), 0);
			return mViewList.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
