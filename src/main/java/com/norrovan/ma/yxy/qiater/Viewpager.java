/*
 * Shows a five-page welcome pager whose last page holds a start button that hands off to
 * Utils.goToLogin. The pages are inflated once in initViewPager and served by an inline
 * PagerAdapter from a fixed list. A row of five dot views from the activity layout marks the
 * selected page. MyOnPageChangeListener moves the selected dot, starts a shimmer sweep on the
 * title and description of the first four pages, and records the previous position in currIndex.
 * initStartApplication must run after initViewPager, because it looks up the button inside the
 * fifth page.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.norrovan.ma.yxy.qiater.widget.custom.ParallaxViewPager;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;

public class Viewpager extends BaseActivity {

    private ParallaxViewPager mViewPager;
    /**
     * mPage0 to mPage4 are the indicator dots; dot n matches pager position n.
     */
    private View mPage0;
    private View mPage1;
    private View mPage2;
    private View mPage3;
    private View mPage4;
    LayoutInflater mLi;
    View               view1;
    View               view2;
    View               view3;
    View               view4;
    View               view5;

    /**
     * Holds the previously selected position. onPageSelected compares it with the new position
     * before overwriting it.
     */
    private int currIndex = 0;

    private ShimmerTextView view1_title;
    private ShimmerTextView view2_title;
    private ShimmerTextView view3_title;
    private ShimmerTextView view4_title;
    private ShimmerTextView view1_desc;
    private ShimmerTextView view2_desc;
    private ShimmerTextView view3_desc;
    private ShimmerTextView view4_desc;
    /**
     * A single Shimmer is shared by all pages; each start call targets one view.
     */
    private Shimmer shimmer;

    private Button          btn_start;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viewpager);
        initViewPager();
        initStartApplication();
    }

    private void initStartApplication(){
        btn_start = (Button)view5.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);
    }

    private void initViewPager(){

        shimmer = new Shimmer();
        // Configured with no repeats and a 1000 ms sweep after a 200 ms delay, applied to every
        // start call.
        shimmer.setRepeatCount(0)
        .setStartDelay(200)
        .setDuration(1000);

        mLi = LayoutInflater.from(this);
        view1 = mLi.inflate(R.layout.view1, null);
        view2 = mLi.inflate(R.layout.view2, null);
        view3 = mLi.inflate(R.layout.view3, null);
        view4 = mLi.inflate(R.layout.view4, null);
        view5 = mLi.inflate(R.layout.view5, null);

        view1_title = (ShimmerTextView) view1.findViewById(R.id.view1_title);
        view2_title = (ShimmerTextView) view2.findViewById(R.id.view2_title);
        view3_title = (ShimmerTextView) view3.findViewById(R.id.view3_title);
        view4_title = (ShimmerTextView) view4.findViewById(R.id.view4_title);

        view1_desc = (ShimmerTextView) view1.findViewById(R.id.view1_desc);
        view2_desc = (ShimmerTextView) view2.findViewById(R.id.view2_desc);
        view3_desc = (ShimmerTextView) view3.findViewById(R.id.view3_desc);
        view4_desc = (ShimmerTextView) view4.findViewById(R.id.view4_desc);

        // The views are inflated once and reused, so a page that scrolls back in keeps its views'
        // state. titles must stay the same length as views, because getPageTitle indexes it by the
        // same position.
        final ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        views.add(view5);

        final ArrayList<String> titles = new ArrayList<String>();
        titles.add("\u2460");
        titles.add("\u2461");
        titles.add("\u2462");
        titles.add("\u2463");
        titles.add("\u2464");

        mViewPager = (ParallaxViewPager)findViewById(R.id.viewpager);
        mViewPager.setBackgroundResource(R.drawable.welcome_bg);

        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.invalidate();

        mPage0 = findViewById(R.id.page0);
        mPage1 = findViewById(R.id.page1);
        mPage2 = findViewById(R.id.page2);
        mPage3 = findViewById(R.id.page3);
        mPage4 = findViewById(R.id.page4);

        PagerAdapter mPagerAdapter = new PagerAdapter() {

            // Each page is keyed by its own view (see instantiateItem), so an identity comparison
            // is enough.
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            // Removes the same view that instantiateItem added, while the list keeps it for when
            // the page returns.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            // Returns the view as its own key, which is what isViewFromObject expects.
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the first page's shimmer on every resume, whichever page is showing.
        if (shimmer != null && view1_title != null) {
            shimmer.start(view1_title);
            shimmer.start(view1_desc);
        }
    }

    @Override
    public void onClick(View v) {
        // btn_start is the only view that initStartApplication wires to this listener.
        if(v.equals(btn_start)) {
            goToLogin();
        }
    }

    @Override
    protected void handleTitleBarEvent(TitleBar bar) {

    }

    private void goMain() {
        Intent intent = new Intent(Viewpager.this, NewMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void refresh(Response<?> response) {

    }

  public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Every case resets all five dots and marks only the selected one. An animation is built only
     * when arriving from a neighbour that the case checks; moving from 1 to 0, for example, gives
     * TranslateAnimation(1, 0, 0, 0).
     */
    @Override
    public void onPageSelected(int arg0) {
      Animation animation = null;
      switch (arg0) {
      case 0:
        mPage0.setBackgroundResource(R.drawable.bg_welcome_dot_selected);
        mPage1.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage2.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage3.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage4.setBackgroundResource(R.drawable.bg_welcome_dot);
        if (currIndex == arg0 + 1) {
          animation = new TranslateAnimation(arg0 + 1, arg0, 0, 0);
        }
        if (shimmer != null && view1_title != null && view1_desc != null) {
          shimmer.start(view1_title);
          shimmer.start(view1_desc);
        }
        break;
      case 1:
        mPage0.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage1.setBackgroundResource(R.drawable.bg_welcome_dot_selected);
        mPage2.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage3.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage4.setBackgroundResource(R.drawable.bg_welcome_dot);
        if (currIndex == arg0 - 1) {
          animation = new TranslateAnimation(arg0 - 1, arg0, 0, 0);
        } else if (currIndex == arg0 + 1) {
          animation = new TranslateAnimation(arg0 + 1, arg0, 0, 0);
        }
        if (shimmer != null && view2_title != null && view2_desc != null) {
          shimmer.start(view2_title);
          shimmer.start(view2_desc);
        }
        break;
      case 2:
        mPage0.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage1.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage2.setBackgroundResource(R.drawable.bg_welcome_dot_selected);
        mPage3.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage4.setBackgroundResource(R.drawable.bg_welcome_dot);
        if (currIndex == arg0 - 1) {
          animation = new TranslateAnimation(arg0 - 1, arg0, 0, 0);
        } else if (currIndex == arg0 + 1) {
          animation = new TranslateAnimation(arg0 + 1, arg0, 0, 0);
        }
        if (shimmer != null && view3_title != null && view3_desc != null) {
          shimmer.start(view3_title);
          shimmer.start(view3_desc);
        }
        break;
      case 3:
        mPage0.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage1.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage2.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage3.setBackgroundResource(R.drawable.bg_welcome_dot_selected);
        mPage4.setBackgroundResource(R.drawable.bg_welcome_dot);
        // Only arrival from page 2 builds an animation here; coming back from page 4 leaves it
        // null.
        if (currIndex == arg0 - 1) {
          animation = new TranslateAnimation(arg0 - 1, arg0, 0, 0);
        }
        if (shimmer != null && view4_title != null && view4_desc != null) {
          shimmer.start(view4_title);
          shimmer.start(view4_desc);
        }
        break;
      // The last page has no shimmer views, so only the dots change.
      case 4:
        mPage0.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage1.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage2.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage3.setBackgroundResource(R.drawable.bg_welcome_dot);
        mPage4.setBackgroundResource(R.drawable.bg_welcome_dot_selected);
        if (currIndex == arg0 - 1) {
          animation = new TranslateAnimation(arg0 - 1, arg0, 0, 0);
        }
        break;
      }
      // Updated after the switch so that the cases above compared against the previous page.
      currIndex = arg0;
      if (animation != null) {
        animation.setFillAfter(true);//True:图片停在动画结束位置
        animation.setDuration(300);
      }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // shimmer is created in onCreate, so it is set by the time onPause runs. Cancelling stops any
    // sweep started in onResume or onPageSelected.
    shimmer.cancel();
  }

  /**
   * Passes this activity to Utils.goToLogin. Unlike goMain, it does not call finish itself.
   */
  private void goToLogin() {
    Utils.goToLogin(this, true);
  }
}
