/*
 * Shows a page of profile rows, each opening another screen. getRootViewId names the layout, and
 * initOtherView opens two private preference files, finds four rows and sends their clicks to
 * onClick. onClick picks a screen by view id. The homepage row passes the stored person id. The
 * password row first checks a third-party-login flag and shows a toast instead of opening the
 * screen when the flag is set. onResume resets the title bar each time the page returns and wires
 * its back button.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.AboutActivity;
import com.norrovan.ma.yxy.qiater.activity.MyFavorActivity;
import com.norrovan.ma.yxy.qiater.activity.NewPersonalHomepageActivity;
import com.norrovan.ma.yxy.qiater.activity.NoticeActivity;
import com.norrovan.ma.yxy.qiater.activity.Password4ChangeActivity;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("ValidFragment")
public class SettingMeFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public OnLeftTitleSelectedListener mCallback;
	private RelativeLayout change_psd;
	private RelativeLayout my_favor;
	private RelativeLayout my_homepage;
	private RelativeLayout my_notice;
	protected SharedPreferences spSetting;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public SettingMeFragment() {
		super();
	}

	public SettingMeFragment(Activity activity) {
		super();
	}

	@Override
	void init() {

	}

	@Override
	public void initOtherView(LayoutInflater inflater, View view) {
		sp_skin = getActivity().getSharedPreferences(
				Constants.PERSON_FILE, Activity.MODE_PRIVATE);
 
		spSetting = getActivity().getSharedPreferences("settings",
				Activity.MODE_PRIVATE);
	
		change_psd = (RelativeLayout) view.findViewById(R.id.change_psd);
		my_favor = (RelativeLayout) view.findViewById(R.id.my_favor);
		my_homepage = (RelativeLayout) view.findViewById(R.id.my_homepage);
		my_notice = (RelativeLayout) view.findViewById(R.id.my_notice);
		// All four rows share this one listener, and onClick tells them apart by view id.
		change_psd.setOnClickListener(this);
		my_favor.setOnClickListener(this);
		my_homepage.setOnClickListener(this);
		my_notice.setOnClickListener(this);
	}

	@Override
	public int getRootViewId() {
		return R.layout.fragment_setting_me;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.my_homepage:

			// The id is read again at click time rather than kept from initOtherView, so the
			// latest stored value is sent; with no stored id, USERID is an empty string.
			SharedPreferences sp = getActivity().getSharedPreferences(
					Constants.PERSON_FILE, Activity.MODE_PRIVATE);

			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), NewPersonalHomepageActivity.class);
			intent2.putExtra("USERID", sp.getString(Constants.PERSON_ID, ""));
			getActivity().startActivity(intent2);

			break;

		case R.id.my_favor:
			Intent myfavor = new Intent(getActivity(), MyFavorActivity.class);
			startActivity(myfavor);
			break;

		case R.id.my_notice:
			Intent intent3 = new Intent(getActivity(), NoticeActivity.class);
			// Sends the integer 1 under fromActivity, the same extra SettingServiceFragment sends
			// from its own notice row.
			intent3.putExtra("fromActivity", 1);
			startActivity(intent3);
			break;

		case R.id.feature_info:
			Intent feature = new Intent(getActivity(), AboutActivity.class);
			startActivity(feature);
			break;

		// 修改密码
		case R.id.change_psd:
		 	SharedPreferences sp_login = getActivity()
					.getSharedPreferences(Constants.THIRD_LOGION,
							Activity.MODE_PRIVATE); 

			// The flag defaults to false, so an account with no stored flag may change its
			// password; only a stored true blocks the screen and shows the short toast.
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
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	public void refresh(Response<?> response) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Any exception from the title calls is caught and ignored, so a failure there leaves the
		// page resumed without its title instead of crashing onResume.
		try {
			setCenterTitle("关于我的");
			setLeftTitle(R.drawable.common_btn_back);
			getLeftTitleContainer().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// The back button finishes the whole host activity, not just this fragment.
					getActivity().finish();
				}
			});
		} catch (Exception e) {

		}
	}

	@Override
	ListAdapter setAdapter(Context context, CustomListView mListView) {
		// This page shows no list, so it supplies no adapter.
		return null;
	}

}
