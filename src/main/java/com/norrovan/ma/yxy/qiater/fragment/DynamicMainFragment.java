/*
 * Hosts a tabbed pager of seven dynamic and topic fragments. onCreateView builds the view once,
 * caches it, and on later calls only detaches it from its old parent before returning it.
 * addFragmentForViewPager fills the static titles list and the fragment list in matching order,
 * then fires a classification request whose only effect is to cache the response. Touching the tab
 * strip or the pager shows left and right arrow images, and a delayed task hides them one second
 * after release unless another touch has begun. On each resume the static pager is handed to
 * DynamicItemView.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.ClassifyDto;
import com.norrovan.ma.yxy.qiater.models.ClassifyListDto;
import com.norrovan.ma.yxy.qiater.models.hall.HallData;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherDto;
import com.norrovan.ma.yxy.qiater.utils.CategoryCacheUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.viewItem.DynamicItemView;
import com.norrovan.ma.yxy.qiater.widget.custom.TouchInterceptViewPager;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         动态
 * 
 */
public class DynamicMainFragment extends Fragment implements View.OnClickListener {
	/**
	 * Static, so DynamicItemView and every child fragment built here refer to the same pager.
	 */
	private static TouchInterceptViewPager viewPager;// 页卡内容
	public static TabPageIndicator indicator;
	private BaseApplication application;
	private List<Fragment> fragmentList;
	public static List<HallData> hallDatas = new ArrayList<HallData>();
	public static List<HallTeacherDto> teacherDtos = new ArrayList<HallTeacherDto>();
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private ClassifyListDto classifyListDto;
	private List<ClassifyDto> list;
	/**
	 * Index i holds the tab title for fragment i in fragmentList; both adapters return "" for a
	 * position past its end or holding null.
	 */
	public static List<String> titles = new ArrayList<String>();

	private ImageView iv_titles_left, iv_titles_right;
	private RelativeLayout rl_titles;
	/**
	 * True while a finger is down or moving; the delayed hide reads it to decide whether the
	 * arrows may disappear.
	 */
	private boolean titlesLeftAndRightIsShowing;
	/**
	 * Updated by both setPrimaryItem overloads to the page the pager currently treats as primary.
	 */
	private int curFgIndex;

