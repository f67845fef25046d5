/*
 * Shows one announcement fetched from the server, rendering its body as HTML in a web view with
 * bare URLs turned into links. onCreate reads the id and origin from the intent. It may send a
 * not-logged-in user who arrived from a notice to the join screen, then loads the page.
 * Pull-to-refresh repeats the same request. A successful response goes to setDataInfo; a failed
 * one closes the screen. Back navigation differs for screens opened with from equal to "notice".
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.DynamicItemDto;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.RefreshableView;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.norrovan.ma.yxy.qiater.widget.custom.CustomWebView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公告详情界面
 */
public class AnnouncementActivity extends BaseActivity implements RefreshableView.RefreshListener{
	private String id ;
	private ImageView nav_back;
	private CircularImage announcement_head;
	private TextView announcement_author_name;
	private TextView announcement_create_time;
	private CustomWebView announcement_title;
	private RefreshableView mRefreshableView;
	private RelativeLayout bg;
	private String from;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
		setContentView(R.layout.detail_announcement);
		try{
			id= getIntent().getStringExtra("DETAILID");
			from= getIntent().getStringExtra("from");
		}catch(Exception e){
			e.printStackTrace();
		}
		// Only launches with from equal to "notice" are checked for login.
		// LoginModel.needPushLogin decides this from the auth.property file in the app's files
		// directory.
		if(!TextUtils.isEmpty(from) && from.equals("notice")){
			if(LoginModel.needPushLogin(getFilesDir()+"/auth.property")){
				Intent intent = new Intent(this,JoinActivity.class);
				try{
					SharedPreferences generalSp = getSharedPreferences(Constants.GENERAL_FILE, Context.MODE_PRIVATE);
					// The stored login email or mobile is tried first, then the MOBILE key. switch
					// is 2 when either is found, and 0 when both are empty or reading throws.
					String phone = generalSp.getString(Constants.LOGIN_EMAIL_MOBILE, "");
					if(TextUtils.isEmpty(phone)){
						phone = generalSp.getString(Constants.MOBILE, "");
					}
					if(TextUtils.isEmpty(phone)){
						intent.putExtra("switch", 0);
					}else{
						intent.putExtra("switch", 2);
					}
				}catch(Exception e){
					intent.putExtra("switch", 0);
				}
				// The origin and announcement id are bundled under "notice_info" so the join
				// screen receives them.
				Bundle bundle = new Bundle();
				bundle.putString("from", from);
				bundle.putString("DETAILID", id);
				intent.putExtra("notice_info", bundle);
				startActivity(intent);
				finish();
			}
		}
		initView();
		request();
	}

	private void initView() {
		nav_back = (ImageView) findViewById(R.id.nav_back);
		announcement_head = (CircularImage) findViewById(R.id.announcement_head);
		announcement_author_name = (TextView) findViewById(R.id.announcement_author_name);
		announcement_create_time = (TextView) findViewById(R.id.announcement_create_time);
		announcement_title= (CustomWebView) findViewById(R.id.announcement_title);
        mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
        mRefreshableView.setRefreshListener(this);
        nav_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				onBackPressed();
				
			}
		});
        
        bg= (RelativeLayout) findViewById(R.id.bg);
        
}

	@Override
	public void refresh(Response<?> response) {
	    
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
	    
	}
	
	@Override
    public void onRefresh(RefreshableView view) {
        request();
    }
	
	private void request(){
		try{
			RequestParams requestParams = new RequestParams();
            Utils.getRequestParams(requestParams );
            
            // The request URL is API.getMyFollow plus "/" plus the id. With an empty id it ends in
            // a bare slash.
            String URL = API.getMyFollow + "/";
            if(!TextUtils.isEmpty(id)){
                URL = URL + id;
            }
            
            TwitterRestClient.get(URL, requestParams, new MyResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // Parsing or display errors are swallowed, leaving the previous content shown.
                    try {

                        DynamicItemDto result = DynamicItemDto.get(
                                DynamicItemDto.class, content);
                        setDataInfo(result);
                    } catch (Exception e) {
                    	
                    }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    finish();
                    showToast("请求失败！");
                }
                @Override
                public void onFinish() {
                    // Stopping the refresh indicator here ends it after both success and failure.
                    mRefreshableView.finishRefresh();
                    super.onFinish();
                }

            });
        }catch(Exception e){
        	
        }
    }
	
	private void setDataInfo(DynamicItemDto result) {
		// Author name and avatar are fixed values; only the creation time and body come from the
		// response.
		announcement_author_name.setText("销售家园");
		announcement_head.setImageResource(R.drawable.ic_admin);
		announcement_create_time.setText(result.data.created_at);
		WebSettings settings =	announcement_title.getSettings();
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		// setTextZoom exists only from API 14, so older devices keep the default text size.
		if(Utils.getPhoneAndroidSDK()>=14)
			settings.setTextZoom(110);
		
		try{
			// wrap plain URLs in the body with links
			String regex = "(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))www\\.)).*?(?=(&nbsp;|\\s|　|<br />|$|[<>]))";

			Pattern pattern = Pattern.compile(regex);
			Matcher mat = pattern.matcher(result.data.body);
			StringBuffer resultstrb = new StringBuffer();
			while (mat.find()) {
				StringBuffer strb = new StringBuffer();
				strb.append("<a href=\"").append(mat.group());
				strb.append("\" target=\"_blank\">" + mat.group() + "</a>");
				mat.appendReplacement(resultstrb, strb.toString());
			}
			mat.appendTail(resultstrb);
			String bodyResult = resultstrb.toString();
			if (bodyResult.contains(",</a>")){ 
				bodyResult = bodyResult.replace(",</a>", "</a>,");
				bodyResult = bodyResult.replace(",\" target=\"","\"target=\"");
			}
			if (bodyResult.contains(".</a>")){ 
				bodyResult = bodyResult.replace(".</a>","</a>.");
				bodyResult = bodyResult.replace(".\" target=\"","\"target=\"");
			}
			if (bodyResult.contains("，</a>")) {
				bodyResult = bodyResult.replace("，</a>", "</a>，");
				bodyResult = bodyResult.replace("，\" target=\"","\"target=\"");
			}
			if (bodyResult.contains("。</a>")) {
				bodyResult = bodyResult.replace("。</a>", "</a>。");
				bodyResult = bodyResult.replace("。\" target=\"","\"target=\"");
			}
			
			
			announcement_title.loadDataWithBaseURL(null,bodyResult , "text/html",  "utf-8", null);

		}catch(Exception e){
			Utils.print(e);
			// Fallback when any step above throws: the raw body is shown without link conversion.
			announcement_title.loadDataWithBaseURL(null,result.data.body , "text/html",  "utf-8", null);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}


	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static and synchronized, so every listener instance shares one record of
		 * URIs already faded in, across threads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A URI is animated with a 500 ms fade only the first time it loads; later loads of
			// the same URI display without animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

    @Override
    public void onBackPressed() {
        // When opened from a notice, back starts NewMainActivity before finishing; otherwise the
        // screen just finishes. Both paths use the tran_in/tran_out transition.
        if(!TextUtils.isEmpty(from) && from.equals("notice")){
            Intent intent = new Intent(this,NewMainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
            finish();
        }else{
            finish();
            overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
        }
    }
	
	
}
