/*
 * Base list fragment that builds a shared screen for subclasses. onCreateView inflates the layout
 * from getRootViewId, caches the title-bar views and the footer, then calls initOtherView.
 * onActivityCreated sets up the image loader, casts the list to CustomListView, and runs the
 * subclass hooks init, addHeaderView, initHeadView and setAdapter in that order. Title setters act
 * on the cached views and do nothing when a view was not found or the title is hidden. The class
 * also forwards title clicks to the host activity, reports resume, pause and stop to Umeng
 * analytics and the application, logs every response callback, and keeps one progress dialog.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.log.Logger;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public abstract class BaseFragment extends ListFragment implements
		ResponseListener<ResultDto> {
	/**
	 * imageuniversal-loader
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * logger日志打印器
	 */
	Logger logger = Logger.getLogger(BaseFragment.class);
	/**
	 * 根View
	 */
	protected View view;
	/**
	 * 是否显示标题
	 */
	boolean isShowTitle=true;
	/**
	 * Application 实例
	 */
	protected BaseApplication application;
	
	/**
	 * Keeps the default isShowTitle of true.
	 */
	public BaseFragment(){
		
	}
	/**
	 * Android re-creates fragments through the no-arg constructor, so a false passed here does not
	 * survive re-creation and the title shows again.
	 */
	public BaseFragment(boolean isShowTitle){
		this.isShowTitle=isShowTitle;
	} 

	/**
	 * 
	 * 左边按钮
	 * 
	 */
	
	
	public OnLeftTitleSelectedListener mCallback;
	// 接受左边按钮动作
	public interface OnLeftTitleSelectedListener {
		/**
		 * Invoked by the click handler that onLeftButtonClick installs on the left title
		 * container.
		 */
		public void onLeftTitleSelected();
	}
	
	/**
	 * Set in onAttach only when the host activity implements the interface; read by the handler
	 * that onRightButtonClick installs.
	 */
	public OnRightTitleSelectedListener mCallbackR;
	// 接受右边按钮动作
	public interface OnRightTitleSelectedListener {
		public void onRightTitleSelected();
	}

	/**
	 * SharedPreferences
	 */
	protected SharedPreferences sp_skin;
	/**
	 * 皮肤的id
	 */
	protected int skin_index;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is attached at this point. The cast requires the app's Application class to
		// be BaseApplication, and onResume and onStop use this field.
		application=(BaseApplication)getActivity().getApplication();
		// 判断activity是否实现回调接口
		try {
			// Each listener is set only if the activity implements it; otherwise it stays null.
			// Click handlers check for null before calling.
			if (activity instanceof OnLeftTitleSelectedListener) {
				mCallback = (OnLeftTitleSelectedListener) activity;
			}
			if (activity instanceof OnRightTitleSelectedListener) {
				mCallbackR = (OnRightTitleSelectedListener) activity;
			}
		} catch (ClassCastException e) {

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Logs the concrete subclass name at error level each time a view is created, so every
		// shown screen appears in the log.
		Logger.getLogger(this.getClass()).error(
				this.getClass().getName() + "<------当前界面");
		// Skin preferences are opened from the PERSON_FILE store on every view creation; this
		// class itself reads nothing further from them.
		sp_skin = this.getActivity().getSharedPreferences(
				Constants.PERSON_FILE, Context.MODE_PRIVATE);
		// Kept because inflateHeadView needs it later, during onActivityCreated.
		this.inflater = inflater;
		view = inflater.inflate(getRootViewId(), null);
		// Stays null if the layout has no R.id.footer; addFootItemView requires it to exist.
		footer = (LinearLayout) view.findViewById(R.id.footer);
		// Title views are cached before initOtherView runs, so subclasses may call the title
		// setters from inside that hook.
		initTitle(view);
		initOtherView(inflater,view);

		return view;
	}
	
	/**
	 * 默认为空，子类实现
	 * @param inflater
	 * @param view
	 */
	public void initOtherView(LayoutInflater inflater,View view) {

	}

	/**
	 * Subclasses may return their own layout, but it must hold the ListFragment list, and
	 * onActivityCreated casts that list to CustomListView.
	 */
	public int getRootViewId() {
		return R.layout.list_fragment;
	}

	/**
	 * 初始化标题 布局中需要按照相应的id处理
	 * 
	 * @param view
	 */
	protected void initTitle(View view) {
		View titleView = view.findViewById(R.id.title);
		// When the layout has no R.id.title, every title field stays null and all title setters
		// become no-ops.
		if (titleView != null) {
			if (isShowTitle) {
				leftTitleContainer = (LinearLayout) view
						.findViewById(R.id.title_left_container);
				leftTitleView = (ImageView) view.findViewById(R.id.title_left);
				centerTitleView = (TextView) view
						.findViewById(R.id.title_center);
				rightTitleView = (TextView) view
						.findViewById(R.id.title_right);
				searchView = (ImageView) view.findViewById(R.id.search);
				include_title = (LinearLayout) view
						.findViewById(R.id.lly_title);
				// Stored only when the title is shown, so getTitleView returns null for a hidden
				// title.
				this.titleView = titleView;
			}else{
				titleView.setVisibility(View.GONE);
			}
			
		}
	}

	public void setLeftTitle(int res) {
		// A resource id of 0 means "no image" and is ignored.
		if (res != 0 && leftTitleView != null) {
			leftTitleView.setImageResource(res);
		}
	}
	
	/**
	 * 隐藏标题栏
	 */
	public void setTitleGone(){
		// Looks up R.id.include_title, not the lly_title view cached in include_title. The lookup
		// needs view, which is only set once onCreateView has run.
		if(view.findViewById(R.id.include_title) != null){
			view.findViewById(R.id.include_title).setVisibility(View.GONE);
		}
		
	
	}

	public void setLeftTitle(int res, OnClickListener listen) {
		if (res != 0 && leftTitleView != null) {
			leftTitleView.setImageResource(res);
			leftTitleView.setOnClickListener(listen);
		}
	}

	public void setCenterTitle(int res) {
		setCenterTitle(res, null);
	}

	public void setCenterTitle(String titleName) {
		setCenterTitle(titleName, null);
	}

	public void setCenterTitle(int res, OnClickListener listen) {
		// getText resolves the string through the fragment's resources, so the fragment must be
		// attached.
		setCenterTitle(getText(res).toString(), listen);
	}

	public void setCenterTitle(String titleName, OnClickListener listen) {
		// A null or empty title keeps the current text, and a null listener keeps the current one;
		// this method cannot clear either.
		if (!TextUtils.isEmpty(titleName) && centerTitleView != null) {
			centerTitleView.setText(titleName);
		}
		if (listen != null && centerTitleView != null) {
			centerTitleView.setOnClickListener(listen);
		}
	}

	public void setRightListener(OnClickListener listen) {
		// Unlike setCenterTitle, a null listener is passed through and removes the click handler.
		if (rightTitleView != null) {
			rightTitleView.setOnClickListener(listen);
		}
	}

	public void setRightTitle(int res) {
		if (res != 0 && rightTitleView != null) {
			// The resource is applied as the background of the right title, not as its text.
			rightTitleView.setBackgroundResource(res);
		}
	}
	/**
	 * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setRightTitleVisibile(int isShow){
		if(rightTitleView != null){
			rightTitleView.setVisibility(isShow);
		}
	}

	private ImageView searchView;
	/**
	 * 标题栏左边按钮外层容器
	 */
	private LinearLayout leftTitleContainer;

	private ImageView leftTitleView;

	private CustomListView mListView;

	/**
	 * inflater
	 */
	LayoutInflater inflater;

	private LinearLayout include_title;
	
	
	/**
	 * 设置搜索的监听
	 * 
	 * @param listener
	 */
	public void setSearchViewListener(OnClickListener listener) {
		if (searchView != null) {
			// The search icon becomes visible only once a listener is attached here.
			searchView.setVisibility(View.VISIBLE);
			searchView.setOnClickListener(listener);
		}
	}

	public ImageView getSearchView() {
		return searchView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs on every onActivityCreated. Universal Image Loader ignores a second init call, so
		// the first configuration stays in effect.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		mListView = ((CustomListView) getListView());
		mListView.setImageLoadder(imageLoader);
		// init runs first so the header hooks can use the state it sets. Headers are added before
		// setListAdapter because older Android versions require addHeaderView to come before the
		// adapter is set.
		init();
		addHeaderView(getListView());
		initHeadView();
		// setAdapter is the subclass's factory for the adapter; subclasses may also start their
		// first request there.
		this.setListAdapter(setAdapter(getActivity(), mListView));
	}

	/**
	 * 默认空实现，子类重写
	 * 
	 * @param listView
	 */
	void addHeaderView(ListView listView) {
	}

	/**
	 * 加载头部布局
	 * 
	 * @param resId
	 * @return
	 */
	View inflateHeadView(int resId) {
		// Depends on inflater, which onCreateView sets; inflating with a null parent skips the
		// container's layout params.
		return inflater.inflate(resId, null);
	}

	/**
	 * 默认空实现，子类重写
	 */
	void initHeadView() {

	}

	private TextView centerTitleView;
	public TextView rightTitleView;
	private View titleView;

	private LinearLayout footer;

	/**
	 * 提供给子类 设置数据源 显示和点击事件
	 */
	abstract void init();
	/**
	 * 设置Listview的适配器
	 * 
	 * @param context
	 * @param listview
	 * @return
	 */
	abstract ListAdapter setAdapter(Context context,CustomListView listview);
	
	
	public View getFooterView() {
		return footer;
	}
	
	/**
	 * 添加footer布局
	 * @param view
	 */
	public void addFootItemView(View view){
		
		// Replaces any earlier footer item, so the footer holds at most one child added this way.
		footer.removeAllViews();
		footer.addView(view);
		
	}
	

	public ImageView getLeftTitleView() {
		return leftTitleView;
	}

	public LinearLayout getLeftTitleContainer() {
		return leftTitleContainer;
	}

	public void setLeftTitleViewVisiable(int visiable) {
		leftTitleView.setVisibility(visiable);
	}

	public TextView getCenterTitleView() {
		return centerTitleView;
	}

	public void setCenterTitleView(TextView centerTitleView) {
		this.centerTitleView = centerTitleView;
	}

	public TextView getRightTitleView() {
		return rightTitleView;
	}

	public void setRightTitleView(TextView rightTitleView) {
		if (this.rightTitleView != null) {
			this.rightTitleView = rightTitleView;
		}
	}

	public View getTitleView() {
		return titleView;
	}

	public CustomListView getCustomListView() {
		return mListView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void onLeftButtonClick() {
		// Does not handle a click itself; it installs the handler. It needs initTitle to have
		// cached the container, which happens only when the title is shown.
		leftTitleContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					mCallback.onLeftTitleSelected();
				}
			}
		});
	}

	
	public void onRightButtonClick() {
		
		// Same rule as onLeftButtonClick: rightTitleView must have been cached by initTitle.
		rightTitleView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCallbackR != null) {
					mCallbackR.onRightTitleSelected();
				}
			}
		});
	}

	

	/**
	 * 皮肤改变中心箭头
	 * 
	 * @param context
	 * @param userIcon
	 */
	void setCenterDrawable(Context context, String userIcon) {
		// The skin folder supplies the arrow only if skinchange reports the fixed arrow file;
		// otherwise the built-in drawable is used. If userIcon cannot be decoded, decodeFile
		// returns null and the drawable has no bitmap.
		if (FileUtils.skinchange("common_ic_unfoldarrow.png", context)) {
			String cenIcon = FileUtils.getSkinRootPath(context) + userIcon;
			Bitmap bit = BitmapFactory.decodeFile(cenIcon);
			BitmapDrawable drawable = new BitmapDrawable(bit);
			try {
				// Scales the bitmap to the screen density instead of the default density.
				drawable.setTargetDensity(context.getResources()
						.getDisplayMetrics());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The fourth slot is the bottom, so the arrow sits under the title text.
			centerTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, drawable);
		} else {
			centerTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.common_ic_unfoldarrow);
		}
	}

	/**
	 * 皮肤改变中心箭头
	 * 
	 * @param context
	 * @param userIcon
	 * @param unreadCount
	 */
	public void setCenterDrawableWithUnreadCount(Context context, String userIcon,
			String unreadCount) {
		if (FileUtils.skinchange("common_ic_unfoldarrow.png", context)) {
			String cenIcon = FileUtils.getSkinRootPath(context) + userIcon;
			Bitmap bit = BitmapFactory.decodeFile(cenIcon);
			BitmapDrawable drawable = new BitmapDrawable(bit);
			try {
				drawable.setTargetDensity(context.getResources()
						.getDisplayMetrics());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// unreadCount is compared as a string. For example, "0" shows only the bottom arrow,
			// while "5" or null also puts the remind icon on the right.
			if ("0".equals(unreadCount)) {
				centerTitleView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, drawable);
			} else {
				try {
					centerTitleView.setCompoundDrawablesWithIntrinsicBounds(
							null, null,
							context.getResources().getDrawable(R.drawable.remind),
							drawable);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} else {
			if ("0".equals(unreadCount)) {
				centerTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, R.drawable.common_ic_unfoldarrow);
			} else {
				centerTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.remind, R.drawable.common_ic_unfoldarrow);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng sessions are paired by this call and the onPause call below.
		MobclickAgent.onResume(this.getActivity());
		try {
			// Marks the host activity as active; onStop marks it inactive. Exceptions are printed
			// so the lifecycle continues.
			application.addActivityStatus(getActivity(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this.getActivity()); 
	}
	
	@Override
	public void onStop() {
		super.onStop();
		try {
			application.addActivityStatus(getActivity(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empty default; subclasses override the response callbacks they need.
	 */
	@Override
	public void onResponseStart(int taskId) {
		
	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		try {
			// Any exception raised while logging is swallowed, so this callback never throws back
			// to its caller.
			Utils.print(getClass().getSimpleName()+"--onResponseSuccess:---taskId:"+taskId+"---content:"+content);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto, String content) {
		try {
			Utils.print(getClass().getSimpleName()+"--onResponseSuccess:---statusCode:"+statusCode+"---taskId:"+taskId+"---content:"+content);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResponseFailure(int taskId, String content) {
		try {
			Utils.print(getClass().getSimpleName()+"--onResponseFailure:---taskId:"+taskId+"---content:"+content);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {
		try {
			Utils.print(getClass().getSimpleName()+"--onResponseFailure:---statusCode:"+statusCode+"---taskId:"+taskId+"---content:"+content);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResponseFinish(int taskId) {
		
	}
	
	/** 
	 * 加载进度对话框
	 */
	protected MaterialDialog progressDialog;
	
	public void showProgress(int resID) {
			try {
				// Each call builds a new indeterminate dialog and overwrites progressDialog, so
				// hideProgress can dismiss only the latest one.
				progressDialog = new MaterialDialog.Builder(getActivity()).content(resID).progress(true, 0).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}
	
	public void showProgress(String strMessage) {
		try {
			progressDialog = new MaterialDialog.Builder(getActivity()).content(strMessage).progress(true, 0).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void hideProgress() {
		try {
		// The null and isShowing checks let hideProgress be called at any time, even before any
		// showProgress.
		if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
		}
		} catch (Exception e) { 
		}
	}
}
