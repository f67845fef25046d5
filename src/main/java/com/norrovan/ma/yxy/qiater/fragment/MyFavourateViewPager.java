/*
 * Hosts the "my favorites" screen as two swipeable tabs, the followed-dynamic list and the
 * favorite-hall list. onCreate adds the tab titles to a static list. onCreateView builds the two
 * page fragments, gives them to a FragmentStatePagerAdapter on the child fragment manager, binds a
 * TabPageIndicator to the pager and sets the title bar. The adapter returns pages and titles by
 * index and records the current page in curFgIndex. The title bar's left button finishes the
 * hosting activity.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyFavourateViewPager extends Fragment implements View.OnClickListener
{
    private int curFgIndex;
    private BaseApplication application;
    private ViewPager viewPager;
    private TabPageIndicator indicator;
    private RelativeLayout rl_blank;
    private List<Fragment> fragmentList;
    private View view;

    public static List<HallData> hallDatas = new ArrayList<HallData>();
    public static List<HallTeacherDto> teacherDtos = new ArrayList<HallTeacherDto>();
    /**
     * Static and appended to in onCreate, so each new instance adds two more entries; pages read
     * titles by position, so indexes 0 and 1 keep the first pair.
     */
    public static ArrayList<String> titles = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Title order must match the fragment order in addFragmentForViewPager: index 0 is the
        // dynamic list, index 1 the hall list.
        titles.add("会计圈");
        titles.add("讲堂");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.my_favourate_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_my_favorate);
        fragmentList = new ArrayList<Fragment>();
        addFragmentForViewPager(fragmentList);
        // Uses the child fragment manager so the page fragments are nested in this fragment's
        // lifecycle rather than the activity's.
        viewPager.setAdapter(new MyPagerAdapter(this.getChildFragmentManager(), fragmentList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        indicator = (TabPageIndicator) view.findViewById(R.id.tp_my_favorate);
        // The adapter is set before this call because the indicator reads its tab count and titles
        // from the pager's adapter.
        indicator.setViewPager(viewPager);
        indicator.setOverScrollMode(View.OVER_SCROLL_NEVER);
        initTitle(view);
        return view;
    }

    /**
     * Sets the back icon, a title-bar click that finishes the whole activity, and the centre title
     * text.
     */
    private void initTitle(View rooView)
    {
        LinearLayout title_left_container = (LinearLayout) rooView.findViewById(R.id.title_left_container);
        ImageView title_left = (ImageView) rooView.findViewById(R.id.title_left);
        title_left.setImageResource(R.drawable.common_btn_back);
        title_left_container.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                getActivity().finish();
            }
        });
        TextView tv = (TextView) rooView.findViewById(R.id.title_center);
        tv.setText("我的收藏");
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void addFragmentForViewPager(List<Fragment> fragmentList)
    {
        // Clears first so the list holds exactly the two pages, in title order.
        fragmentList.clear();
        Fragment fragment = null;
        // Created with the no-arg constructor, so this page's context field stays null.
        fragment = new MyFavorateDynamicFragment();
        fragmentList.add(fragment);
        fragment = new MyFavorateVideoFragment();
        fragmentList.add(fragment);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Casts the hosting application, which must be a BaseApplication, or this throws
        // ClassCastException.
        application = (BaseApplication) getActivity().getApplication();
    }

    @Override
    public void onClick(View v)
    {
        v.getId();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {

        /**
         * Evaluated once when the listener is constructed; offset and bmpW are both still 0 then,
         * so one is 0 and the translation distances below are 0.
         */
        int one = offset * 2 + bmpW;

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageSelected(int arg0)
        {
            Log.e("info", "arg0 is:" + arg0 + "  currIndex is:" + currIndex);

            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);

            // Remembers the selected page so the next selection computes its animation from this
            // index.
            currIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(300);
        }
    }

    private int bmpW;
    private int offset = 0;
    private int currIndex = 0;

    /**
     * FragmentPagerAdapter over a given fragment list; getPageTitle reads titles directly and
     * throws IndexOutOfBoundsException for a position at or past titles.size().
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter
    {
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        public GoogleMusicAdapter(FragmentManager fm, List<Fragment> fragmentList)
        {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position)
        {
            Log.i("info", "getItem()被执行");

            if (fragmentList != null && fragmentList.size() != 0)
                return fragmentList.get(position);
            else
                return null;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles.get(position);
        }

        @Override
        public int getCount()
        {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    /**
     * State-saving pager adapter over the fragment list built in onCreateView; getItem returns
     * null when the list is empty and getCount returns 0 for a null list.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter
    {
        private List<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList)
        {
            super(fm);
            Log.e("info", "MyPagerAdapter");
            this.fragmentList = fragmentList;
        }

        public Fragment getItem(int arg0)
        {
            Log.i("info", "getItem()被执行");

            if (fragmentList != null && fragmentList.size() != 0)
                return fragmentList.get(arg0);
            else
                return null;
        }

        public int getCount()
        {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Falls back to "test" when titles has fewer entries than pages or holds null at that
            // position.
            return position < titles.size() && titles.get(position) != null ? titles.get(position) : "test";
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            super.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object)
        {
            // Both setPrimaryItem overloads record the page the pager currently shows before
            // delegating.
            curFgIndex = position;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            curFgIndex = position;
            super.setPrimaryItem(container, position, object);
        }

    }


}
