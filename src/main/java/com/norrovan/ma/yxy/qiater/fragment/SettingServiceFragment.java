/*
 * Drives the service settings tab. It hides its own title include, fills a profile header from the
 * stored account preferences, asks the server for the user's credits and routes clicks on eleven
 * views to other screens or to network calls. Each request goes through a data-center object with
 * this fragment as callback and a task id: 6006 for credits, 7001 for the invite QR code and 113
 * for logout. onResponseSuccess and onResponseFinish switch on that id to set the score label,
 * show the QR dialog or sign the user out. The avatar is reloaded from preferences on every resume
 * and when the avatar screen returns result code 1. The QR and share dialogs are kept in fields so
 * they can be dismissed later, and the share dialog closes when the fragment stops being visible.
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

@SuppressLint("ValidFragment")
public class SettingServiceFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ShareView.OnShareSelectListener {

	public OnLeftTitleSelectedListener mCallback;
	private MaterialDialog mShareDialog;
	private RelativeLayout change_psd;
	private RelativeLayout vote;
	private RelativeLayout my_favor;
	private RelativeLayout my_homepage;
	private RelativeLayout my_notice;
	private RelativeLayout my_feature;
	protected SharedPreferences spSetting;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView head_icon;
	private TextView tv_quit;
	private TextView head_name, head_score, head_desc;
	private SharedPreferences sp;
	/**
	 * Account id read in initOtherView; it is empty when the preference is absent, and
	 * requestQrcode and the invite link still send it as it is.
	 */
	private String person_id;
	private RelativeLayout qrcode_invite, qrcode;
	private TextView tv_app_version;
	private MaterialDialog qrcodeDialog;
	private ImageView img;
	private Button btn_cancel_invite;
	protected int skin_index;
	private RelativeLayout invite_history;
	protected SharedPreferences sp_skin;

	public SettingServiceFragment() {
		super();
	}

	public SettingServiceFragment(Activity activity) {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	void init() {

	}

	/**
	 * Hides this fragment's own title include when the layout has one; onResume shows the host
	 * activity's shared title bar instead.
	 */
	@Override
	protected void initTitle(View view) {
		LinearLayout include_title = (LinearLayout) view
				.findViewById(R.id.include_title);
		if (null != include_title) {
			include_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void initOtherView(LayoutInflater inflater, View view) {
		sp_skin = getActivity().getSharedPreferences(Constants.PERSON_FILE,
				Activity.MODE_PRIVATE);
 
		spSetting = getActivity().getSharedPreferences("settings",
				Activity.MODE_PRIVATE);

		change_psd = (RelativeLayout) view.findViewById(R.id.change_psd);
		vote = (RelativeLayout) view.findViewById(R.id.vote);
		my_favor = (RelativeLayout) view.findViewById(R.id.my_favor);
		my_homepage = (RelativeLayout) view.findViewById(R.id.my_homepage);
		my_notice = (RelativeLayout) view.findViewById(R.id.my_notice);
		my_feature = (RelativeLayout) view.findViewById(R.id.feature_info);
		// The field names are crossed with the ids: qrcode holds the qrcode_invite row, which
		// requests a QR code, and qrcode_invite holds the invite_friend row, which opens the share
		// dialog.
		qrcode = (RelativeLayout) view.findViewById(R.id.qrcode_invite);
		qrcode_invite = (RelativeLayout) view.findViewById(R.id.invite_friend);
		invite_history = (RelativeLayout) view
				.findViewById(R.id.invite_history);
		tv_quit = (TextView) view.findViewById(R.id.quit);

		head_name = (TextView) view.findViewById(R.id.head_name);
		head_score = (TextView) view.findViewById(R.id.head_score);
		head_desc = (TextView) view.findViewById(R.id.head_desc);

		// Name, description and avatar are read once here; only the avatar is read again later, in
		// onResume and onActivityResult.
		SharedPreferences sp = LoginModel.accountSharedPreferences(getActivity());
		String name = sp.getString(Constants.PERSON_NAME, "");
		String desc = sp.getString(Constants.PERSON_RESUME, "");
		String avatar = sp.getString(Constants.PERSON_AVATAR, "");
		person_id = sp.getString(Constants.PERSON_ID, "");
		// Credits are requested only when an id is stored, so with no id the score label keeps its
		// layout text.
		if (!TextUtils.isEmpty(person_id)) {
			this.requestMyCredits();
		}

		tv_app_version = (TextView) view.findViewById(R.id.tv_app_version);

		String app_version = "";
		// If Utils.getAppVersion throws, the label is set to an empty string rather than the
		// prefix alone.
		try {
			app_version = "版本号 " + "" + Utils.getAppVersion(getActivity());
		} catch (Exception e) {
		}
		tv_app_version.setText(app_version);

		head_name.setText(name);
		head_desc.setText(desc);

		head_icon = (ImageView) view.findViewById(R.id.head_icon);
		imageLoader.displayImage(avatar, head_icon,
				Utils.default_person_icon_options);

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
	}

	@Override
	public int getRootViewId() {
		return R.layout.fragment_service_set;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.head_icon:
			Intent intent = new Intent(getActivity(),
					ChangeHeadPicActivity.class);
			// Each extra falls back to an empty string when the static login user, its user object
			// or the field is null or empty, so the avatar screen always receives a non-null name
			// and url.
			if (null != StaticInfo.loginUser
					&& null != StaticInfo.loginUser.user
					&& !TextUtils.isEmpty(StaticInfo.loginUser.user.name)) {
				intent.putExtra("name", StaticInfo.loginUser.user.name);
			} else {
				intent.putExtra("name", "");
			}
			if (null != StaticInfo.loginUser
					&& null != StaticInfo.loginUser.user
					&& !TextUtils.isEmpty(StaticInfo.loginUser.user.avatar)) {
				intent.putExtra("url", StaticInfo.loginUser.user.avatar);
			} else {
				intent.putExtra("url", "");
			}

			intent.putExtra("activity", 1);
			// onActivityResult ignores this request code 0 and switches on the result code; a
			// result of 1 reloads the avatar.
			startActivityForResult(intent, 0);
			break;

		case R.id.my_homepage:
			Intent aboutme = new Intent();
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

		case R.id.qrcode_invite:
			requestQrcode();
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
		// 修改密码
		case R.id.change_psd:
			SharedPreferences sp_login = getActivity()
					.getSharedPreferences(Constants.THIRD_LOGION,
							Activity.MODE_PRIVATE);
			boolean isthird = sp_login.getBoolean(Constants.ISTHIRD, false);
			if (!isthird) {
				Intent psd = new Intent(getActivity(),
						Password4ChangeActivity.class);
				startActivity(psd);
			} else {
				Toast.makeText(getActivity(), "第三方登录不能修改密码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.quit:
			UserModelCenter umc = new UserModelCenter();
			RequestParams requestParams = new RequestParams();
			// This only sends the request under task id 113; the local sign-out happens in
			// onResponseFinish when that task finishes.
			umc.getRequest(API.logout, requestParams, 113, this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 reloads the avatar from the account preferences; every other code,
		// including a plain back press, changes nothing.
		switch (resultCode) {
		case 1:
			SharedPreferences sp = LoginModel.accountSharedPreferences(getActivity());
			String avatar = sp.getString(Constants.PERSON_AVATAR, "");

			imageLoader.displayImage(avatar, head_icon,
					Utils.default_person_icon_options);

			break;

		default:
			break;

		}
	}

	public void refresh(Response<?> response) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// initTitle hides this fragment's own title, so the host activity's static title bar is
		// made visible on every resume.
		NewMainActivity.lly_title.setVisibility(View.VISIBLE);

		SharedPreferences sp = LoginModel.accountSharedPreferences(getActivity());
		String avatar = sp.getString(Constants.PERSON_AVATAR, "");

		// Reloading on each resume picks up an avatar saved while another screen was on top.
		imageLoader.displayImage(avatar, head_icon,
				Utils.default_person_icon_options);

	}

	@Override
	ListAdapter setAdapter(Context context, CustomListView mListView) {
		return null;
	}

	protected void requestMyCredits() {
		ListDataCenter dataCenter = new ListDataCenter();
		RequestParams requestParams = new RequestParams();
		Utils.getRequestParams(requestParams);
		// Task id 6006 tags the reply so onResponseSuccess routes it to the score label.
		dataCenter.getRequest(API.getMyCredits, requestParams, 6006, this);
	}

	@Override
	public void onResponseStart(int taskId) {
		super.onResponseStart(taskId);
	}

	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto,
			String content) {
		super.onResponseSuccess(statusCode, taskId, dto, content);

		switch (taskId) {
		case 6006:
			// A non-null result sets the label to the prefix plus data; for example, a data value
			// of 120 shows as 积分: 120.
			MyCreditsDto myCreditsDto = MyCreditsDto.get(MyCreditsDto.class,
					content);
			if (null != myCreditsDto) {
				try {
					// The null check and the catch keep a reply that arrives before the header
					// views are bound from crashing.
					if (null != head_score) {
						head_score.setText("积分: " + myCreditsDto.data);
					}
				} catch (Exception e) {
				}
			}
			break;
		case 7001:// 二维码
			// Any failure, such as a null parse result or missing data, is swallowed, and no
			// dialog appears.
			QrcodeDto iv = QrcodeDto.get(QrcodeDto.class, content);
			try {
            	String src = iv.data.ivt_src;
            	showQRCodeDialog(src);
            	
            } catch (Exception e) {
            	
            }
			break;
		}
	}

	@Override
	public void onResponseFailure(int taskId, String content) {
		super.onResponseFailure(taskId, content);
	}

	@Override
	public void onResponseFinish(int taskId) {
		// For every finished task of any id, the static refresh flag of the list fragment for the
		// main activity's current tab (0, 1 or 2) is raised before the task switch; any other
		// index sets nothing.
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
		switch (taskId) {
		case 113:
			try {
				// Clearing the device login flag has its own try, so a failure there does not stop
				// the sign-out below.
				Utils.setDeviceLoginFlag(getActivity(), false);
			} catch (Exception e) {

			}
			try {

				switch (NewMainActivity.curretTabIndex) {
				case 0:
					DynamicMoodFragment.refresh = true;
					break;
				case 1:
					break;
				case 2:
					break;
				}
				// getActivity() is null once the fragment is detached, and the sign-out call is
				// then skipped.
				if (getActivity() != null) {
					UserCenter.LogOut(getActivity(), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	protected void requestQrcode() {
		QrcodeDataCenter dataCenter = new QrcodeDataCenter();
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", person_id);
		Utils.getRequestParams(requestParams);
		// Task id 7001 makes onResponseSuccess read the image address from the reply and open the
		// QR dialog.
		dataCenter.getRequest(API.getYdzQrcode, requestParams, 7001, this);
	}

	@Override
	public void onShareStart() {
	}

	@Override
	public void onShareComplete() {
		try {
			// Guards against a dialog that was never built or is already closed; any dismiss error
			// is ignored.
			if (null != mShareDialog && mShareDialog.isShowing()) {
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
		// A new dialog is built on every call and replaces qrcodeDialog, so the cancel button
		// always dismisses the latest one.
		qrcodeDialog = new MaterialDialog.Builder(getActivity())
				.customView(R.layout.qrcode_popupwindows, false).build();
		img = (ImageView) qrcodeDialog.getCustomView().findViewById(
				R.id.qrcode);
		btn_cancel_invite = (Button) qrcodeDialog.getCustomView().findViewById(R.id.btn_cancel_invite);
		// This local loader is the same singleton instance as the field.
		final ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(url, img);
		btn_cancel_invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					if(null!=qrcodeDialog&&qrcodeDialog.isShowing()){
						qrcodeDialog.dismiss();
					}
				}catch (Exception e){
					
				}
			}
		});
		qrcodeDialog.show();
	}

	private void showInviteDialog() {
		try {
			final ShareModle sm = new ShareModle();
			sm.title = "易代账-永久免费的在线记账财务软件。易代账是示例科技公司推出的针对代账会计和代账公司的免费财务软件。不用安装,只要上网就可以快速完成记账报税！";
			sm.description = "会计家园-专业的财税问答社区";
			Bitmap thumbImage = null;
	         // If decoding fails, thumbImage stays unset on the share model and the error is
	         // ignored.
	         try{
				thumbImage =BitmapFactory.decodeResource(getResources(),
						R.drawable.ydz_launcher);
				sm.thumbImage=thumbImage;
	         }catch (Exception e){
				
			}
			// The link's invite parameter is person_id, so an empty id gives a link with an empty
			// invite value.
			sm.actionUrl = "http://www.invite-site.example/user/register?invite=" + person_id;

			ShareGridView sgv = new ShareGridView(getActivity(), sm);
			sgv.setShareListener(new ShareGridView.OnShareSelectListener() {
				
				@Override
				public void onShareStart() {

				}

				@Override
				public void onShareError() {

				}
				
				@Override
				public void onShareComplete() {
					if (null != mShareDialog && mShareDialog.isShowing()) {
						mShareDialog.dismiss();
					}
				}
				
				@Override
				public void onShareCancel() {

					
				}
			});

			// The cancel listener recycles the thumbnail bitmap when the user cancels the dialog.
			mShareDialog = new MaterialDialog.Builder(getActivity())
					.title("邀请好友")
					.negativeText("取消")
				 	.customView(sgv, false)
					.cancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							try {
								if(null!=sm.thumbImage){
									sm.thumbImage.recycle();
								}
							} catch (Exception e) {
								
							}
						}
					}).build();

			// Any exception while building or showing the dialog is caught by the outer try, and
			// the tap then does nothing.
			mShareDialog.show();

		} catch (Exception e) {
		}
	}

	private void dissmissShareDialog() {
		if (null != mShareDialog && mShareDialog.isShowing()) {
			mShareDialog.dismiss();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the change to hidden acts, by dismissing an open share dialog; becoming visible
		// does nothing here.
		if (!isVisibleToUser) {
			dissmissShareDialog();
		}
	}
}
