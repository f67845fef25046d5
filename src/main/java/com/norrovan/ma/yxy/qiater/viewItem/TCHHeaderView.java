/*
 * Renders the header of a city group screen and handles joining or leaving that group. setData
 * takes a TCHInitDataDto and shows either the apply panel (title "全国") or the chairman list (any
 * other title). It also sets the title, the description and the relocation button, then reapplies
 * the expanded or collapsed state of the bottom section. Clicking the expand area toggles that
 * state. As the ResponseListener for join (task 144) and leave (task 145) requests, a successful
 * response updates initDto.is_member and the saved city id, then calls setData again to redraw the
 * header.
 */
package com.norrovan.ma.yxy.qiater.viewItem;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.TCHChairmanAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MessageModelCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.interfaces.OnDataChangeListener;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.TCHInitCharmanDto;
import com.norrovan.ma.yxy.qiater.models.TCHInitDataDto;
import com.norrovan.ma.yxy.qiater.models.TCHJoinOrLeaveCityResponseDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.DialogUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.HorizontalListView;
import com.norrovan.ma.yxy.qiater.widget.TCHHeaderApplyView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TCHHeaderView extends RelativeLayout implements
		ResponseListener<ResultDto> {
	/**
	 * Stored by every constructor; used for toasts, the progress dialog and saving the current
	 * city id.
	 */
	Context context;
	TCHInitDataDto initDto;
	SharedPreferences sp;
	ImageLoader imageLoader;
	private HorizontalListView hlv_chairman;
	private TCHChairmanAdapter adapter;
	private TCHHeaderApplyView tav_apply;
	private TextView tv_tch_title;
	public Button btn_relocation;
	/**
	 * Handed to the adapter when it is built; setData later replaces the adapter's contents
	 * through setInfos rather than changing this list.
	 */
	private List<TCHInitCharmanDto> TCHInitCharmanDtos = new ArrayList<TCHInitCharmanDto>();
	private ImageView iv_expand;
	private LinearLayout ll_bottom;
	private LinearLayout ll_desc;
	private TextView tv_desc;
	private LinearLayout ll_chairman;
	private LinearLayout ll_apply;
	/**
	 * May stay null; the relocation click checks for null, and the field is read at click time, so
	 * a listener set after construction still takes effect.
	 */
	private RelocationListener relocationListener;

	public void setRelocationListener(RelocationListener relocationListener) {
		this.relocationListener = relocationListener;
	}

	private RelativeLayout rl_expand;

	public TCHHeaderView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	public TCHHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}

	public TCHHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(context);
	}

	/**
	 * imageLoader is assigned before initViews so the chairman adapter is built with it; the other
	 * constructors create the adapter with a null imageLoader.
	 */
	public TCHHeaderView(Context context, ImageLoader imageLoader,
			RelocationListener relocationListener) {
		super(context);
		this.context = context;
		this.imageLoader = imageLoader;
		this.relocationListener = relocationListener;
		initViews(context);
	}

	/**
	 * Inflates item_tch_header into this layout itself, so every findViewById below searches this
	 * view's own children.
	 */
	private void initViews(Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.item_tch_header,
				this);

		// Mode 0 is Context.MODE_PRIVATE.
		sp = context.getSharedPreferences(Constants.PERSON_FILE, 0);

		hlv_chairman = (HorizontalListView) findViewById(R.id.hlv_chairman);
		adapter = new TCHChairmanAdapter(context, TCHInitCharmanDtos, imageLoader);
		hlv_chairman.setAdapter(adapter);

		tav_apply = (TCHHeaderApplyView) findViewById(R.id.tav_apply);
		tv_tch_title = (TextView) findViewById(R.id.tv_tch_title);
		btn_relocation = (Button) findViewById(R.id.btn_relocation);
		btn_relocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (relocationListener != null) {
					relocationListener.onRelocation();
				}
			}
		});
		iv_expand = (ImageView) findViewById(R.id.iv_expand);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		ll_chairman = (LinearLayout) findViewById(R.id.ll_chairman);
		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		rl_expand = (RelativeLayout) findViewById(R.id.rl_expand);
		ll_desc = (LinearLayout) findViewById(R.id.ll_desc);

		// Reads isExpand before flipping it: expanded collapses with the down arrow, collapsed
		// expands with the up arrow; for a "全国" header the apply view switches between its initial
		// and expanded list data.
		rl_expand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isExpand) {
					iv_expand.setImageResource(R.drawable.btn_tch_expand_down);
					ll_bottom.setVisibility(View.GONE);
					if (initDto != null && initDto.title.equals("全国")) {
						tav_apply.setListInitData();
					}
				} else {
					iv_expand.setImageResource(R.drawable.btn_tch_expand_up);
					ll_bottom.setVisibility(View.VISIBLE);
					if (initDto != null && initDto.title.equals("全国")) {
						tav_apply.setListExpandData();
					}
				}

				// Flipped only after the views change, so isExpand matches what is on screen and
				// setData can reapply it.
				isExpand = !isExpand;
			}
		});
	}

	/**
	 * Starts false, so the bottom section stays collapsed until the first toggle.
	 */
	private boolean isExpand;
	private OnDataChangeListener onChangeListener;
	private int is_member;
	/**
	 * Keeps the last non-empty cur_city_id; a later dto with an empty id leaves the previous
	 * value. Sent as the city_id parameter and saved after a successful join.
	 */
	private String city_id;
	private Dialog dialog;
	private MyProgressDialog progressDialog;

	/**
	 * A null dto skips the content updates but still reapplies the expand state, so the arrow and
	 * bottom section remain consistent.
	 */
	public void setData(TCHInitDataDto dto) {
		initDto = dto;
		if (initDto != null) {
			if (initDto.title.equals("全国")) {
				ll_chairman.setVisibility(View.GONE);
				ll_apply.setVisibility(View.VISIBLE);
				// The "全国" header always shows this fixed recruitment text; desc is not used for
				// it.
				tv_desc.setText("招募各城市群英会会长，欢迎各位园粉报名，建立大家的根据地！");
			} else {
				tv_desc.setText("");
				ll_apply.setVisibility(View.GONE);
				ll_chairman.setVisibility(View.VISIBLE);
			}

			// A value of 1 hides the relocation button; any other value shows it.
			if(initDto.is_one_chairman == 1){
				btn_relocation.setVisibility(View.GONE);
			}else{
				btn_relocation.setVisibility(View.VISIBLE);
			}
			
			if (!TextUtils.isEmpty(initDto.title))
				tv_tch_title.setText(initDto.title + "群英会");

			if (!TextUtils.isEmpty(initDto.cur_city_id))
				city_id = initDto.cur_city_id;

			is_member = initDto.is_member;

			if (initDto.chairmans != null) {
				adapter.setInfos(initDto.chairmans);
			}

			// Runs after the branch above cleared the text, so a non-"全国" header shows desc when
			// present and stays empty otherwise.
			if (!TextUtils.isEmpty(initDto.desc)
					&& !initDto.title.equals("全国")) {
				tv_desc.setText(initDto.desc);
			}
		}

		// Reapplies the current toggle state on every refresh, so a redraw after a join or leave
		// keeps the section open or closed as it was.
		if (isExpand) {
			iv_expand.setImageResource(R.drawable.btn_tch_expand_up);
			ll_bottom.setVisibility(View.VISIBLE);
			if(tav_apply!=null){
				if(initDto!=null&&initDto.title.equals("全国")){
					tav_apply.setListExpandData();
				}
			}
		} else {
			iv_expand.setImageResource(R.drawable.btn_tch_expand_down);
			ll_bottom.setVisibility(View.GONE);
			if(tav_apply!=null){
				if(initDto!=null&&initDto.title.equals("全国")){
					tav_apply.setListInitData();
				}
			}
		}
	}

	// 请求加入或退出城市数据
	private void requestJoinOrLeaveCity(boolean isJoin) {
		// Every exception is caught silently, so a failure while building params sends no request
		// and shows nothing; task ids 144 (join) and 145 (leave) route the reply back to the
		// response callbacks.
		try {
			RequestParams requestParams = new RequestParams();
			if (!TextUtils.isEmpty(city_id)) {
				requestParams.put("city_id", city_id);
			}
			// The return value is not used; the same requestParams object is what gets sent.
			Utils.getRequestParams(requestParams);
			if (isJoin) {
				try {
					Utils.print("REQUEST:" + API.postJoinCity + "?"
							+ requestParams);
				} catch (Exception e) {
				}
				new MessageModelCenter().postRequest(API.postJoinCity,
						requestParams, 144, this);
			} else {
				try {
					Utils.print("REQUEST:" + API.postLeaveCity + "?"
							+ requestParams);
				} catch (Exception e) {
				}
				new MessageModelCenter().postRequest(API.postLeaveCity,
						requestParams, 145,
						this);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResponseStart(int taskId) {
		try {
			// The dialog is created once and reused; only task 2001 shows it, so join and leave
			// requests run without it being shown.
			if (progressDialog == null) {
				progressDialog = DialogUtils.getHintProgressDialog(context);
			}
			switch (taskId) {
			case 2001:
				if (progressDialog != null) {
					progressDialog.setMsg("请稍候...");
					progressDialog.show();
				}
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		try {
			Utils.print(this.getClass().getSimpleName()
					+ "--onResponseSuccess:" + "---taskId:" + taskId
					+ "---content:" + content);
		} catch (Exception e) {
		}
		// The content is parsed as a join/leave response whatever the taskId.
		TCHJoinOrLeaveCityResponseDto responseDto = TCHJoinOrLeaveCityResponseDto.get(
				TCHJoinOrLeaveCityResponseDto.class, content);
		switch (taskId) {
		case 144:
			// A join counts only when success is true and data equals "加入成功" exactly; anything
			// else shows the failure toast.
			if (responseDto.success) {
				if(responseDto.data.equals("加入成功")){
					// The flag and saved city id are changed first, so the setData call at the end
					// redraws with the new membership.
					initDto.is_member = 1;
					Utils.showToastCenter(context, "您已成功加入该群英会");

					try {
						if (context != null && !TextUtils.isEmpty(city_id)) {
							Utils.saveCurrentCityId(context, city_id);
						}
					} catch (Exception e) {
					}
				}else{
					Utils.showToastCenter(context, "加入该群英会失败, 请重新加入");
				}
			}else{
				Utils.showToastCenter(context, "加入该群英会失败, 请重新加入");
			}
			break;

		case 145:
			if (responseDto.success) {
				// On leave, the saved city id is cleared to an empty string; a response with
				// success false shows no toast, unlike the join case.
				if(responseDto.data.equals("退出成功")){
					Utils.showToastCenter(context, "您已成功退出该群英会");
					initDto.is_member = 0;
					if (context != null) {
						Utils.saveCurrentCityId(context, "");
					}
				}else{
					Utils.showToastCenter(context, "退出该群英会失败, 请重新退出");
				}
			}
			break;
		}
		// Runs for every taskId, redrawing the header from the possibly updated initDto.
		setData(initDto);
	}
	
	@Override
	public void onResponseFailure(int taskId, String content) {
		try {
			Utils.print(this.getClass().getSimpleName()
					+ "--onResponseFailure:" + "---taskId:" + taskId
					+ "---content:" + content);
		} catch (Exception e) {
		}
		switch (taskId) {
		case 144:
			Utils.showToastCenter(context, "加入该群英会失败, 请重新加入");
			break;

		case 145:
			Utils.showToastCenter(context, "退出该群英会失败, 请重新退出");
			break;
		}
	}

	@Override
	public void onResponseFinish(int taskId) {
		// Checks isShowing, so it dismisses only a dialog that is actually on screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * This overload only logs; it changes no state and no views.
	 */
	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto t,
			String content) {
		try {
			Utils.print(this.getClass().getSimpleName()
					+ "--onResponseSuccess:" + "---statusCode:" + statusCode
					+ "---taskId:" + taskId + "---content:" + content);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {
	}

	private void goToLogin() {
		if (context != null) {
			Utils.goToLogin(context, true);
		}
	}

	/**
	 * Implemented by the host to handle the relocation button; invoked from that button's click
	 * handler.
	 */
	public interface RelocationListener {
		void onRelocation();
	}
}
