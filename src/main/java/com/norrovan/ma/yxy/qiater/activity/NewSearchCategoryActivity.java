/*
 * Shows search results for one keyword across four swipeable tabs (members, posts, Q&A, lectures),
 * each a fragment in a ViewPager. The keyword comes from the launching intent's "key" extra and
 * later from the SearchLayout callbacks. Every search goes through setCurrentFragment, which sets
 * the box hint and asks the current tab's fragment to search the stored key. Selecting a page, by
 * swiping or by tapping a tab label, slides an underline under the chosen label, recolours the
 * labels and then runs that tab's search.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.BaseActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.newsearch.MyFragmentPagerAdapter;
import com.norrovan.ma.yxy.qiater.fragment.BaseFragment;
import com.norrovan.ma.yxy.qiater.fragment.NewSearchAskFragment;
import com.norrovan.ma.yxy.qiater.fragment.NewSearchLectureFragment;
import com.norrovan.ma.yxy.qiater.fragment.NewSearchMessageFragment;
import com.norrovan.ma.yxy.qiater.fragment.NewSearchUserFragment;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.DensityUtil;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.norrovan.ma.yxy.qiater.widget.custom.SearchLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class NewSearchCategoryActivity extends BaseActivity implements SearchLayout.SearchView{
	private static final String TAG = "NewSearchCategoryActivity";
	/** 搜索时，传递过来的关键字 */
	private String key;
	
	private TextView tvTabUser;
	private TextView tvTabMessage;
	private TextView tvTabAsk;
	private TextView tvTabLecture;
	private ViewPager mPager;//页卡内容
	private ArrayList<Fragment> fragmentsList;
	NewSearchUserFragment userFragment;
	 NewSearchMessageFragment messageFragment;
	NewSearchAskFragment askFragment;
	 NewSearchLectureFragment lectureFragment;

	private BaseFragment currentFragment;
	private ImageView ivBottomLine;
	/**
	 * Also read by doSearch and enterSearch, so searches typed into the box go to the visible tab.
	 */
	private int currIndex = 0;//当前页卡编号
	private int bottomLineWidth;//底部线条宽度
	private int offset = 0; //存放移动的向量
	private int position_one;//存放移动的单位距离1
    private int position_two;
    private int position_three;
    /**
     * position_zero to position_three are the x shifts, in pixels, that place the underline under
     * tabs 0 to 3; all four are set in InitWidth.
     */
    private int position_zero;
    private  Resources resources;
    private SearchLayout searchLayout;
    private EditText etSearch;
    
    ImageLoader imageLoader;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_newsearchcategory);
		// Without extras, key stays null; initView and the fragments receive that null.
		Bundle b = getIntent().getExtras();
		if (b != null){
			key = b.getString("key");			
		}
		searchLayout = (SearchLayout) findViewById(R.id.search_layout);
		searchLayout.setSearchView(this);
		// initView must run before any page selection, because setCurrentFragment writes the hint
		// into etSearch; resources must be set before onPageSelected reads colours.
		initView();
		resources = getResources();
		InitWidth();
		InitTextView();
		InitViewPager();
	}

	private void initView(){

		etSearch = (EditText) searchLayout.findViewById(R.id.etSearch);
		etSearch.setText(key);
		// Puts the caret after the prefilled keyword, or at 0 when there is none.
		etSearch.setSelection(key == null ? 0 : key.length());
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
	}
	
	private void InitTextView() {
		tvTabUser = (TextView) findViewById(R.id.tv_tab_activity);
		tvTabMessage = (TextView) findViewById(R.id.tv_tab_groups);
		tvTabAsk = (TextView) findViewById(R.id.tv_tab_friends);
		tvTabLecture = (TextView) findViewById(R.id.tv_tab_chat);
		
		// These indices match the order of fragmentsList, so tapping label n shows page n.
		tvTabUser.setOnClickListener(new MyOnClickListener(0));
		tvTabMessage.setOnClickListener(new MyOnClickListener(1));
		tvTabAsk.setOnClickListener(new MyOnClickListener(2));
		tvTabLecture.setOnClickListener(new MyOnClickListener(3));
	}

	private void InitViewPager() {
		mPager=(ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		// Only the member fragment gets the keyword at construction; the others receive it through
		// doSearch when their tab is selected.
		userFragment = new NewSearchUserFragment(this, key);
		messageFragment = new NewSearchMessageFragment(this);
		askFragment = new NewSearchAskFragment();
		lectureFragment = new NewSearchLectureFragment(this);
		
		fragmentsList.add(userFragment);
		fragmentsList.add(messageFragment);
		fragmentsList.add(askFragment);
		fragmentsList.add(lectureFragment);

		// The order of fragmentsList fixes the page index used by setCurrentFragment and by
		// onPageSelected.
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(currIndex); // 设置默认index,就写index所在的Fragment.
		// The listener is attached after setCurrentItem, so that call never reaches it;
		// currentFragment stays null until a page is selected or a search callback arrives.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}
	/**
	 * Maps a page index to its hint text and fragment, then runs that fragment's search with the
	 * current key.
	 */
	private void setCurrentFragment(int position) {
		switch (position) {
		case 0:
			etSearch.setHint("搜索成员");
			currentFragment = userFragment;
			break;
		case 1:
			etSearch.setHint("搜索动态");
			currentFragment = messageFragment;
			break;
		case 2:
			etSearch.setHint("搜索问答");
			currentFragment = askFragment;
			break;
			
		case 3:
			etSearch.setHint("搜索讲堂");
			currentFragment = lectureFragment;
			break;

		// Any other index keeps the previous hint and fragment, so the previous tab's search runs
		// again.
		default:
			break;
		}
		// When currentFragment is still null, no branch matches and nothing is searched.
		if(currentFragment instanceof NewSearchUserFragment){
			userFragment.doSearch(key);
			
		}else if(currentFragment instanceof NewSearchMessageFragment){
			messageFragment.doSearch(key);
			
		}else if(currentFragment instanceof NewSearchAskFragment){
			askFragment.doSearch(key);
			
		}else if(currentFragment instanceof NewSearchLectureFragment){
			lectureFragment.doSearch(key);
			
		}
		
	}
	
	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */
	private void InitWidth(){
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		
		int screenW = DensityUtil.getScreenWidth(this);
		// The width is divided by 4 before the fractions are applied. For example, screenW 1080
		// gives 270 per tab, so the line is 216 wide with offset 27. The positions then become 27,
		// 297, 567 and 837.
		bottomLineWidth = (int) (screenW / 4 * 0.8);
		offset = (int) (screenW / 4 * 0.1);
		
		// The underline is 4 pixels high.
		ivBottomLine.setLayoutParams(new LinearLayout.LayoutParams(bottomLineWidth, 4));
		position_zero = offset;
		position_one = screenW / 4 +  offset;
		position_two = screenW / 4 * 2  + offset;
		position_three = screenW / 4 * 3  + offset;

		// No duration is set, so the line jumps straight under tab 0; fillAfter keeps it there.
		Animation animation = new TranslateAnimation(0, position_zero, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		ivBottomLine.startAnimation(animation);
	}
	/**
	 * ViewPage切换监听
	 */
	public  class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Each case slides the line from the old tab's position to the new one, turns the old
			// label black and highlights the new label.
			Animation anim = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					anim = new TranslateAnimation(position_one, position_zero, 0, 0);
					tvTabMessage.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 2) {
					anim = new TranslateAnimation(position_two, position_zero, 0, 0);
					tvTabAsk.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 3) {
					anim = new TranslateAnimation(position_three, position_zero, 0, 0);
					tvTabLecture.setTextColor(resources.getColor(R.color.black));
				}
				tvTabUser.setTextColor(resources.getColor(R.color.btn_text_color));
				break;
			case 1:
				if (currIndex == 0) {
					anim = new TranslateAnimation(position_zero, position_one, 0, 0);
					tvTabUser.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 2) {
					anim = new TranslateAnimation(position_two, position_one, 0, 0);
					tvTabAsk.setTextColor(resources.getColor(R.color.black));
				}else if (currIndex == 3) {
					anim = new TranslateAnimation(position_three, position_one, 0, 0);
					tvTabLecture.setTextColor(resources.getColor(R.color.black));
				}
				tvTabMessage.setTextColor(resources.getColor(R.color.btn_text_color));
				
				break;
			case 2:
				if (currIndex == 0) {
					anim = new TranslateAnimation(position_zero, position_two, 0, 0);
					tvTabUser.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 1) {
					anim = new TranslateAnimation(position_one, position_two, 0, 0);
					tvTabMessage.setTextColor(resources.getColor(R.color.black));
				}	else if (currIndex == 3) {
					anim = new TranslateAnimation(position_three, position_two, 0, 0);
					tvTabLecture.setTextColor(resources.getColor(R.color.black));
				}
				tvTabAsk.setTextColor(resources.getColor(R.color.btn_text_color));
				break;
			case 3:
				if (currIndex == 0) {
					anim = new TranslateAnimation(position_zero, position_three, 0, 0);
					tvTabUser.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 1) {
					anim = new TranslateAnimation(position_one, position_three, 0, 0);
					tvTabMessage.setTextColor(resources.getColor(R.color.black));
				}else if (currIndex == 2) {
					anim = new TranslateAnimation(position_two, position_three, 0, 0);
					tvTabAsk.setTextColor(resources.getColor(R.color.black));
				}
				tvTabLecture.setTextColor(resources.getColor(R.color.btn_text_color));
				break;
			
			}
			
			// Updated before the search so it targets the new tab, and so the next selection
			// animates from here.
			currIndex = position;
			setCurrentFragment(currIndex);
			anim.setFillAfter(true);// True:图片停在动画结束位置
			// The move lasts 300 ms, unlike the instant placement in InitWidth.
			anim.setDuration(300);
			ivBottomLine.startAnimation(anim);
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener{
		/**
		 * The page index this label selects.
		 */
		private int index=0;
		public MyOnClickListener(int i){
			index=i;
		}
		public void onClick(View v) {
			// setCurrentItem fires onPageSelected on a change, which searches that page.
			mPager.setCurrentItem(index);	
		}
	}
	
	
	@Override
	public void refresh(Response<?> response) {

	}
	
	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Stores the new keyword and reruns the search on the visible tab only; other tabs pick it up
	 * when they are next selected.
	 */
	@Override
	public void doSearch(String keyword) {
		this.key = keyword;
		setCurrentFragment(currIndex);
	}
	@Override
	public void cancleSearch() {
		Intent i = new Intent();
		// Returns result code 20 with an empty intent to the caller.
		setResult(20, i);
		finish();
		// No enter animation; the closing screen leaves with tran_out_left.
		overridePendingTransition(0, R.anim.tran_out_left);
	}
	@Override
	public void enterSearch(String keyword) {
		// Reruns the visible tab's search with the key last stored by onCreate or doSearch.
		setCurrentFragment(currIndex);
	}
	@Override
	public void clearSearch() {
		
	}
}
