/*
 * Shows a grid of pictures for multi-selection and adds the chosen ones to PublishedActivity's
 * shared collection. The pictures come either from a list passed in the intent, or from every
 * album that AlbumHelper finds, flattened and sorted by descending id. onCreate runs initData
 * before the title bar and initView, because both read title and imageDataList. Selection lives in
 * the adapter's tick map. selectedNum mirrors its size, and together with
 * PublishedActivity.collection it enforces a four-picture cap and sets the done-button label. The
 * review button sends the tick map out with request code 111, and each index that comes back is
 * toggled again.
 */
package com.norrovan.ma.yxy.qiater.sharepic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.BaseActivity;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.ImageReViewPagerActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.chute.android.photopickerplus.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 这个是用于进行图片浏览时的界面
 */
public class ImageGridActivity extends BaseActivity {
	// 当前相册名
	private String title;
	// gridView的adapter
	ImageGridAdapter adapter;
	// 完成按钮
	Button bt, btn_review;
	// 已选数量
	int selectedNum = 0;
	/**
	 * Obtained from AlbumHelper.getHelper() and initialised with the application context before
	 * initData can query albums.
	 */
	AlbumHelper helper;
	/**
	 * Filled only in the FROM_PUBLISHEDACTIVITY branch of initData.
	 */
	List<ImageBucket> dataList;
	/**
	 * Backs the grid adapter; stays null if the "fromActivity" extra matches neither constant or
	 * reading the extra throws.
	 */
	List<ImageItem> imageDataList;

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Values of the "fromActivity" extra; initData picks its data source by them.
	 */
	public static final int FROM_FILECOLLECTIONPICACTIVITY = 0x05;
	public static final int FROM_PUBLISHEDACTIVITY = 0x0a;

