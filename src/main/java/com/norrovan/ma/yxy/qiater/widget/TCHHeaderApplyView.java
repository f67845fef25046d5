/*
 * Shows a list of applicants, each row with a round avatar, a name and a qq value; tapping an
 * avatar opens that person's info screen through Utils_PersonInfo. Each constructor initialises
 * the shared image loader and calls initViews, which inflates the layout into this view, attaches
 * the adapter and loads a one-entry built-in list. setListExpandData swaps in a three-entry
 * built-in list, and setData replaces the rows with any list. onMeasure passes a very large
 * AT_MOST height so the full list is measured when the view is nested in a scrolling parent. The
 * response callbacks have empty bodies.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.BaseAdapterHelper;
import com.norrovan.ma.yxy.qiater.adapter.QuickAdapter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.TCHApplyInfoDto;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TCHHeaderApplyView extends LinearLayout implements
		ResponseListener<ResultDto> {
	Context context;
	private ListView lv_tch_header_apply;

	private List<TCHApplyInfoDto> dtos;

	private QuickAdapter<TCHApplyInfoDto> adapter;
	/**
	 * Shared singleton used for every avatar; each constructor calls init on it before any row
	 * binds.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	public TCHHeaderApplyView(Context context) {
		super(context);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		initViews(context);
	}

	public TCHHeaderApplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		initViews(context);
	}

	public TCHHeaderApplyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		initViews(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param imageLoader
	 */
	public TCHHeaderApplyView(Context context, ImageLoader imageLoader) {
		super(context);
		// The imageLoader parameter shadows the field, so init goes to the passed loader, while
		// row binding still uses the field's singleton.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_tch_header_apply, this);
		// The adapter is attached before setListInitData, because setData calls replaceAll on it.
		lv_tch_header_apply = (ListView) findViewById(R.id.lv_tch_header_apply);
		lv_tch_header_apply.setAdapter(getAdapter(context));
		setListInitData();
	}

	private ListAdapter getAdapter(final Context context) {
		adapter = new QuickAdapter<TCHApplyInfoDto>(context,
				R.layout.tch_apply_item) {

			@Override
			protected void convert(BaseAdapterHelper helper,
					final TCHApplyInfoDto item) {

				CircularImage ci_apply_avatar = (CircularImage) helper
						.getView(R.id.ci_apply_avatar);
				ci_apply_avatar.setType(1);
				// The avatar URL loads into the CircularImage with the default person icon
				// options.
				imageLoader.displayImage(item.avatar, ci_apply_avatar,
						Utils.default_person_icon_options);
				helper.setText(R.id.tv_apply_name, item.name)
						.setText(R.id.tv_apply_qq, item.qq);
				helper.setOnClickListener(R.id.ci_apply_avatar,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping the avatar passes the row's id, name and avatar to the
								// person info request.
								Utils_PersonInfo
										.RequestMainPersonInfoWithNameAndHeaderAvatar(
												context, item._id, item.name,
												item.avatar);
							}
						});

			}
		};
		return adapter;
	}

	/**
	 * 设置初始化数据
	 * 
	 * @return
	 */
	public List<TCHApplyInfoDto> getListInitData() {
		// Each call replaces the dtos field with a new list and returns that list.
		dtos = new ArrayList<TCHApplyInfoDto>();

		TCHApplyInfoDto dto1 = new TCHApplyInfoDto();
		dto1.avatar = "http://static.example/avatars/avatar1.jpg";
		dto1._id = "53990f12f8b1698370334f7c";
		dto1.name = "张三";
		dto1.qq = "10000001";
		dtos.add(dto1);
		return dtos;
	}

	/**
	 * 设置展开所有列表数据
	 * 
	 * @return
	 */
	public List<TCHApplyInfoDto> getListExpandData() {
		// Builds a new three-entry list, assigns it to dtos and returns it; setListExpandData
		// passes it to setData.
		dtos = new ArrayList<TCHApplyInfoDto>();

		TCHApplyInfoDto dto1 = new TCHApplyInfoDto();
		dto1.avatar = "http://static.example/avatars/avatar1.jpg";
		dto1._id = "53990f12f8b1698370334f7c";
		dto1.name = "张三";
		dto1.qq = "10000001";
		dtos.add(dto1);

		TCHApplyInfoDto dto2 = new TCHApplyInfoDto();
		dto2.avatar = "http://static.example/avatars/avatar2.png";
		dto2._id = "539916b279ca7b84438d9bb6";
		dto2.name = "李四";
		dto2.qq = "10000002";
		dtos.add(dto2);

		TCHApplyInfoDto dto3 = new TCHApplyInfoDto();
		dto3.avatar = "http://static.example/avatars/avatar3.jpg";
		dto3._id = "53d1cf6099984a470a8b4641";
		dto3.name = "王五";
		dto3.qq = "10000003";
		dtos.add(dto3);

		return dtos;
	}

	public void setData(List<TCHApplyInfoDto> dtos) {
		// replaceAll drops the current rows, so switching between the initial and expanded lists
		// never stacks entries.
		adapter.replaceAll(dtos);
	}

	public void setListInitData() {

		setData(getListInitData());
	}

	public void setListExpandData() {
		setData(getListExpandData());
	}

	@Override
	public void onResponseStart(int taskId) {

	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {

	}

	@Override
	public void onResponseFailure(int taskId, String content) {

	}

	@Override
	public void onResponseFinish(int taskId) {

	}

	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto,
			String content) {

	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 (536870911) is
		// about the largest size that fits the remaining bits; AT_MOST with it lets the list
		// report its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
