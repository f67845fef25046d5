/*
 * Builds the account/settings tab from the stored profile: name, description, avatar and id fill
 * the header, and each row starts another screen or a request. Server replies come back through
 * onResponseSuccess and onResponseFinish, keyed by task id: 6006 fills the credit score, 7001
 * opens the QR code dialog, and 113 (logout) clears the device login flag and logs the user out.
 * person_id is set in initOtherView and re-read in onResume. The credit request, the QR request
 * and the invite link all use it. The QR and share dialogs are kept in fields so that later
 * callbacks can dismiss them.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.ChangeHeadPicActivity;
import com.norrovan.ma.yxy.qiater.GeneralWebActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.ShareVoteActivity;
import com.norrovan.ma.yxy.qiater.activity.AboutActivity;
import com.norrovan.ma.yxy.qiater.activity.InviteHistoryActivity;
import com.norrovan.ma.yxy.qiater.activity.MyFavorActivity;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.activity.NoticeActivity;
import com.norrovan.ma.yxy.qiater.activity.Password4ChangeActivity;
import com.norrovan.ma.yxy.qiater.activity.SettingMeActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ListDataCenter;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.QrcodeDataCenter;
import com.norrovan.ma.yxy.qiater.business.UserCenter;
import com.norrovan.ma.yxy.qiater.business.UserModelCenter;
import com.norrovan.ma.yxy.qiater.models.MyCreditsDto;
import com.norrovan.ma.yxy.qiater.models.QrcodeDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.share.ShareModle;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.ShareGridView;
import com.norrovan.ma.yxy.qiater.widget.ShareView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Silences the lint warning about fragments with non-default constructors, needed because of the
 * Activity constructor below.
 */
