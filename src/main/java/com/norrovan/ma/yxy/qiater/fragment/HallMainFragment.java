/*
 * Builds the hall screen: a ViewPager of four child pages with a TabPageIndicator tab strip above
 * it, whose labels come from the shared static titles list. onCreateView inflates the layout and
 * calls initOtherPages, which fills titles, creates the pages through addFragmentForViewPager,
 * binds them to a MyPagerAdapter and wires up the indicator. Touch listeners on both the tab strip
 * and the pager show two edge icons while a finger is down, then hand off to
 * hideTitlesLeftAndRight. That method hides the icons a second after release unless a new touch
 * has arrived. requestClassify fetches categories and, on a non-empty reply, rebuilds the pages
 * and caches the raw response.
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
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HallMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance of this fragment and any other class that reads these lists see
     * the same objects for as long as the class stays loaded.
     */
    public static List<HallData> hallDatas = new ArrayList<HallData>();
    public static List<HallTeacherDto> teacherDtos = new ArrayList<HallTeacherDto>();

    /**
     * Tab labels indexed by page position. initOtherPages clears and refills them, while
     * addFragmentForViewPager and both adapters' getPageTitle read them, so they must be filled
     * before the pages are built.
     */
    public static List<String> titles = new ArrayList<String>();
    //viewpager切换有关
    private int offset = 0;//动画图片偏移量
    private int bmpW;//动画图片宽度
    private int currIndex = 0;//当前页卡编号
    private ViewPager viewPager;
    private TabPageIndicator indicator;
    private List<Fragment> fragmentList;
    private BaseApplication application;
    private ClassifyListDto classifyListDto;
    private List<ClassifyDto> classifyList;
    private View view;
    /**
     * Position of the page the pager last made primary, written by MyPagerAdapter.setPrimaryItem.
     */
    private int curFgIndex;

    private RelativeLayout rl_titles;
    private ImageView iv_titles_left, iv_titles_right;
    /**
     * True while a finger is down or moving on the tab strip or pager. The delayed hide checks it,
     * so a touch that starts within the delay keeps the icons visible.
     */
    private boolean titlesLeftAndRightIsShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean firstRun = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.index_help_lecture_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.index_help_view_pager);
        // 为ViewPager准备数据
        // 创建适配器
        fragmentList = new ArrayList<Fragment>();
        // An adapter over the still-empty list is set first; initOtherPages below replaces it with
        // one over the four real pages.
        MyPagerAdapter forecastFragmentAdapter = new MyPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(forecastFragmentAdapter);
        // 设置ViewPager页面切换监听器
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        initOtherPages();
        return view;
    }

    private void initOtherPages() {
        // Cleared before refilling, so a repeated call such as the one from requestClassify keeps
        // exactly four titles instead of appending duplicates.
        titles.clear();
        titles.add("所有专辑");
        titles.add("讲师视频");
        titles.add("热门排行");
        titles.add("最新课程");
        // Each call makes a fresh list and adapter. The adapter is a FragmentStatePagerAdapter on
        // the child fragment manager, so pages that leave the screen have their state saved and
        // are fetched again from this list when needed.
        fragmentList = new ArrayList<Fragment>();
        addFragmentForViewPager(fragmentList);
        MyPagerAdapter forecastFragmentAdapter = new MyPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(forecastFragmentAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        rl_titles = (RelativeLayout) view.findViewById(R.id.rl_titles);
        indicator = (TabPageIndicator) view.findViewById(R.id.titles);

        rl_titles.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        indicator.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The indicator takes its tab labels from the adapter's getPageTitle, so the adapter must
        // already be set on the pager when this runs.
        indicator.setViewPager(viewPager);
        iv_titles_left = (ImageView) view.findViewById(R.id.iv_titles_left);
        iv_titles_right = (ImageView) view.findViewById(R.id.iv_titles_right);
        // Both touch listeners return false, so they only observe touches, and the tab strip and
        // pager still scroll normally.
        indicator.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    titlesLeftAndRightIsShowing = true;
                    iv_titles_left.setVisibility(View.VISIBLE);
                    iv_titles_right.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    titlesLeftAndRightIsShowing = true;
                    iv_titles_left.setVisibility(View.VISIBLE);
                    iv_titles_right.setVisibility(View.VISIBLE);
                    break;
                // Only ACTION_UP starts the delayed hide. Any other action, ACTION_CANCEL
                // included, falls through to default and leaves the icons as they are.
                case MotionEvent.ACTION_UP:
                    titlesLeftAndRightIsShowing = false;
                    hideTitlesLeftAndRight();
                    break;
                default:
                    break;

                }
                return false;
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    titlesLeftAndRightIsShowing = true;
                    iv_titles_left.setVisibility(View.VISIBLE);
                    iv_titles_right.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    titlesLeftAndRightIsShowing = true;
                    iv_titles_left.setVisibility(View.VISIBLE);
                    iv_titles_right.setVisibility(View.VISIBLE);
                    break;
                // Same handling as the tab strip: lifting the finger clears the flag and schedules
                // the hide.
                case MotionEvent.ACTION_UP:
                    titlesLeftAndRightIsShowing = false;
                    hideTitlesLeftAndRight();
                    break;
                default:
                    break;

                }
                return false;
            }
        });

    }

    /*隐藏两端图标*/
    public void hideTitlesLeftAndRight() {
        // The Handler is bound to the looper of the calling thread, which is the UI thread when
        // called from the touch listeners. After 1000 ms the runnable hides the icons only if the
        // flag is still false, so a touch between release and timeout cancels this hide. Any
        // exception inside is swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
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
        super.onResume();
        // Shows a static title bar owned by NewMainActivity every time this page comes back to the
        // foreground.
        NewMainActivity.lly_title.setVisibility(View.VISIBLE);
        try {
            Utils.print(getClass().getSimpleName() + ": onResume");
        } catch (Exception e) {
        }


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

    private void addFragmentForViewPager(List<Fragment> fragmentList) {
        fragmentList.clear();
        // Pages 0 and 1 are HallFirstFragment and pages 2 and 3 are HallListFragment, each built
        // with the title at the same index, so titles must hold at least four entries before this
        // runs.
        HallFirstFragment fgHotClass0 = new HallFirstFragment(titles.get(0));
        HallFirstFragment fgHotClass1 = new HallFirstFragment(titles.get(1));
        HallListFragment fgHotClass2 = new HallListFragment(titles.get(2));
        HallListFragment fgHotClass3 = new HallListFragment(titles.get(3));
        fragmentList.add(fgHotClass0);
        fragmentList.add(fgHotClass1);
        fragmentList.add(fgHotClass2);
        fragmentList.add(fgHotClass3);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application object is cast to BaseApplication; getActivity is already set once
        // super.onAttach returns.
        application = (BaseApplication) getActivity().getApplication();
    }


    /**
     * Keeps every visited page in memory instead of saving and dropping off-screen pages;
     * otherwise it reads the fragment list and titles the same way MyPagerAdapter does.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        public GoogleMusicAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            Log.i("info", "getItem()被执行");
            // A null or empty list yields a null page, while a position past the end of a
            // non-empty list throws.
            return (fragmentList == null || fragmentList.size() == 0) ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position without a title, or with a null one, gets an empty label instead of
            // failing.
            return position < titles.size() ? (titles.get(position) == null ? "" : titles.get(position)) : "";
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }


    /**
     * ＊ ViewPager的适配器 ＊ ＊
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
            return (fragmentList == null || fragmentList.size() == 0) ? null : fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position < titles.size() ? (titles.get(position) == null ? "" : titles.get(position)) : "";
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // Both overloads record the position before delegating, so curFgIndex follows
            // whichever page the pager currently treats as primary.
            curFgIndex = position;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            curFgIndex = position;
            super.setPrimaryItem(container, position, object);
        }


    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed once, when the listener is created, from offset and bmpW at that moment. With
         * both at their starting value of 0, one = 0 * 2 + 0 = 0.
         */
        int one = offset * 2 + bmpW;

        @Override
        public void onPageSelected(int arg0) {
            Log.e("info", "arg0 is:" + arg0 + "  currIndex is:" + currIndex);
            // Slides from the x position of the previous tab to that of the new one, each being
            // one times the index; currIndex is overwritten only after its old value has been used
            // as the start.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    private void requestClassify() {
        try {
            RequestParams params = new RequestParams();
            Utils.getRequestParams(params);
            try {
                Utils.print("REQUEST:" + API.getLectureClassify + "?" + params);
            } catch (Exception e) {
            }
            // The reply is handled in the MyResponseHandler callbacks; the outer try catches only
            // errors raised while building or sending the request.
            TwitterRestClient.get(API.getLectureClassify, params, new MyResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        classifyListDto = ClassifyListDto.get(ClassifyListDto.class, content);
                        // A missing level at any depth, or an empty list, leaves the current pages
                        // untouched and skips caching.
                        if (classifyListDto == null || classifyListDto.data == null || classifyListDto.data.data == null || classifyListDto.data.data.size() == 0) {
                            return;
                        }
                        classifyList = classifyListDto.data.data;
                        // Rebuilds titles, pages and adapter from scratch on the UI callback.
                        initOtherPages();
                    } catch (Exception e) {
                        Utils.print(e);
                        // A parse failure returns before the cache write, so only a reply that
                        // parsed with data is cached.
                        return;
                    }
                    try {
                        //缓存
                        CategoryCacheUtils.setUrlCache(content, API.getLectureClassify);
                    } catch (Exception e) {
                    }

                }

                /**
                 * @see MyResponseHandler#onFailure(Throwable error, String content);
                 */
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
