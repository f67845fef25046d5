/*
 * Collects free-text feedback and posts it with device details. The title bar's right button
 * submits and the left one closes. Submitting needs initView to have filled dm first, since the
 * resolution is read from it. The response handler shows a progress dialog for the life of the
 * request. It closes the screen on a successful reply and keeps it open with a toast on failure.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.loopj.android.http.RequestParams;

public class FeedBackActivity extends BaseActivity {

	private EditText des;
	DisplayMetrics dm;
	private MyProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_feedback);
		setTitleBar(0, null, "反馈", null);
		setLeftButton(false, "", R.drawable.common_btn_close);
		setRightButton(true, "提交", R.drawable.common_btn_commonblue);
		initView();
	}

	private void initView() {

		des = (EditText) findViewById(R.id.feedback_content);
		dm = new DisplayMetrics();
		// Filled once here; request reads widthPixels and heightPixels from it to build text such
		// as "1080*1920".
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	public void refresh(Response<?> data) {

	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		if (bar == TitleBar.LEFT) {
			finish();
			overridePendingTransition(0, 0);
		} else if (bar == TitleBar.RIGHT) {
			// Only an empty string is refused; text made of spaces passes, since it is not
			// trimmed.
			if (!Utils.isEmpty(des.getText().toString())) {
				request();
			} else {
				UilsBase.showMsg(FeedBackActivity.this, R.string.check_insert_null);
			}
		}

	}
	private String getVersion() {
		// Returned unchanged when the package lookup throws.
		String version = "1.0.1";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Concatenation turns a null versionName into the text "null" rather than null.
			version = info.versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}


	private void request() {
		try {
			RequestParams params = new RequestParams();
			params.put("oper_version", Build.VERSION.RELEASE);
			params.put("device_type", "android");
			params.put("resolution_ratio", "" + dm.widthPixels + "*" + dm.heightPixels);
			params.put("app_version", getVersion());
			params.put("describe", des.getText().toString());
			// Called after all fields are set, so it sees the complete parameter set.
			Utils.getRequestParams(params);
			TwitterRestClient.post(API.postFeedBack, params,
					new MyResponseHandler() {
				@Override
				public void onStart() {

					// Created in onStart, so onFinish can dismiss it after either success or
					// failure.
					progressDialog = new MyProgressDialog(FeedBackActivity.this, R.style.CustomProgressDialog, "反馈提交中...");
					progressDialog.show();
					
					super.onStart();
				}
						@Override
						public void onSuccess(String content) {

							super.onSuccess(content);
							ResultDto resultdto = ResultDto.get(ResultDto.class, content);
							// A reply that parses but has success false shows nothing and leaves
							// the screen open.
							if (resultdto.success) {

								Toast.makeText(FeedBackActivity.this, "提交成功！", Toast.LENGTH_LONG).show();

								finish();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {

							super.onFailure(error, content);
							Toast.makeText(FeedBackActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
							// Focus returns to the text so the user can edit it and resend.
							des.requestFocus();
						}
						@Override
						public void onFinish() {

							super.onFinish();
							progressDialog.dismiss();
						}
					});
		} catch (Exception e) {
		}
	}

	@Override protected void onResume() {

		super.onResume();
	}



}
