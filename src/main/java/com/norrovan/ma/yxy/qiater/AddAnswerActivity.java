/*
 * Lets the user write an answer to a question and post it. The question arrives in the intent as a
 * DynamicDto under "message" and an id under "appId". Its body fills share_target and, shortened,
 * the title. Tapping the title text toggles share_target. The right title button checks the input
 * and calls request(), which posts ask_id and body; on success it returns result code 20 to the
 * caller and closes.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.loopj.android.http.RequestParams;

public class AddAnswerActivity extends BaseActivity{

	private EditText content_for_share;
	DynamicDto dynamicDto;
	/**
	 * Tracks whether share_target is visible. It starts false and is flipped at the end of every
	 * title tap.
	 */
	private boolean isTitleShow = false;
	TextView share_target;

	private MyProgressDialog progressDialog;
	private String askId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_addanswer);
		setLeftButton(false, "", R.drawable.common_btn_close);
		initView();

	}

	private void initView() {
		content_for_share = (EditText) findViewById(R.id.content_for_share);
		share_target = (TextView) findViewById(R.id.share_target);
		
		// The question id is read from the "appId" extra and later sent as ask_id.
		askId = getIntent().getStringExtra("appId");
		dynamicDto= (DynamicDto) getIntent().getSerializableExtra("message");
		if (dynamicDto!=null) {
			String title= dynamicDto.body;
			share_target.setText(title);
			if (!TextUtils.isEmpty(title)&&title.length()>7) {
				title=title.substring(0,7)+"...";
			}
			setTitleBar(0, null, title, "0");
		}
		
		setRightButton(true, getResources().getString(R.string.toanswer), R.drawable.common_btn_commonblue);
		setTvInfoClickListener(new TvInfoClickListener() {

			@Override
			public void onTvInfoClickListener(TextView tv) {
				if (isTitleShow) {
					share_target.setVisibility(View.GONE);
					// The arrow image is replaced only when FileUtils.skinchange reports the skin
					// file; otherwise the current drawable stays.
					if (FileUtils.skinchange("common_ic_unfoldarrow.png", AddAnswerActivity.this)) {
					    String root = FileUtils.getSkinRootPath(AddAnswerActivity.this);
					    String key="common_ic_unfoldarrow.png"; 
					    String path = root +key;
					    Drawable drawable = Drawable.createFromPath(path);
					    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
					}
					
				} else {
					share_target.setVisibility(View.VISIBLE);
					if (FileUtils.skinchange("common_ic_packuparrow.png", AddAnswerActivity.this)) {
						String root = FileUtils.getSkinRootPath(AddAnswerActivity.this);
						String key="common_ic_packuparrow.png"; 
					    String path = root +key;
					    Drawable drawable = Drawable.createFromPath(path);
					    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
					}
				}

				isTitleShow = !isTitleShow ? true : false;
			}
		});

	}



	@Override
	public void refresh(Response<?> response) {
		
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		if (bar == TitleBar.RIGHT) {
			
			// Blank input is rejected with a message instead of posting.
			if (!Utils.isEmpty(content_for_share.getText().toString())) {
				request();
			} else {
				UilsBase.showMsg(AddAnswerActivity.this, R.string.check_insert_null);
			}
		} else if (bar == TitleBar.LEFT) {
			// The left button closes without setting a result.
			finish();
		} else if (bar == TitleBar.TEXT) {
			
		}
	}

	private void request() {
		try {

			RequestParams requestParams = new RequestParams();
			requestParams.put("ask_id", askId);
			requestParams.put("body", content_for_share.getText().toString());
			Utils.getRequestParams(requestParams);
			TwitterRestClient.post(API.askAnswer, requestParams,
					new MyResponseHandler() {

						@Override
						public void onStart() {
							// The dialog is created here rather than earlier, so onFinish relies
							// on onStart having run to have a dialog to dismiss.
							progressDialog = new MyProgressDialog(
									AddAnswerActivity.this,
									R.style.CustomProgressDialog, "问题回答中...");
							progressDialog.show();
							super.onStart();

						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							ResultDto result = ResultDto.get(ResultDto.class,
									content);
							// Only a successful result shows the toast, sets result code 20 and
							// finishes. An unsuccessful one leaves the screen open with the typed
							// text intact.
							if (result.success) {
								Toast.makeText(AddAnswerActivity.this,
										"回答问题成功！", Toast.LENGTH_LONG).show();
				                Intent returnIntent = new Intent();
				                setResult(20, returnIntent);
				                finish();
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(AddAnswerActivity.this,
									"回答问题失败！", Toast.LENGTH_LONG).show();
							// After a failure, focus returns to the input so the user can retry.
							content_for_share.requestFocus();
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
	@Override
	protected void onResume() {
		super.onResume();

	}
}
