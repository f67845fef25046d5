package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.log.Logger;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

@SuppressLint("ValidFragment")
public abstract class NewBaseFragment extends ListFragment implements ResponseListener<ResultDto> {

	public interface OnTitleClickedListener {
		public void onLeftTitleClicked();
		public void onRightTitleClicked();
	}
	public OnTitleClickedListener onTitleClickedListener;

	protected BaseApplication application;
	protected MaterialDialog progressDialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected View view;
	private LinearLayout footer;
	Logger logger = Logger.getLogger(NewBaseFragment.class);
	boolean isShowTitle = true;// 默认显示头文件

	public NewBaseFragment(){}

	public NewBaseFragment(boolean isShowTitle){
		this.isShowTitle = isShowTitle;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		application = (BaseApplication) getActivity().getApplication();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Logger.getLogger(getClass()).error(getClass().getName()+"<------当前界面");
		try{
			onTitleClickedListener = (OnTitleClickedListener) this;
		}
		catch (Exception e){}
		
		this.inflater = inflater;

		view = inflater.inflate(getRootViewId(), null);
		footer = (LinearLayout)view.findViewById(R.id.footer);
		initOtherView(inflater,view);

		return view;
	}

	public void initOtherView(LayoutInflater inflater,View view){

	}

	public int getRootViewId() {
		return R.layout.list_fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		initListView();

	}

	protected void initListView() {
		mListView = getListView();
		init();
		addHeaderView(mListView);
		initHeadView();
		setListAdapter(setAdapter(getActivity(), mListView));
	}

	void setAdapter(ListView mListView){
		setListAdapter(setAdapter(getActivity(), mListView));
	}

	abstract void init();

	abstract ListAdapter setAdapter(Context context,ListView mListView);

	void addHeaderView(ListView listView){

	}

	View inflateHeadView(int resId){
		return 	inflater.inflate(resId, null);
	}

	void initHeadView(){

	}

	public View getFooterView() {
		return footer;
	}

	public void addFootItemView(View view) {
		footer.removeAllViews();
		footer.addView(view);
	}

	public ListView getCustomListView() {
		return mListView;
	}

	private ListView mListView;

	LayoutInflater inflater;

	@Override
	public void onResume() {
		super.onResume();
		try {
			application.addActivityStatus(getActivity(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
		try {
			application.addActivityStatus(getActivity(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseStart(int taskId) {

	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto content, String rawData) {
		try {
			Utils.print(getClass().getSimpleName()+"--onResponseSuccess:---taskId:"+taskId+"---content:"+rawData);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto content, String rawData) {
		try {
			Utils.print(getClass().getSimpleName()+"--onResponseSuccess:---statusCode:"+statusCode+"---taskId:"+taskId+"---content:"+rawData);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResponseFailure(int taskId, String rawData) {
		try {
			Utils.print(getClass().getSimpleName()+"--onResponseFailure:---taskId:"+taskId+"---content:"+rawData);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onResponseFailure(int statusCode,int taskId, String rawData) {
		try {
			Utils.print(getClass().getSimpleName()+"--onResponseFailure:---statusCode:"+statusCode+"---taskId:"+taskId+"---content:"+rawData);
		} catch (Exception e) {
		}
	}
	@Override
	public void onResponseFinish(int taskId) {
		
	}

	public void showProgress(int resID){
		progressDialog = new MaterialDialog.Builder(getActivity())
		.content(resID)
		.progress(true, 0).show();
	}

	public void showProgress(String strMessage){
		progressDialog = new MaterialDialog.Builder(getActivity())
		.content(strMessage)
		.progress(true, 0).show();
	}

	public void hideProgress(){
		try {
			if(progressDialog != null){
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {}
	}

}