	/**
	 * Cached root view, so switching away and back does not rebuild the pager or recreate its
	 * fragments.
	 */
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.dynamic_viewpager, container,
					false);

			viewPager = (TouchInterceptViewPager) view
					.findViewById(R.id.index_help_view_pager);
			 titles.clear();
			fragmentList = new ArrayList<Fragment>();
			addFragmentForViewPager(fragmentList);
			// The child fragment manager is used because the pages are fragments nested inside
			// this one.
			viewPager.setAdapter(new MyPagerAdapter(
					getChildFragmentManager(), fragmentList));
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			viewPager.setAlwaysDrawnWithCacheEnabled(true);
			rl_titles = (RelativeLayout) view.findViewById(R.id.rl_titles);
			rl_titles.setVisibility(View.VISIBLE);
			indicator = (TabPageIndicator) view.findViewById(R.id.titles);
			indicator.setVisibility(View.VISIBLE);
			indicator.setOverScrollMode(TabPageIndicator.OVER_SCROLL_NEVER);  
			indicator.setViewPager(viewPager);
			iv_titles_left = (ImageView) view.findViewById(R.id.iv_titles_left);
			iv_titles_right = (ImageView) view
					.findViewById(R.id.iv_titles_right);
			
			// Returning false lets the indicator still handle the touch itself, so tab scrolling
			// and taps keep working while the arrows toggle.
			indicator.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						titlesLeftAndRightIsShowing = true;
						iv_titles_left.setVisibility(View.VISIBLE);
						iv_titles_right.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						titlesLeftAndRightIsShowing = false;
						hideTitlesLeftAndRight();
						break;
					case MotionEvent.ACTION_MOVE:
						titlesLeftAndRightIsShowing = true;
						iv_titles_left.setVisibility(View.VISIBLE);
						iv_titles_right.setVisibility(View.VISIBLE);
						break;
					}
					return false;
				}
			});
			// Same arrow handling for the pager; returning false keeps swiping intact.
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						titlesLeftAndRightIsShowing = true;
						iv_titles_left.setVisibility(View.VISIBLE);
						iv_titles_right.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						titlesLeftAndRightIsShowing = false;
						hideTitlesLeftAndRight();
						break;
					case MotionEvent.ACTION_MOVE:
						titlesLeftAndRightIsShowing = true;
						iv_titles_left.setVisibility(View.VISIBLE);
						iv_titles_right.setVisibility(View.VISIBLE);
						break;
					}
					return false;
				}
			});
		}
		// The cached view may still be attached to the container from an earlier call, and adding
		// a view that already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();

		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * The one-second delay is checked against the current flag, so a new touch within that second
	 * keeps the arrows visible; the no-argument Handler posts to the looper of the calling thread,
	 * here the touch handler's.
	 */
	public void hideTitlesLeftAndRight() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					if (!titlesLeftAndRightIsShowing) {

						if (iv_titles_left != null) {
							iv_titles_left.setVisibility(View.GONE);
						}
						if (iv_titles_right != null) {
							iv_titles_right.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
				}
			}
		}, 1000);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		try{
			Utils.print(getClass().getSimpleName()+": onResume");
		}catch(Exception e){
		}
		// Re-shares the static pager before super.onResume so item views created during the resume
		// see it.
		DynamicItemView.setViewPager(viewPager);
		super.onResume();
		NewMainActivity.lly_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed once when the listener is created, from offset and bmpW at that moment; with
		 * offset 10 and bmpW 40 it is 60, and going from page 1 to page 3 builds a translation
		 * from x 60 to x 180.
		 */
		int one = offset * 2 + bmpW;

		@Override
		public void onPageSelected(int arg0) {
			Log.e("info", "arg0 is:" + arg0 + "  currIndex is:" + currIndex);
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			// currIndex must be updated after the animation is built, because the animation needs
			// the previous index as its start.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	class GoogleMusicAdapter extends FragmentPagerAdapter {
		List<Fragment> fragmentList = new ArrayList<Fragment>();

		public GoogleMusicAdapter(FragmentManager fm,
				List<Fragment> fragmentList) {
			super(fm);

			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int arg0) {
			Log.i("info", "getItem()被执行");

			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}

			return fragmentList.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position < titles.size() && titles.get(position) != null ? titles
					.get(position) : "";
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}
	}

	/**
	 * State-based adapter that serves pages from the prebuilt list rather than creating them;
	 * getItem returns null when the list is empty.
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> fragmentList;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			Log.e("info", "MyPagerAdapter");
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int arg0) {
			Log.i("info", "getItem()被执行");

			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}

			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position < titles.size() && titles.get(position) != null ? titles
					.get(position) : "";
		}

		/**
		 * This ViewGroup overload does not call super, so the base class's page removal through
		 * this path is not run.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			super.destroyItem(container, position, object);
		}

		/**
		 * Both overloads record the primary page, since the pager may call either signature.
		 */
		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			curFgIndex = position;
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {

			curFgIndex = position;
			super.setPrimaryItem(container, position, object);
		}
	}

	/**
	 * Titles and fragments are added in the same order because page i takes its title from
	 * titles[i].
	 */
	private void addFragmentForViewPager(List<Fragment> fragmentList) {

		titles.clear();
		fragmentList.clear();
		try{
			Utils.print("addFragmentForViewPager 无缓存");
		}catch(Exception e){
		}
		titles.add("最新动态");
		titles.add("待回复的");
		titles.add("我收藏的");
		titles.add("销售管理");
		titles.add("销售技能");
		titles.add("客户管家");
		titles.add("茶余饭后");

		fragmentList.add(new DynamicMoodFragment(getActivity(), viewPager));
		fragmentList.add(new DynamicUnreplyFragment(viewPager));
		fragmentList.add(new DynamicFavorFragment(viewPager));
		// Each topic page is built from a fixed identifier string, the same title as its tab, and
		// the shared pager.
		fragmentList.add(new NewTopicFragment("54c8877f9d5c3c17f0317413",
				"销售管理", getActivity(), viewPager));
		fragmentList.add(new NewTopicFragment("54dab9b4b5f4e6ad943a38df",
				"销售技能", getActivity(), viewPager));
		fragmentList.add(new NewTopicFragment("54cee6de9d5c3cb7128aa486",
				"客户管家", getActivity(), viewPager));
		fragmentList.add(new NewTopicFragment("54c888109d5c3c063f2a2493",
				"茶余饭后", getActivity(), viewPager));

		// Started after the pages exist; its result does not change the page list.
		requestClassify();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getActivity is non-null during onAttach, so the application can be cast and stored here.
		application = (BaseApplication) getActivity().getApplication();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	/**
	 * Requests the lecture classification and, when the response parses to a non-empty data.data
	 * list, stores the raw body in CategoryCacheUtils keyed by the API address; failures reach
	 * only the base handler.
	 */
	private void requestClassify() {
		try {
			RequestParams params = new RequestParams();
			Utils.getRequestParams(params);
			try {
				Utils.print("REQUEST:" + API.getLectureClassify + "?" + params);
			} catch (Exception e) {
			}
			TwitterRestClient.get(API.getLectureClassify, params,
					new MyResponseHandler() {
						@Override
						public void onStart() {

							super.onStart();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								classifyListDto = ClassifyListDto.get(
										ClassifyListDto.class, content);

								// Each level of the nested response is checked for null before the
								// size test, so a missing level also means nothing is cached.
								if (classifyListDto == null
										|| classifyListDto.data == null
										|| classifyListDto.data.data == null) {
									return;
								}
								if (classifyListDto.data.data.size() == 0) {
									return;
								}
								// 缓存
								try {
									CategoryCacheUtils.setUrlCache(content,
											API.getLectureClassify);
								} catch (Exception e) {
								}
							} catch (Exception e) {
								Utils.print(e);
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {

							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							super.onFinish();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
