/*
 * Builds the invite-history screen: a title bar with a back button, a two-page
 * TouchInterceptViewPager (register invites at 0, jiayuan invites at 1) and a
 * CustomTabPageIndicator. Each tab title is formatted from the static titles list and the page
 * fragment's getTotalSize through R.string.invite_page_title. When a page finishes loading and a
 * FragmentLoadEvent reaches the bus, the matching tab's title is rewritten with the new count. The
 * static currIndex tracks the selected page and is written by both the page-change listener and
 * the adapter's setPrimaryItem.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.hall.HallData;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherDto;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.FragmentLoadEvent;
import com.norrovan.ma.yxy.qiater.widget.custom.CustomTabPageIndicator;
import com.norrovan.ma.yxy.qiater.widget.custom.TouchInterceptViewPager;
import com.norrovan.ma.yxy.qiater.widget.progressfragment.ProgressFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class InviteHistoryViewPager extends Fragment implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance. onCreateView resets it to 0.
	 */
	public static int currIndex = 0;
	public static List<HallData> hallDatas = new ArrayList<HallData>();
	public static List<HallTeacherDto> teacherDtos = new ArrayList<HallTeacherDto>();
	
	private BaseApplication application;
	
	private View view;
	private List<Fragment> fragmentList;
	/**
	 * Static and only ever appended to. Every read uses index 0 or 1, so only the first two
	 * entries added count, even if later instances append more.
	 */
	public static ArrayList<String> titles = new ArrayList<String>();
	private TouchInterceptViewPager viewPager;
	private CustomTabPageIndicator indicator;
	
	private LinearLayout title_left_container;
	private ImageView title_left;
	private TextView title_center_text;
	
	private int bmpW;
	private int offset = 0;
	
    private RelativeLayout rl_blank;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added in page order, matching addFragmentForViewPager: index 0 register, index 1
		// jiayuan.
		titles.add("注册邀请");	
		titles.add("家园邀请");	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		currIndex = 0;
		view = inflater.inflate(R.layout.invite_history_viewpager, container,false);
		viewPager = (TouchInterceptViewPager) view.findViewById(R.id.vp_invite_history);
		fragmentList = new ArrayList<Fragment>();
		// The adapter keeps this same list object, so getTotal sees the fragments the adapter
		// writes back in instantiateItem.
		addFragmentForViewPager(fragmentList);
		viewPager.setAdapter(new MyPagerAdapter(getResources(), getChildFragmentManager(), fragmentList));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		indicator = (CustomTabPageIndicator) view.findViewById(R.id.tp_invite_history);
		indicator.setViewPager(viewPager);
		initTitle(view);
		viewPager.setTouchIntercept(false);
		return view;
	}
	
	private void initTitle(View view) {
		title_left_container = (LinearLayout) view.findViewById(R.id.title_left_container);
		title_left = (ImageView) view.findViewById(R.id.title_left);
		title_left.setImageResource(R.drawable.common_btn_back);
		title_left_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button finishes the host activity instead of popping a back stack
				// entry.
				getActivity().finish();
			}
		});
		title_center_text = (TextView) view.findViewById(R.id.title_center);
		title_center_text.setText("邀请记录");
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
	public void onResume() {
		super.onResume();
        try {
            // Registered on every resume and unregistered only in onDestroy. Exceptions from
            // either call are swallowed.
            BusProvider.getInstance().register(this);
        } catch (Exception e) {
        }
	}

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * activity界面初始化完成
     *
     * @param event 界面初始化完成
     * @see com.norrovan.ma.yxy.qiater.utils.otto.FragmentLoadEvent
     */
    @Subscribe
    public void onFragmentLoadEventChanged(FragmentLoadEvent event) {
        try {
            if (event == null) {
                return;
            }
            // Type 1 updates tab 1 and every other type updates tab 0.
            if(event.type ==  1){
                // The count is read at the moment the event is handled, so the event must be
                // posted after the page's scroll view holds its items. Any failure, such as an
                // empty fragmentList, is swallowed by the catch below.
                indicator.modifyTitle(1,
                        getResources().getString(R.string.invite_page_title,
                                titles.get(1), getTotal(1)));

            }else{
                indicator.modifyTitle(0,
                        getResources().getString(R.string.invite_page_title,
                                titles.get(0), getTotal(0)));
            }
        } catch (Exception e) {

        }
    }

	@Override
	public void onDestroy() {
        super.onDestroy();
        try {
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
        }

	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int one = offset * 2 + bmpW;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int arg0) {
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			// Remembers the selected page. setPrimaryItem in the adapter writes the same field.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
		}
	}
	
	class MyPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragmentList;
		private Resources res;
		public MyPagerAdapter(Resources res,FragmentManager fm,List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.res = res;
		}
		
		@Override
		public Fragment getItem(int position) {
				// Returns null for an empty list. A position at or past the size throws
				// IndexOutOfBoundsException.
				return (fragmentList == null || fragmentList.size() == 0) ? null : fragmentList.get(position);
		}

		@Override
		public int getCount() {		
			return fragmentList == null ? 0 : fragmentList.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The state-saving FragmentManager may return a restored fragment instead of the one
			// from getItem. Storing it back keeps getTotal pointing at the instance whose scroll
			// view is actually populated.
			Object item = super.instantiateItem(container, position);
			if (fragmentList != null && position < fragmentList.size() && item instanceof Fragment) {
				fragmentList.set(position, (Fragment) item);
			}
			return item;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Falls back to the literal "test" when the position has no title or the title is
			// null. Otherwise the count comes from getTotal.
			return position< titles.size()&&titles.get(position)!=null? res.getString(R.string.invite_page_title, titles.get(position), getTotal(position)) :"test";
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public void destroyItem(android.view.View container, int position,
								Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			// Keeps currIndex on the page the adapter treats as current, even without a
			// page-selected callback.
			currIndex = position;
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			currIndex = position;
			super.setPrimaryItem(container, position, object);
		}
	}
	
	/**
	 * The pages in the order of the titles: index 0 register invites, index 1 jiayuan invites.
	 */
	private void addFragmentForViewPager(List<Fragment> fragmentList) {		
		// Clearing first means repeated calls still leave exactly two pages.
		fragmentList.clear();
		fragmentList.add(new InviteHistoryRegisterFragment());
		fragmentList.add(new InviteHistoryJiayuanFragment());
	}
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        application = (BaseApplication)getActivity().getApplication();
    }
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	private int getTotal(int position){
        // Both page classes extend ProgressFragment, so the cast holds for this list. An index
        // outside 0..1 throws.
        ProgressFragment progressFragment = (ProgressFragment) fragmentList.get(position);

        // Example: a page whose scroll view reports 5 items yields 5. A null entry yields 0.
        return  progressFragment != null ? progressFragment.getTotalSize() : 0;
    }
}