@SuppressLint("ValidFragment")
public class SettingFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
         ShareView.OnShareSelectListener{

	/**
	 * Found in initOtherView. Every row except dashboard gets this fragment as its click listener.
	 * Note that qrcode is bound to the qrcode_invite view and qrcode_invite to invite_friend, and
	 * onClick dispatches on the view id, not the field.
	 */
	private RelativeLayout change_psd,vote,my_favor,my_homepage,my_notice,my_feature,qrcode,qrcode_invite,invite_history,dashboard;
	private TextView tv_quit;
	private ImageView head_icon;
	private TextView head_name,head_score;
	private TextView head_desc;
	/**
	 * Empty string when no account id is stored. It gates requestMyCredits, is sent as uid in
	 * requestQrcode, and is appended to the invite link.
	 */
	private String person_id;
	private TextView tv_app_version;
	public OnLeftTitleSelectedListener mCallback;
	protected int skin_index;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public SettingFragment(){ }
	/**
	 * Stores nothing from the activity, so it builds the same fragment as the no-argument
	 * constructor.
	 */
	public SettingFragment(Activity activity) { }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	void init() {
	}

	@Override
	protected void initTitle(View view) {
		// Hides the shared title bar include when the layout has one; a null lookup is tolerated.
		LinearLayout include_title = (LinearLayout)view.findViewById(R.id.include_title);	
		if(include_title != null){
			include_title.setVisibility(View.GONE);
		}
	}

	protected SharedPreferences sp_skin;
	protected SharedPreferences spSetting;
	@Override
	public void initOtherView(LayoutInflater inflater, View view) {
		try {
			Utils.print("initOtherView");
		} catch (Exception e) {
			e.printStackTrace();
		}

		sp_skin = getActivity().getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
		spSetting = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

		change_psd = (RelativeLayout)view.findViewById(R.id.change_psd);
		vote = (RelativeLayout)view.findViewById(R.id.vote);
		my_favor = (RelativeLayout)view.findViewById(R.id.my_favor);
		my_homepage = (RelativeLayout)view.findViewById(R.id.my_homepage);
		my_notice = (RelativeLayout)view.findViewById(R.id.my_notice);
		my_feature = (RelativeLayout)view.findViewById(R.id.feature_info);
		qrcode = (RelativeLayout)view.findViewById(R.id.qrcode_invite);
		qrcode_invite = (RelativeLayout)view.findViewById(R.id.invite_friend);
		invite_history = (RelativeLayout)view.findViewById(R.id.invite_history);
		dashboard = (RelativeLayout)view.findViewById(R.id.dashboard_info);
		tv_quit = (TextView)view.findViewById(R.id.quit);
		head_name = (TextView)view.findViewById(R.id.head_name);
		head_score = (TextView)view.findViewById(R.id.head_score);
		head_desc = (TextView)view.findViewById(R.id.head_desc);

		// Missing account keys default to "", so a logged-out state shows empty text and passes an
		// empty avatar URI to the loader.
		SharedPreferences sp = LoginModel.accountSharedPreferences(getActivity());
		String name = sp.getString(Constants.PERSON_NAME, "");
		String desc = sp.getString(Constants.PERSON_RESUME, "");
		String avatar = sp.getString(Constants.PERSON_AVATAR, "");
		person_id = sp.getString(Constants.PERSON_ID,"");

		// version
		tv_app_version = (TextView) view.findViewById(R.id.tv_app_version);
		// If getAppVersion throws, the label stays "" instead of showing the "版本号 " prefix with
		// nothing after it.
		String app_version = "";
		try {
			app_version = "版本号 " + Utils.getAppVersion(getActivity());
		} catch (Exception e) {
		}
		tv_app_version.setText(app_version);

		head_name.setText(name);
		head_desc.setText(desc);
		head_icon = (ImageView)view.findViewById(R.id.head_icon);
		imageLoader.displayImage(avatar, head_icon, Utils.default_person_icon_options);

		if(LoginModel.accountIsAdmin(getActivity())) {
			dashboard.setVisibility(View.GONE);
		} else {
			dashboard.setVisibility(View.GONE);
		}

		change_psd.setOnClickListener(this);
		vote.setOnClickListener(this);
		head_icon.setOnClickListener(this);
		my_favor.setOnClickListener(this);
		my_homepage.setOnClickListener(this);
		my_notice.setOnClickListener(this);
		my_feature.setOnClickListener(this);
		tv_quit.setOnClickListener(this);
		qrcode_invite.setOnClickListener(this);
		qrcode.setOnClickListener(this);
		invite_history.setOnClickListener(this);

		imageLoader.displayImage(avatar, head_icon, Utils.default_person_icon_options);

		// The score is requested only with a stored id. The reply arrives as task 6006 in
		// onResponseSuccess.
		if(!TextUtils.isEmpty(person_id)) {
			requestMyCredits();
		} 
	}

	@Override
	public int getRootViewId() {
		return R.layout.fragment_service_set;
	}

	@Override
	public void onClick(View v) {
		// Cases match view ids, so a row's behaviour follows its layout id, whatever field holds
		// the view.
		int id = v.getId();
		switch (id) {
		case R.id.head_icon:
			// Name and avatar fall back to "" when loginUser, its user, or the field is null or
			// empty. Request code 0 is used, but onActivityResult checks only the result code.
			Intent intent = new Intent(getActivity(), ChangeHeadPicActivity.class);
			if(StaticInfo.loginUser!=null && StaticInfo.loginUser.user!=null && !TextUtils.isEmpty(StaticInfo.loginUser.user.name)) {
				intent.putExtra("name", StaticInfo.loginUser.user.name);
			} else {
				intent.putExtra("name", "");
			}
			if(StaticInfo.loginUser!=null && StaticInfo.loginUser.user!=null && !TextUtils.isEmpty(StaticInfo.loginUser.user.avatar)) {
				intent.putExtra("url", StaticInfo.loginUser.user.avatar);
			} else {
				intent.putExtra("url", "");
			}
			intent.putExtra("activity", 1);
			startActivityForResult(intent, 0);
			break;

		case R.id.my_homepage:
			Intent aboutme=new Intent();
			aboutme.setClass(getActivity(), SettingMeActivity.class);
			getActivity().startActivity(aboutme);
			break;

		case R.id.my_favor:
			Intent myfavor = new Intent(getActivity(), MyFavorActivity.class);
			startActivity(myfavor);
			break;
			
		case R.id.my_notice:
			Intent intent3 = new Intent(getActivity(), NoticeActivity.class);
			intent3.putExtra("fromActivity", 1);
			startActivity(intent3);
			break;
			
		case R.id.feature_info:
			Intent feature = new Intent(getActivity(), AboutActivity.class);
			startActivity(feature);
			
			break;

		case R.id.dashboard_info:
			Intent webViewIntent = new Intent();
			webViewIntent.setClass(getActivity(), GeneralWebActivity.class);
			webViewIntent.putExtra("title", "仪表盘");
			webViewIntent.putExtra("url", API.getDashboardUrl);
			getActivity().startActivity(webViewIntent);
			break;

		case R.id.qrcode_invite:
			// Acts as a throttle: requestQrcode closes this gate and reopens it after 3000 ms.
			// Repeated taps in that window send no extra requests.
			if(canShowQRCodeDialog) {
				requestQrcode();
			}
			break;

		case R.id.invite_friend:
			showInviteDialog();
			break;
			
		case R.id.invite_history:
			Intent inviteHistory = new Intent();
			inviteHistory.setClass(getActivity(), InviteHistoryActivity.class);
			getActivity().startActivity(inviteHistory);
			break;

		case R.id.vote:
			Intent vote = new Intent(getActivity(), ShareVoteActivity.class);
			startActivity(vote);
			break;

		case R.id.change_psd:
			// ISTHIRD defaults to false, so an account with no stored flag is treated as a normal
			// login and may open the password screen.
			SharedPreferences sp = getActivity().getSharedPreferences(Constants.THIRD_LOGION, Context.MODE_PRIVATE);
			boolean isthird = sp.getBoolean(Constants.ISTHIRD, false);
			if(!isthird) {
				Intent psd = new Intent(getActivity(),Password4ChangeActivity.class);
				startActivity(psd);
			} else {
				Toast.makeText(getActivity(), "第三方登录不能修改密码", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.quit:
			// Sends logout with empty params as task 113. The local logout is not done here; it
			// happens in onResponseFinish once the request finishes.
			UserModelCenter umc = new UserModelCenter();
			RequestParams requestParams = new RequestParams();
			umc.getRequest(API.logout, requestParams, 113, this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Any started activity that returns result 1
		// makes the avatar reload from the account preferences.
		switch (resultCode) {
		case 1:
			SharedPreferences sp = LoginModel.accountSharedPreferences(getActivity());
			String avatar = sp.getString(Constants.PERSON_AVATAR, "");
			imageLoader.displayImage(avatar, head_icon, Utils.default_person_icon_options);
			break;
		}
	}


	public void refresh(Response<?> from) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-shows the main activity's static title bar each time this tab resumes.
		NewMainActivity.lly_title.setVisibility(View.VISIBLE);

		// Re-reads the avatar and id so changes made on other screens, such as a new head picture,
		// appear on return. The score is then refetched.
		SharedPreferences sp = LoginModel.accountSharedPreferences(getActivity());
		String avatar = sp.getString(Constants.PERSON_AVATAR, "");
		imageLoader.displayImage(avatar, head_icon, Utils.default_person_icon_options);
		person_id = sp.getString(Constants.PERSON_ID,"");

		if(!TextUtils.isEmpty(person_id)) {
			requestMyCredits();
		}
	}

	@Override
	ListAdapter setAdapter(Context context, CustomListView listView) {
		// This screen has no list, so no adapter is supplied.
		return null;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Common params are added by Utils.getRequestParams. Logging errors are caught so the request
	 * is still sent as task 6006.
	 */
	protected void requestMyCredits() {
		ListDataCenter dataCenter = new ListDataCenter();
		RequestParams requestParams = new RequestParams();
		Utils.getRequestParams(requestParams);
		try {
			Utils.print("REQUEST:"+API.getMyCredits+"?"+requestParams.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		dataCenter.getRequest(API.getMyCredits, requestParams, 6006, this);
	}

	@Override
	public void onResponseStart(int taskId) {
		super.onResponseStart(taskId);
	}

	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto,String content) {
		super.onResponseSuccess(statusCode, taskId, dto, content);
		switch(taskId){
		// Parses the raw content rather than the passed dto. The integer data field is the score;
		// for example, data 120 shows "积分: 120". A null parse or a missing view leaves the old
		// text in place.
		case 6006: {
			MyCreditsDto myCreditsDto = MyCreditsDto.get(MyCreditsDto.class, content);
			if(myCreditsDto != null) {
				try {
					if(head_score != null) {
						int score = myCreditsDto.data;
						head_score.setText("积分: " + score);
					}
				} catch (Exception e) {}
			}
		} break;

		// Any exception, such as a null dto or a null data field, quietly skips the dialog, and
		// the gate reopens only through the timer.
		case 7001:{
			QrcodeDto qrcodeDto = QrcodeDto.get(QrcodeDto.class, content);
			try {
				String src = qrcodeDto.data.ivt_src;
				showQRCodeDialog(src);
			} catch (Exception e) {
			}
		} break;


		}
	}

	@Override
	public void onResponseFailure(int taskId, String content) {
		super.onResponseFailure(taskId, content);
	}

	@Override
	public void onResponseFinish(int taskId) {
		// Runs for every task id before the task-specific branch. It marks the fragment for the
		// current tab (0, 1 or 2) to refresh; other indexes mark none.
		switch (NewMainActivity.curretTabIndex) {
		case 0:
			DynamicMoodFragment.refresh = true;
			break;

		case 1:
			DynamicUnreplyFragment.refresh = true;
			break;

		case 2:
			DynamicFavorFragment.refresh = true;
			break;
		}

		switch(taskId){
		// Logout order: first clear the device login flag, then call UserCenter.LogOut. The
		// activity check avoids calling it after the fragment has detached and getActivity returns
		// null.
		case 113:
			try {
				Utils.setDeviceLoginFlag(getActivity(), false);
			} catch (Exception e) {}

			try {
				switch (NewMainActivity.curretTabIndex) {
				case 0:
					DynamicMoodFragment.refresh = true;
					break;
				}

				if(getActivity() != null) {
					UserCenter.LogOut(getActivity(), 0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private MaterialDialog qrcodeDialog;
	private Button btn_cancel_invite;
	private ImageView img;
	private boolean canShowQRCodeDialog = true;
	/**
	 * Closes the throttle gate first, then schedules it to reopen on the calling thread's looper
	 * after 3000 ms. It then sends person_id as uid, with the common params, as task 7001.
	 */
	protected void requestQrcode() {
		canShowQRCodeDialog = false;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				canShowQRCodeDialog = true;
			}
		}, 3000);
		QrcodeDataCenter dataCenter = new QrcodeDataCenter();
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", person_id);
		Utils.getRequestParams(requestParams);
		try {
			Utils.print("REQUEST:"+API.getYdzQrcode+"?"+requestParams);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		dataCenter.getRequest(API.getYdzQrcode, requestParams, 7001, this);
	}

	@Override
	public void onShareStart() {
	}
	@Override
	public void onShareComplete() {
		try {
			if(mShareDialog!=null && mShareDialog.isShowing()) {
				mShareDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	private void showQRCodeDialog(String url) {
		// Builds a new dialog only when none is showing, so a late reply does not stack a second
		// QR dialog over the first.
		if(qrcodeDialog == null || !qrcodeDialog.isShowing()) {
			qrcodeDialog = new MaterialDialog.Builder(getActivity())
			.title("二维码邀请")
			.neutralText("通过微信扫一扫，分享给好友")
			.negativeText("取消")
			.customView(R.layout.qrcode_popupwindows, false)
			.build();
			img = (ImageView)qrcodeDialog.getCustomView().findViewById(R.id.qrcode);
			btn_cancel_invite  = (Button)qrcodeDialog.getCustomView().findViewById(R.id.btn_cancel_invite);

			ImageLoader.getInstance().displayImage(url, img);

			// The custom cancel button reopens the throttle gate at once, before the 3000 ms
			// timer, and then dismisses the dialog.
			btn_cancel_invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(qrcodeDialog != null && qrcodeDialog.isShowing()) {
							canShowQRCodeDialog = true;
							qrcodeDialog.dismiss();
						}
					} catch (Exception e) {
					}
				}
			});

			qrcodeDialog.show();
		}
	}

	private MaterialDialog mShareDialog;
	/**
	 * Wraps a share model (title, description, launcher-icon thumbnail and an invite URL ending in
	 * person_id) in a ShareGridView inside a dialog. Any exception while building it means no
	 * dialog is shown.
	 */
	private void showInviteDialog() {
		try {
			ShareModle sm = new ShareModle();
			sm.title = "销售家园";
			sm.description = "销售家园，示例公司为销售人打造的专业社区平台，为每位销售人提供商机获取、销售管理咨询、销售技能学习、资料查阅、销售工具、圈子交流、拓展人脉等专业服务";
			try {
				// The thumbnail is optional. If decoding fails, thumbImage stays unset and the
				// share goes ahead without it.
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_launcher);
				sm.thumbImage = bm;
			} catch (Exception e) {
			}

			sm.actionUrl = "http://www.app.example/user/register?invite="+person_id;
			ShareGridView sgv = new ShareGridView(getActivity(), sm);
			sgv.setShareListener(new ShareGridView.OnShareSelectListener() {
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
					// A completed share closes the invite dialog. The start, cancel and error
					// callbacks do nothing.
					if(mShareDialog!=null && mShareDialog.isShowing()) {
						mShareDialog.dismiss();
					}
				}
			});
			mShareDialog = new MaterialDialog.Builder(getActivity())
			.title("邀请好友")
			.negativeText("取消")
			.customView(sgv, false)
			.cancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						// Recycling the thumbnail frees its bitmap memory when the user cancels.
						// After this the bitmap must not be drawn or shared again.
						if(sm.thumbImage!=null) {
							sm.thumbImage.recycle();
						}
					} catch (Exception e) {
					}
				}
			})
			.build();
			mShareDialog.show();
		} catch (Exception e) {
		}
	}

	private void dissmissShareDialog() {
		// The null and isShowing checks make this a no-op before the first invite dialog or after
		// it has closed.
		if(mShareDialog!=null && mShareDialog.isShowing()) {
			mShareDialog.dismiss();
		}
	}

}
