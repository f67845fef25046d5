/*
 * Lets the user change the account password. Tapping a row focuses its field and opens the
 * keyboard. The complete button hides the keyboard, checks the new and confirm fields, then posts
 * the old and new passwords to API.change_pwd. The reply comes back through the onResponse
 * callbacks under request id 600; on success the activity closes, otherwise a retry message is
 * shown.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.AccountModelCenter;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;

public class Password4ChangeFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout llt_oldpsd,llt_newpsd,llt_surepsd;
	private EditText edt_oldpsd,edt_newpsd,edt_surepsd;
	private Button button_complete;
	private InputMethodManager imm; 

	@Override
	void init() {
		// The click handlers below use imm, so they depend on this having run first.
		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		setCenterTitle("修改密码");
		setLeftTitle(R.drawable.common_btn_back);
		getLeftTitleContainer().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The keyboard is hidden with the clicked view's window token before the
						// activity is finished.
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						getActivity().finish();
					}
				});
	}

	@Override
	public void initOtherView(LayoutInflater inflater, View v) {
		llt_oldpsd = (LinearLayout) v.findViewById(R.id.llt_oldpsd);
		llt_newpsd = (LinearLayout) v.findViewById(R.id.llt_newpsd);
		llt_surepsd = (LinearLayout) v.findViewById(R.id.llt_surepsd);
		edt_oldpsd = (EditText) v.findViewById(R.id.edt_oldpsd);
		edt_newpsd = (EditText) v.findViewById(R.id.edt_newpsd);
		edt_surepsd = (EditText) v.findViewById(R.id.edt_surepsd);
		button_complete = (Button) v.findViewById(R.id.button_complete);
		llt_oldpsd.setOnClickListener(this);
		llt_newpsd.setOnClickListener(this);
		llt_surepsd.setOnClickListener(this);
		button_complete.setOnClickListener(this);
	}

	@Override
	public int getRootViewId() {
		return R.layout.fragment_password_change;
	}

	@Override
	ListAdapter setAdapter(Context context, CustomListView listView) {
		// The screen shows no list, so it supplies no adapter.
		return null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llt_oldpsd:
			edt_oldpsd.requestFocus();
			imm.showSoftInput(edt_oldpsd, 0);
			break;
		case R.id.llt_newpsd:
			edt_newpsd.requestFocus();
			imm.showSoftInput(edt_newpsd, 0);
			break;
		case R.id.llt_surepsd:
			edt_surepsd.requestFocus();
			imm.showSoftInput(edt_surepsd, 0);
			break;
		case R.id.button_complete:
			// The keyboard is hidden first, whether or not validation then passes.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			ChangePassword();
			break;
		default:
			break;
		}
	}

	private void ChangePassword() {
		// The checks run in this order, so a mismatch is reported before an empty field. Example:
		// new "abc" and confirm "abc" match and are not empty, so they fail the length check with
		// the too-simple message. Only the new password is checked; the old one is sent as typed.
		if (!edt_newpsd.getText().toString().equals(edt_surepsd.getText().toString())) {
			UilsBase.showMsg(getActivity(), "确认密码和新密码不一致！");
		} else if (edt_newpsd.getText().toString().length() == 0){
			UilsBase.showMsg(getActivity(), "密码不能为空！");
		} else if (edt_newpsd.getText().toString().length() < 6)  {
			UilsBase.showMsg(getActivity(), "密码太简单！");
		}else{
			request();
		}
	}

	private void request() {
		RequestParams params = new RequestParams();
		params.put("oldPwd", edt_oldpsd.getText().toString());
		params.put("newPwd", edt_newpsd.getText().toString());
		AccountModelCenter accountModelCenter = new AccountModelCenter();
		// 600 is the request id passed back to the onResponse callbacks, and this fragment is the
		// listener that receives them.
		accountModelCenter.postRequest(API.change_pwd, params,
				600, this);
	}

	@Override
	public void onResponseStart(int requestId) {
		super.onResponseStart(requestId);
	}

	@Override
	public void onResponseSuccess(int requestId, ResultDto result,
			String content) {
		// result.success decides the outcome of a completed request. A transport failure goes to
		// onResponseFailure instead, which shows the same retry message.
		if (result.success) {
			Intent intent = new Intent(getActivity(), NewMainActivity.class);
			// finish() only asks the activity to close, so getActivity() still returns it for the
			// message shown afterwards.
			getActivity().finish();
			UilsBase.showMsg(getActivity(), "修改密码成功！");
		} else {
			UilsBase.showMsg(getActivity(), "修改密码失败,请重试！");
		}
	}

	@Override
	public void onResponseFailure(int requestId, String message) {
		UilsBase.showMsg(getActivity(), "修改密码失败,请重试！");
	}

	@Override
	public void onResponseFinish(int requestId) {
		super.onResponseFinish(requestId);
	}

}
