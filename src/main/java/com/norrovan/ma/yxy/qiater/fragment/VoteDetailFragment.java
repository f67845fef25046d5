/*
 * Shows the detail screen for a vote post on top of BaseDetailFragment's list. addHeaderView
 * inflates the vote layout, and initHeadView then binds it from dynamicDto. As a ResponseListener
 * it creates a progress dialog on start, toggles the favourite state and icon on a successful
 * reply, publishes the changed item through Constants and dismisses the dialog on finish. The back
 * button either finishes the activity or reopens the main screen on its saved tab, depending on
 * the launching intent.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.DialogUtils;
import com.norrovan.ma.yxy.qiater.viewItem.VoteItemView;
import com.norrovan.ma.yxy.qiater.widget.ShareGridView;
import com.norrovan.ma.yxy.qiater.widget.TestTransUI;

/**
 * 投票
 *
 */
public class VoteDetailFragment extends BaseDetailFragment implements ShareGridView.OnShareSelectListener, ResponseListener<ResultDto>{

	/**
	 * Created on the first request start and reused afterwards.
	 */
	private MyProgressDialog progressDialog;

	private MaterialDialog mShareDialog;

	VoteItemView voteItemView;
	private ImageView iv_share;
	
	private TestTransUI trans;

	@Override
	public int getRootViewId() {
		return R.layout.detail_new_dynamic;
	}

	/**@see NewBaseFragment#initOtherView(LayoutInflater, android.view.View)	*/
	@Override
	public void initOtherView(LayoutInflater inflater, View rootView) {
		super.initOtherView(inflater, rootView);
		
		setLeftTitle(R.drawable.common_btn_back);
		getLeftTitleContainer().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stays 0 if the extra is absent or reading it throws, which leads to a plain
				// finish.
				int fromActivity = 0;
				try {
					fromActivity = getActivity().getIntent().getIntExtra("fromActivity", 0);
				} catch (Exception e) {
				}
				switch (fromActivity) {
				// For this launch source, the main activity is reopened on its saved tab with an
				// exit animation before this one finishes.
				case 5:
					Intent intent =new Intent(getActivity(), NewMainActivity.class);
					intent.putExtra("INDEX",NewMainActivity.curretTabIndex);
					startActivity(intent);
					getActivity().overridePendingTransition(0, R.anim.tran_out);//退出动画
					getActivity().finish();
					break;
				default:
					getActivity().finish();
					break;
				}
				
			}
		});
	}

	/**@see NewBaseFragment#onActivityCreated(Bundle)	*/
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	void addHeaderView(ListView listview) {
		// Must run before initHeadView, which needs voteItemView to be set.
		View detail_vote = inflateHeadView(R.layout.detail_vote);
		voteItemView=(VoteItemView) detail_vote.findViewById(R.id.votes);
		voteItemView.setIsDetail(getActivity());
		voteItemView.setBottomLineVisible(false);
		listview.addHeaderView(detail_vote);
	}

	void initHeadView() {
		initHeadData();
	}

	private void initHeadData() {
		// With no dynamicDto the header keeps its layout defaults.
		if(dynamicDto!=null){
			voteItemView.setData(getActivity(), imageLoader, dynamicDto, true, false, new VoteItemView.ItemUpdataCallback() {
						
						// No-op: item updates from the vote view are not propagated anywhere.
						@Override
						public void itemUpdate(int position, DynamicDto dynamicDto) {
							
						}
					},flag, null, null, null);
		}
	}

	/**@see ResponseListener#onResponseStart(int)	*/
	@Override
	public void onResponseStart(int taskId) {
		try {
			// Lazily created once; later requests reuse the same dialog.
			if (progressDialog == null) {
				progressDialog = DialogUtils.getHintProgressDialog(getActivity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**@see ResponseListener#onResponseSuccess(int, ResultDto, String)	*/
	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		// Toggles only on success: favored above 0 becomes 0 with the plain icon, and 0 or below
		// becomes 1 with the selected icon.
		if(dto.success){
			int favored = dynamicDto.favored;
			if(favored>0){//已收藏了,再次点击收藏,变成不收藏
				likecount.setBackgroundResource(R.drawable.favorites_icon);
				dynamicDto.favored = 0;
			}else{//未收藏
				likecount.setBackgroundResource(R.drawable.favorites_selected_icon);
				dynamicDto.favored = 1;
			}
			// Static fields let the list screen detect and apply the changed favourite when it
			// resumes.
			Constants.dataItem=dynamicDto;//回调通知list页收藏变化状态
			Constants.updateItem=true;
		}
	}

	/**@see ResponseListener#onResponseFailure(int, String)	*/
	@Override
	public void onResponseFailure(int taskId, String content) {
		
	}

	/**@see ResponseListener#onResponseFinish(int)	*/
	@Override
	public void onResponseFinish(int taskId) {
		// Dismisses only a dialog that is currently showing, so a null or hidden dialog is left
		// alone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setLikeCount() {
		
	}

	@Override
	public void onShareStart() {
		
	}

	@Override
	public void onShareCancel() {
		
	}

	@Override
	public void onShareError() {
		
	}

	@Override
	public void onShareComplete() {
		// Closes the share dialog once sharing succeeds; the start, cancel and error callbacks
		// leave it open.
		if (mShareDialog != null && mShareDialog.isShowing()) {		
			mShareDialog.dismiss();
		}
	}

}