	private ImageLoader imageLoader;
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_image_grid);
		helper = AlbumHelper.getHelper();
		// Must run before initData, which calls getImagesBucketList in the published case.
		helper.init(getApplicationContext());
		initData();
		setTitleBar(0, null, title, null);
		setRightButton(true, "取消", R.drawable.common_btn_commonblue);
		setLeftButton(false, "", R.drawable.common_btn_back);
		initView();
		bt = (Button) findViewById(R.id.bt);
		btn_review = (Button) findViewById(R.id.btn_review);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				Collection<String> c = adapter.tick.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}
				// Appends to the static collection rather than replacing it, so earlier picks stay
				// there and keep counting toward the four-picture cap.
				PublishedActivity.collection.addAll(AppUtil
						.getPhotoCollection(adapter.getSelectedFilePaths()));
				PublishedActivity.isphoto_files = false;
				// PublishedActivity is started only when DetailActivity.fromActivity is 54;
				// otherwise finishing simply returns to the screen below.
				if (DetailActivity.fromActivity == 54) {
					Intent intent = new Intent(ImageGridActivity.this,
							PublishedActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		btn_review.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HashMap<Integer, String> hashMap = adapter.tick;
				// Review needs at least one ticked picture; otherwise the user only sees a
				// message.
				if (hashMap.size() > 0) {
					Intent intent = new Intent(ImageGridActivity.this,
							ImageReViewPagerActivity.class);
					intent.putExtra("data", hashMap);
					// 111 is the request code that onActivityResult checks for.
					startActivityForResult(intent, 111);
				} else {
					UilsBase.showMsg(ImageGridActivity.this, "还未选择图片!");
				}
			}
		});
	}

	private void initData() {
		// The default 0 matches neither case (0x05 or 0x0a), so a missing extra leaves title and
		// imageDataList null.
		int fromActivity = getIntent().getIntExtra("fromActivity", 0);
		switch (fromActivity) {
		case FROM_FILECOLLECTIONPICACTIVITY:
			// A failed cast or a missing extra is swallowed here, leaving the fields as they were.
			try {
				title = getIntent().getStringExtra("title");
				imageDataList = (List<ImageItem>) getIntent()
						.getSerializableExtra(EXTRA_IMAGE_LIST);
			} catch (Exception e) {
			}
			break;
		case FROM_PUBLISHEDACTIVITY:
			title = "所有照片";
			// 获取所有图片相簿
			dataList = helper.getImagesBucketList(true);
			// 数据适配，将具体图片的ImageItem加入一个List

			imageDataList = new ArrayList<ImageItem>();
			// Flattens every bucket's imageList into one list for the grid.
			for (int i = 0; i < dataList.size(); i++) {
				for (int j = 0; j < dataList.get(i).imageList.size(); j++) {
					imageDataList.add(dataList.get(i).imageList.get(j));
				}
			}

			Collections.sort(imageDataList, new Comparator<ImageItem>() {

				@Override
				public int compare(ImageItem lhs, ImageItem rhs) {
					// Parses the string ids and orders them highest first: for lhs "12" and rhs
					// "30" it returns 18, so "30" comes first. A non-numeric id throws
					// NumberFormatException.
					return Integer.valueOf(rhs.imageId)
							- Integer.valueOf(lhs.imageId);
				}
			});
			break;
		}
	}

	// UI数据获取相关
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector hides the grid's default pressed highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton with default settings before the adapter
		// uses it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		adapter = new ImageGridAdapter(ImageGridActivity.this, imageDataList,
				imageLoader);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnMultiSelectGridItemClickListener());
	}

	@Override
	public void refresh(Response<?> res) {
	}

	@Override
	protected void handleTitleBarEvent(TitleBar btn) {
		// Left returns to FileCollectionPicActivity; right ("取消") just finishes without adding
		// anything to the collection.
		if (btn == TitleBar.LEFT) {
			Intent intent = new Intent(this, FileCollectionPicActivity.class);
			startActivity(intent);
			finish();
		} else if (btn == TitleBar.RIGHT) {
			finish();
		}
	}

	private void updateSelect(int position) {
		adapter.toggleTick(position);
		// Re-reads the count from the adapter instead of adding one, so a toggle-off lowers it
		// too.
		selectedNum = adapter.getSelectedItemsCount();
		bt.setText("完成(" + selectedNum + ")");
	}

	private final class OnMultiSelectGridItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With 1 picture already in the collection and 2 selected here, 3 < 4 and any tap
			// toggles. With 2 and 2 the total is 4, so only already-selected pictures can be
			// tapped off.
			if (PublishedActivity.collection.size() + selectedNum < 4) {
				updateSelect(position);
			} else if (PublishedActivity.collection.size() + selectedNum >= 4) {
				// 已选4张，但点击了已选择的图片，这里呢要取消，可以点击
				if (adapter.haveSelected(position)) {
					updateSelect(position);
				} else {
					Toast.makeText(ImageGridActivity.this, "最多选择4张图片", 400)
							.show();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 111) {
			ArrayList<Integer> deleteIndex = data
					.getIntegerArrayListExtra("deleteIndexs");
			// Ticks and the label are refreshed only when at least one index comes back.
			if (deleteIndex.size() > 0) {
				for (int i = 0; i < deleteIndex.size(); i++) {
					adapter.toggleTick(deleteIndex.get(i));
				}
				selectedNum = adapter.getSelectedItemsCount();
				bt.setText("完成(" + selectedNum + ")");
			}
		}
	};

	/**
	 * 如果是蓝色和白色则相册文字显示，其他的则不显示
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// skin_index 0 or 1 shows the "相册" left label; any other skin hides it.
		if (skin_index == 0
				|| skin_index == 1) {
			getLefName().setVisibility(View.VISIBLE);
			getLefName().setText("相册");
		} else {
			getLefName().setVisibility(View.GONE);
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// imageLoader was set in initView; its memory cache is cleared when the screen is
		// destroyed.
		imageLoader.clearMemoryCache();
	}
}
