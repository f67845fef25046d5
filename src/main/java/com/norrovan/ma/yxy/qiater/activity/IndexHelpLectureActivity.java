/*
 * Shows one hall category's sub-categories in a HallSecondFrgament. It first asks
 * CategoryModelServie for cached category JSON. If that callback has not delivered data by the
 * time getCategoryInfo returns, it requests API.getServiceHallCategory and caches the response.
 * findSubClass picks the sub-category list for classify, and showFragment shows it at most once.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.SwipeBackActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.CategoryModelServie;
import com.norrovan.ma.yxy.qiater.business.ModelListener;
import com.norrovan.ma.yxy.qiater.business.ModelMessage;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.fragment.HallSecondFrgament;
import com.norrovan.ma.yxy.qiater.models.category.Category;
import com.norrovan.ma.yxy.qiater.models.category.CategoryData;
import com.norrovan.ma.yxy.qiater.models.category.CategoryDto;
import com.norrovan.ma.yxy.qiater.utils.CategoryCacheUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅某一分类的课程(二级分类页)。参数：title 分类名，classify 分类id。
 * 先从分类数据(缓存，没有缓存再请求API.getServiceHallCategory)里找出该分类的子分类，
 * 再放入HallSecondFrgament。
 */
public class IndexHelpLectureActivity extends SwipeBackActivity {

	private String title;
	private String classify;
	/** 只放一次Fragment */
	private boolean fragmentShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		title = getIntent().getStringExtra("title");
		classify = getIntent().getStringExtra("classify");
		loadSubClass();
	}

	/**
	 * 缓存里有分类数据就直接用，否则请求一次并写入缓存
	 */
	private void loadSubClass() {
		// A one-element array so the anonymous listener can set a flag the enclosing method reads.
		final boolean[] fromCache = new boolean[1];
		new CategoryModelServie().getCategoryInfo(new ModelListener() {
			@Override
			public void onFinish(ModelMessage message) {
				if (message != null && message.success && message.data instanceof String) {
					fromCache[0] = true;
					showFragment(findSubClass((String) message.data));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
			}
		});
		// The flag is true only if the listener ran with cached data before getCategoryInfo
		// returned. Otherwise the request is also sent, and fragmentShown keeps whichever result
		// arrives first.
		if (fromCache[0]) {
			return;
		}
		RequestParams params = new RequestParams();
		Utils.getRequestParams(params);
		TwitterRestClient.get(API.getServiceHallCategory, params, new MyResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Parsed before caching, so the fragment is shown whether or not the body is
				// empty.
				List<CategoryDto> sub_class = findSubClass(content);
				if (!TextUtils.isEmpty(content)) {
					CategoryCacheUtils.setUrlCache(content, API.getServiceHallCategory);
				}
				showFragment(sub_class);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// 没有子分类时仍显示该分类的课程
				showFragment(new ArrayList<CategoryDto>());
			}
		});
	}

	/**
	 * 在分类数据里找classify对应的子分类(classify本身是子分类时为它和同级的子分类)，找不到返回空列表
	 */
	private List<CategoryDto> findSubClass(String content) {
		List<CategoryDto> sub_class = new ArrayList<CategoryDto>();
		try {
			Category category = Category.get(Category.class, content);
			if (category != null && category.data != null) {
				for (CategoryData data : category.data) {
					// Stops at the first category that is classify itself or lists classify among
					// its children. For example, with A{a1,a2} and classify a2, the result is
					// [a1,a2].
					if (data != null && classify != null && (classify.equals(data._id) || holds(data.sub_class))) {
						if (data.sub_class != null) {
							sub_class.addAll(data.sub_class);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			Utils.print(e);
		}
		return sub_class;
	}

	/** 分类是一个子分类时，列出与它同级的子分类 */
	private boolean holds(List<CategoryDto> sub_class) {
		if (sub_class != null) {
			for (CategoryDto dto : sub_class) {
				// classify is known to be non-null here, because the caller tests it before
				// calling holds.
				if (dto != null && classify.equals(dto._id)) {
					return true;
				}
			}
		}
		return false;
	}

	private void showFragment(List<CategoryDto> sub_class) {
		// Once one path has shown the fragment, later results are ignored. Nothing is added to a
		// screen that is already closing.
		if (fragmentShown || isFinishing()) {
			return;
		}
		fragmentShown = true;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_host, new HallSecondFrgament(this, title, classify, sub_class))
				.commitAllowingStateLoss();
	}
}
