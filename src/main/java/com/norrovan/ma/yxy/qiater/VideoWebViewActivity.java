/*
 * Plays one video inside a WebView by filling an HTML player template with the video id,
 * screen-sized dimensions and a signature, shows a horizontal list of the other videos in the same
 * classify, and lets the user favorite or share the current video. onCreate copies intent extras,
 * or a passed HallDto, into fields. Each onStart then fills the template (initVideoData), binds
 * the views and WebView, requests the list and loads the page. Picking a list item or receiving a
 * new intent sets onNewIntent and newykuid, so initVideoData swaps the id in the already filled
 * template and reloads it. Full screen is driven by MyWebChromeClient together with an orientation
 * listener, and favorite results come back through the ResponseListener callbacks keyed by task
 * id.
 */
package com.norrovan.ma.yxy.qiater;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.adapter.HelpLectureVideoDetailAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.NoticeModelCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.component.ComponentButton;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.LectureTitle;
import com.norrovan.ma.yxy.qiater.models.video.Video;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.share.ShareModle;
import com.norrovan.ma.yxy.qiater.utils.AccountUtils;
import com.norrovan.ma.yxy.qiater.utils.DensityUtil;
import com.norrovan.ma.yxy.qiater.utils.DialogUtils;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.ShareView;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.norrovan.ma.yxy.qiater.widget.custom.CustomWebView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Of the implemented callbacks, only OnVideoSelected (from the list adapter) and the
 * ResponseListener success callback do any work; onItemClick, refresh and the failure and finish
 * callbacks are empty.
 */
public class VideoWebViewActivity extends BaseActivity implements AdapterView.OnItemClickListener, CustomListView.OnRefreshListener, HelpLectureVideoDetailAdapter.OnVideoSelectedListener, ResponseListener {

	private CustomWebView mWebView;
	private Context mContext;

	private OrientationEventListener mOrientationListener;
	public HallDto hallDto;
	private String ykuid;
	private String title;
	private String snapshot;
	private String classify;
	private String category;
	private String newykuid;
	private String _id;
	private ImageView iv_video_share;
	private ComponentButton cb_video_like;
	private RelativeLayout mContentView;
	private FrameLayout mFullscreenContainer;
	private View mCustomView = null;
	private TextView detail_playback_count;
	private TextView detail_iv_video_category;
	private TextView detail_iv_video_title;
	private TextView tv_other_chapters_count;
	CustomListView mListView;
	RecyclerView mRecyclerView;
	private TextView tv_other_chapters;
	private RelativeLayout detail_video_container;
	private LinearLayout leftTitleContainer;
	private ImageView leftTitleView;
	private TextView centerTitleView;
	private LinearLayout video_title_root;
	float density;

	/**
	 * Copied from the request argument; the response handler reads its own final parameter, where
	 * 1 keeps the current list and any other value lets the response replace it.
	 */
	private int refrushormore = 0;
	public static final int FROMNEWMAINACTIVITY = 5;
	public static final int FROMNEWSEARCHACTIVITY = 10;
	int page = 1;
	private boolean more_click_able = true;
	private Video video;
	List<HallDto> videoDtos = new ArrayList<HallDto>();
	/**
	 * typeid goes to the adapter and to request, but request sends only classify to the server.
	 */
	public String typeid = "0";
	public String level = "0";
	HelpLectureVideoDetailAdapter mGoogleCardsAdapter;
	int position = 0;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	private Dialog mShareDialog;
	/**
	 * -1 until known, then the favored value of a HallDto, or 1 or 0 after a favorite or
	 * unfavorite request succeeds; exeuteFav treats any value above 0 as favorited.
	 */
	private int favored = -1;
	
	/**
	 * The literal tokens ykuid, 720px, 540px and the embsig value are found and replaced by
	 * initVideoData, so these exact substrings must stay in the template. onPlayerReady calls back
	 * through the AndroidFunction bridge.
	 */
	private String youkuVideoContent = "<div id=\"youkuplayer\" style=\"max-device-width:720px;max-device-height:540px\"></div><script type=\"text/javascript\" " +
			"src=\"http://player.youku.com/jsapi\">" +
			"player = new YKU.Player('youkuplayer',{" +
			"styleid: '6'," +
			"client_id: 'YOUR_YOUKU_CLIENT_ID'," +
			"vid: 'ykuid'," +
			"embsig:'VERSION_TIMESTAMP_SIGNATURE'," +
			"autoplay: false," +
			"events:{onPlayerReady: function(){ AndroidFunction.onVideoReady();}}" +
			"});" +
			"function playVideo(){player.playVideo();}" +
			"function pauseVideo(){player.pauseVideo();}" +
			"function seekTo(s){player.seekTo(s);}" +
			"function currentTime(){return player.currentTime();}" +
			"</script>";
	private boolean fullScreenFlag=false;
	/**
	 * Always holds the text currently in the template in the signature slot, so the next replace
	 * call can find it and swap in a fresh signature.
	 */
	private String embsig="VERSION_TIMESTAMP_SIGNATURE";
	private String baseUrl = "about:blank";
	private String mimeType = "text/html";
	private String encoding = "utf-8";
	private MaterialDialog dialog;
	/**
	 * Orientation state shared by changeOrientation, setPortrait and the listener: mIsLand is the
	 * orientation last requested, mClick marks a programmatic switch that the sensor has not yet
	 * confirmed, and mClickLand and mClickPort are cleared by a switch to landscape and to
	 * portrait respectively.
	 */
	private boolean mIsLand = false;
	private boolean mClick = false;
	private boolean mClickLand = true;
	private boolean mClickPort = true;
	/**
	 * Static, so once the user accepts the data-use dialog, touches on the player pass straight
	 * through in every instance for the rest of the process.
	 */
	public static boolean dialogShowFlag = true;
	/**
	 * No-op default; changeOrientation and setPortrait call it before each requested rotation.
	 */
	private OnChangeOrientationListener onChangeOrientationListener = new OnChangeOrientationListener() {
		@Override
		public void portrait() {
		}
		@Override
		public void landscape() {
		}
	};
	
	private LectureTitle lectureTitle;
	
	private boolean videoReadyFlag;
	private boolean toastIsShowing;
	private MyWebChromeClient chromeClient;
	/**
	 * True between a request to play another video and the next initVideoData, which then swaps
	 * the id rather than filling the template for the first time.
	 */
	private boolean onNewIntent;
	/**
	 * Index in videoDtos of the item chosen in the list, or -1; favorite responses update that
	 * item only when it is set.
	 */
	private int videoDtosPostion = -1;

	/**
	 * Runs the template's playVideo function on the page for any message it receives.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mWebView.loadUrl("javascript:playVideo()");
		}
	};
	
	@Override
	public void onCreate(Bundle i) {
		super.onCreate(i);
		setContentView(R.layout.index_helplecture_video_detail_webview);
		// Read outside the try so category is set even if a later extra fails; the try reads it
		// again.
		category=getIntent().getStringExtra("category");
		try {
			classify = getIntent().getStringExtra("classify");
			title = getIntent().getStringExtra("title");
			ykuid = getIntent().getStringExtra("ykuid");
			category = getIntent().getStringExtra("category");
			_id = getIntent().getStringExtra("_id");
		} catch (Exception e) {
		}
		try {
			// Values from a passed HallDto replace the plain string extras read above, and
			// snapshot is set only on this path.
			hallDto = (HallDto) getIntent().getSerializableExtra("hallDto");
			if(hallDto != null) {
				if(!TextUtils.isEmpty(hallDto.title)) {
					title = hallDto.title;
				} else if(!TextUtils.isEmpty(hallDto.subject))  { // 被收藏的视频title放在 subject
					title = hallDto.subject;
				}
				classify = hallDto.classify;
				ykuid = hallDto.ykvid;
				_id = hallDto._id;
				snapshot = hallDto.img;
			}
		} catch (Exception e) {
		}
		// Runs after the extras are read so the title bar can show the title.
		initTitle();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// initVideoData runs before initViews, so on a first start it only edits the template
		// string; on the onNewIntent path it uses the WebView and title view bound by an earlier
		// start.
		initVideoData();
		initViews();
		initWebView();
		initListView();
		// The template is loaded against about:blank as inline HTML, so the player script is
		// fetched by the page itself.
		mWebView.loadDataWithBaseURL(baseUrl, youkuVideoContent, mimeType, encoding, "");
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		video_title_root = (LinearLayout) findViewById(R.id.video_title_root);
		leftTitleContainer = (LinearLayout) findViewById(R.id.video_title_container);
		leftTitleView = (ImageView) findViewById(R.id.title_left);
		centerTitleView = (TextView) findViewById(R.id.title_center);
		leftTitleView.setImageResource(R.drawable.common_btn_back);

		if(title != null) {
			centerTitleView.setText(title);
		}
		leftTitleContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	
	}
	
	/**
	 * Rebinds the favorite and share buttons, then rewrites youkuVideoContent for the current id,
	 * screen size and signature. When onNewIntent is set, it also updates the title and reloads
	 * the page, then clears the flag.
	 */
	private void initVideoData() {
		cb_video_like = (ComponentButton) findViewById(R.id.cb_video_like);
		iv_video_share = (ImageView) findViewById(R.id.iv_video_share);
		iv_video_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				share();
			}

		});
		cb_video_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View iv) {
				// A login check through the auth.property file decides whether the join screen
				// opens instead of toggling the favorite.
				if (LoginModel.needLogin(getFilesDir() + "/auth.property")) {
					Intent i = new Intent(VideoWebViewActivity.this, JoinActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
					return;
				}
				
				cb_video_like.startAnimation(AnimationUtils.loadAnimation(VideoWebViewActivity.this, R.anim.wave_scale));
				exeuteFav();
			}
		});
		
		// After a switch to another video, favored already holds that video's state, so the icon
		// is set here rather than waiting for the list response.
		if(onNewIntent) { // 列表更新时 设置收藏状态
			if(favored > 0) {
				cb_video_like.setBackgroundResource(R.drawable.favorites_selected_icon);
			} else {
				cb_video_like.setBackgroundResource(R.drawable.favorites_icon);
			}
		} 
		
		// Without an _id there is no refid to send to the favorite endpoints, so the button is
		// hidden.
		if(TextUtils.isEmpty(_id)){
			cb_video_like.setVisibility(View.GONE);
		}
		
		
		try {
			// First fill: the bare ykuid token becomes the escaped id, so a later swap can match
			// the text "vid: '<escaped id>'" built with the same escaping.
			if (!onNewIntent) {
				if (ykuid != null) {
					youkuVideoContent = youkuVideoContent.replace("ykuid", escapeJsString(ykuid));
				}
			} else {
				// Both ids are needed to build the old and new vid text; afterwards newykuid
				// becomes the current id, so the next swap starts from it.
				if(ykuid != null && newykuid != null) {
					youkuVideoContent= youkuVideoContent.replace("vid: '" + escapeJsString(ykuid) + "'", "vid: '" + escapeJsString(newykuid) + "'");
					ykuid = newykuid;
				}
			}
			String videoWidth = null;
			String videoHeight = null;
			try {
				// Player size is the screen width at a 4:3 ratio: a width of 1080 gives "1080px"
				// by "810px", matching the WebView layout set in initViews.
				videoWidth = DensityUtil.getScreenWidth(this)+"px";
				videoHeight = (int)(DensityUtil.getScreenWidth(this) * 0.75)+"px";
			} catch (Exception e) {
				Utils.print(e);
			}

			if(videoWidth != null && videoHeight != null) {
				youkuVideoContent = youkuVideoContent.replace("720px", videoWidth);
				youkuVideoContent = youkuVideoContent.replace("540px", videoHeight);
			}
			
			try {
				// The signature is looked up for the current id, escaped and swapped for whatever
				// signature text the template holds now; if the lookup is empty, the old signature
				// stays.
				String videoEmbsig = AccountUtils.getYoukuEmbsig(ykuid);
				if (!TextUtils.isEmpty(videoEmbsig)) {
					String escapedEmbsig = escapeJsString(videoEmbsig);
					youkuVideoContent = youkuVideoContent.replace(embsig, escapedEmbsig);
					embsig = escapedEmbsig;
				}
			} catch (Exception e) {
				Utils.print(e);
			}

			try {
				// Hardware acceleration is requested only when Utils.getPhoneAndroidSDK reports 14
				// or higher.
				if(Utils.getPhoneAndroidSDK() >= 14) {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
							, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				}
			} catch (Exception e) {
				Utils.print(e);
			}
		
			// A fresh start loads the page in onStart; this branch reloads it here for a video
			// switched in place.
			if (onNewIntent) {
				if(title != null) {
					detail_iv_video_title.setText(title);
				}
				mWebView.loadDataWithBaseURL(baseUrl, youkuVideoContent, mimeType, encoding, "");
			}
			
			onNewIntent = false;
			
		} catch (Exception e) {
			Utils.print(e);
		}
	}
	
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '=' || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 初始化列表
	 */
	private void initListView() {
		detail_iv_video_category = (TextView) findViewById(R.id.detail_iv_video_category);
		// With no category extra, the heading is fetched by classify through requestTitle and
		// filled in when the response arrives.
		if(category != null) {
			detail_iv_video_category.setText(category);
		} else {
			requestTitle(classify);
		}
		detail_iv_video_title = (TextView) findViewById(R.id.detail_iv_video_title);
		detail_iv_video_title.setText(title);
		tv_other_chapters = (TextView) findViewById(R.id.tv_other_chapters);
		tv_other_chapters_count = (TextView) findViewById(R.id.tv_other_chapters_count);

		// Runs on every onStart, because initListView is called from there.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		mRecyclerView=(RecyclerView) findViewById(R.id.detail_video_list);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		// The adapter starts on the same videoDtos list and reports taps back through
		// OnVideoSelected.
		mGoogleCardsAdapter=new HelpLectureVideoDetailAdapter(this, videoDtos, typeid);
		mGoogleCardsAdapter.setOnVideoSelectedListener(this);
		mRecyclerView.setAdapter(mGoogleCardsAdapter);
		// Passing 0 lets a non-empty response replace the list.
		request(0, typeid, level);
	}

	private void initViews() {
		// Reset on every start; the touch listener only shows the not-ready toast while this flag
		// is false.
		videoReadyFlag=true;
		toastIsShowing=false;
		mFullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
		mContentView = (RelativeLayout) findViewById(R.id.main_content);
		mWebView = (CustomWebView) findViewById(R.id.webview_player);
		// Same 4:3 box as the player size written into the template.
		mWebView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(this), (int)(DensityUtil.getScreenWidth(this) * 0.75)));
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Consuming long presses keeps the WebView's own long-press handling from running.
				return true;
			}
		});
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 视频未准备好时拦截点击并提示
				try {	
					Utils.print(VideoWebViewActivity.this.getClass().getSimpleName()+":onTouch");
				} catch (Exception e){
					
				}
				try {
					// Returning true swallows the touch so the player never sees it, and false
					// passes it on. While the player is not ready, the touch passes only if
					// Utils.checkFlashInstalled reports true; otherwise a toast is shown at most
					// once per 2 seconds.
					if(!videoReadyFlag){
						if(Utils.checkFlashInstalled(VideoWebViewActivity.this)){
							return false;
						}
						if(!toastIsShowing){
							showToastCenter("视频信息尚未加载完成，\n请稍后点击开始播放");
						}
						return true;
					}else{
						// Once ready and until the dialog is accepted, a touch passes only when
						// Utils.getNetWorkType returns 4. Otherwise it opens the confirmation
						// dialog, or is swallowed while that dialog is already open.
						if(dialogShowFlag) {
							if(Utils.getNetWorkType(VideoWebViewActivity.this)==4) {
								return false;
							}
							if(dialog!=null&&dialog.isShowing()) {
								return true;
							}
							showPlayVideoConfirmationDialog();
							return true; 
						}else{
							return false;
						}
					}
				} catch (Exception e) {
					return false;
				}
			}
		});
	}
	
	/**
	 * toastIsShowing stays true for 2000 ms, so repeated touches in that time do not queue more
	 * toasts.
	 */
	private void showToastCenter(String string) {
		toastIsShowing=true;
		Utils.showToastCenter(VideoWebViewActivity.this, string);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				toastIsShowing=false;
			}
		}, 2000);
		
	}

	/**
	 * Exposed to the page under the name AndroidFunction; the template's onPlayerReady event calls
	 * onVideoReady.
	 */
	public class JavaScriptInterface {
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    JavaScriptInterface(Context c) {
	        mContext = c;
	    }

	    public void onVideoReady(){
	    	// The flag change is posted through a new Handler instead of being set directly in the
	    	// bridge call.
	    	new Handler().post(new Runnable() {
	            @Override
	            public void run() {
	            	videoReadyFlag=true;
	            	try {
	            		Utils.print("视频准备完成");
					} catch (Exception e) {
					}
	            }
	        });
	    }
	}

	@SuppressLint("JavascriptInterface") private void initWebView() {

		chromeClient = new MyWebChromeClient();
		mWebView.setWebChromeClient(chromeClient);
		mWebView.setWebViewClient(new MyWebViewClient());
		JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
		// The name must match the AndroidFunction object the template calls.
		mWebView.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持Javascript
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON); // 设置支持flash
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// No cache, so every load of the template fetches the page resources again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// Loads the requested URL into the same WebView, then still returns the default
				// result.
				view.loadUrl(url);
			} catch (Exception e) {
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			try {
				Utils.print("errorCode:"+errorCode+"\n---description:"+description+"\n---failingUrl:"+failingUrl);
			} catch (Exception e) {
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	
	class MyWebChromeClient extends WebChromeClient {

		private CustomViewCallback mCustomViewCallback;
		private int mOriginalOrientation = 1;
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The two-argument form forwards to the three-argument form with the stored
			// orientation, then also calls the base version.
			try {
				onShowCustomView(view, mOriginalOrientation, callback);
			} catch (Exception e) {
			}
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation,
				CustomViewCallback callback) {
			try {
				// If a full-screen view is already shown, the new one is refused at once through
				// its callback.
				if (mCustomView != null) {
					callback.onCustomViewHidden();
				} else if(Utils.getPhoneAndroidSDK()>=14) {
					mFullscreenContainer.addView(view);
					mCustomView = view;
					mCustomViewCallback = callback;
					mContentView.setVisibility(View.INVISIBLE);
					mFullscreenContainer.setVisibility(View.VISIBLE);
					mFullscreenContainer.bringToFront();

					// Rotates away from the current requested orientation and starts sensor
					// tracking; fullScreenFlag then routes back presses and onPause to
					// onHideCustomView.
					changeOrientation();
					startOritationListener();
					fullScreenFlag=true;
					if(video_title_root != null) {
						video_title_root.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onHideCustomView() {
			try {
				// The content view is made visible even when no full-screen view exists.
				mContentView.setVisibility(View.VISIBLE);
				if (mCustomView == null) {
					return;
				} else {
					mCustomView.setVisibility(View.GONE);
					mFullscreenContainer.removeView(mCustomView);
					// Cleared before the callback so repeated calls (from onPause, the back key or
					// the page) return early.
					mCustomView = null;
					mFullscreenContainer.setVisibility(View.GONE);
					mCustomViewCallback.onCustomViewHidden();
					fullScreenFlag=false;
					stopOritationListener();
					// Always returns to portrait, and setPortrait marks it as a programmatic
					// switch for the orientation listener.
					setPortrait();
					if(video_title_root != null) {
						video_title_root.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (mWebView != null)
				mWebView.onPause();
			// Leaving the screen while in full screen restores the normal layout first.
			if(fullScreenFlag){
				if(chromeClient!=null) {
					chromeClient.onHideCustomView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (mWebView != null)
			mWebView.onResume();
		
		try {
			// When Utils.getNetWorkType returns 2, a centered toast asks the user to switch to a
			// faster network.
			if(Utils.getNetWorkType(this)==2) {
				Utils.showToastCenter(VideoWebViewActivity.this, "当前为2G网络，请切换到3G或者WIFI");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void refresh(Response<?> response) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// In full screen, back only leaves full screen; otherwise the default handling runs, which
		// ends in onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && fullScreenFlag) {
			ret = true;
			try {
				if(chromeClient!=null) {
					chromeClient.onHideCustomView();
				}
			} catch (Exception e) {
				Utils.print(e);
			}
		}

		else
			ret = super.onKeyDown(keyCode, event);

		return ret;
	}

	@Override
	public void onRefresh(CustomListView listView) {
		request(0, typeid, level);
	}
	
	/**
	 * Fetches the videos of the current classify; typeid and level are not added to the
	 * parameters.
	 */
	private void request(final int refrushormore, String typeid, String level) {
		this.refrushormore = refrushormore;
		try {
			RequestParams rp = new RequestParams();
			Utils.getRequestParams(rp);
			rp.put("classify", classify);
			
			try {
				Utils.print("REQUEST:"+API.getVideoHallSecond+"?"+rp);
			} catch (Exception e) {
			}
			
			TwitterRestClient.get(API.getVideoHallSecond, rp,
					new MyResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							try {
								video = Video.get(Video.class, response);
								// An empty or unparsable-to-data response keeps the current list,
								// toasts and still runs the steps below on the old list.
								if (video == null
										|| video.data == null
										|| video.data.size() <= 0) {
									if (videoDtos.size() > 0) {
										UilsBase.showMsgL(
												VideoWebViewActivity.this,
												"已加载完成！");
									} else {
										UilsBase.showMsgL(
												VideoWebViewActivity.this,
												"无数据, 加载默认数据...");
									}
								} else {
									page++;
									if (refrushormore != 1) {
										// The list is replaced only when it does not already hold
										// all returned items; page counts successful loads.
										if (!videoDtos.containsAll(video.data)) {
											videoDtos = video.data;
										}
									}
								}
								// Sets favored and the favorite icon from the list entry whose
								// ykvid equals the current id.
								Iterator<HallDto> iterator = videoDtos.iterator();
								while (iterator.hasNext()) {
									HallDto hallDto = iterator.next();
									if(hallDto.ykvid.equals(ykuid)) {
										favored = hallDto.favored;
										if (favored > 0) {
											cb_video_like.setBackgroundResource(R.drawable.favorites_selected_icon);
										} else {
											cb_video_like.setBackgroundResource(R.drawable.favorites_icon);
										}
									}
								} 
								try {
									if(tv_other_chapters_count!=null) {
										// The count is written before the blank filler below is
										// inserted, so two videos show a count of 2.
										tv_other_chapters_count.setText("共"+videoDtos.size()+"讲");
									}
								} catch (Exception e) {
								}
								
								mGoogleCardsAdapter.setInfos(videoDtos, ykuid);
								// With exactly two videos a blank item is inserted between them:
								// [A, B] becomes [A, blank, B].
								if(videoDtos!=null&&videoDtos.size()==2) {
									HallDto dto=new HallDto();
									dto.isBlankHallDto=true;
									videoDtos.add(1, dto);
								}
								for (int i = 0; i < videoDtos.size(); i++) {
									if (ykuid.equals(videoDtos.get(i).ykvid)) {
										// Scrolls to half the index of the current video, e.g.
										// index 5 scrolls to position 2.
										int index=i/2;
										mRecyclerView.scrollToPosition(index);
									}
								}
								more_click_able = true;
							} catch (Exception e) {
								more_click_able = true;
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							try {
								super.onFailure(error, content);
								if (mRecyclerView != null) {
									more_click_able = true;
								}
							} catch (Exception e) {
								Utils.print(e);
							}
						}

						@Override
						public void onFinish() {
							try {
								super.onFinish();
								more_click_able = true;
							} catch (Exception e) {
								Utils.print(e);
							}
						}
					});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Fills the category heading from the lecture title returned for classify_id; failures leave
	 * the heading empty.
	 */
	private void requestTitle(String classify) {
		try {
			RequestParams params = new RequestParams();
			Utils.getRequestParams(params);
			params.put("classify_id", classify);
			TwitterRestClient.get(API.getLectureTitle, params, new MyResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						lectureTitle = LectureTitle.get(LectureTitle.class,
								response);
						if (lectureTitle != null && lectureTitle.data != null) {
							if(lectureTitle.data.title!=null){
								if(detail_iv_video_category!=null){
									detail_iv_video_category.setText(lectureTitle.data.title);
								}
							}
						}
					} catch (Exception e) {
						Utils.print(e);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});

		} catch (Exception e) {
			Utils.print(e);
		}
	}

	/**
	 * 复用当前页面播放新传入的视频
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuses this activity: the new id goes into newykuid so initVideoData can find the old
		// one in the template.
		onNewIntent = true;
		classify = intent.getStringExtra("classify");
		title = intent.getStringExtra("title");
		newykuid = intent.getStringExtra("ykuid");
		_id = intent.getStringExtra("_id");
		favored = -1;
		// A list position refers to the previous list, so it is cleared along with favored.
		videoDtosPostion = -1;
		// Calling onStart directly refills the template, rebinds views and reloads the list for
		// the new classify.
		onStart();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The WebView is resized to 4:3 of the width DensityUtil reports after the change.
		mWebView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(this), (int)(DensityUtil.getScreenWidth(this) * 0.75)));
		switch (newConfig.orientation) {   
			case Configuration.ORIENTATION_PORTRAIT:   
		    	// 当前为竖屏操作 
				if(video_title_root != null && !fullScreenFlag) {
					video_title_root.setVisibility(View.VISIBLE);
				}
				break;
			default:
				// 否则为横屏操作
				if(video_title_root != null) {
					video_title_root.setVisibility(View.GONE);
				}
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		try {
			if(mWebView != null) {
				try {
					// The WebView is emptied, detached and destroyed before the activity finishes.
					// If that throws, the fallback blanks the page, pauses its timers and stops
					// loading, then finishes.
					mWebView.removeAllViews();
					mWebView.clearHistory();
					mContentView.removeView(mWebView);
					mContentView.removeAllViews();
					mWebView.destroy();
					executeFinish();					
				} catch (Exception e) {
					new MyAsyncTask<Integer>() {
						@Override
						protected String doInBackground(Integer... params) {
							mWebView.loadData("<a></a>", "text/html", "utf-8");
							return "";
						}
						@Override
						protected void onPostExecute(String result) {
							mWebView.pauseTimers();
							mWebView.stopLoading();
							mWebView.onPause();
							executeFinish();					
						}
					}.executeProxy(1);
				}
			}
			
		} catch (Exception e) {
			Utils.print(e);
			// Any other failure skips executeFinish and finishes directly.
			finish();
		}
	}
	private void executeFinish() {
		// Only a fromActivity extra equal to FROMNEWMAINACTIVITY opens NewMainActivity with INDEX
		// 1 before finishing; any other value, or none (0), just finishes.
		int fromActivity = getIntent().getIntExtra("fromActivity", 0);
		switch (fromActivity) {
		case FROMNEWMAINACTIVITY:
			{
				Intent intent = new Intent(VideoWebViewActivity.this,NewMainActivity.class);
				intent.putExtra("INDEX", 1);
				startActivity(intent);
				finish();
			}
			break;
		default:
			finish();
			break;
		}
	}
	
	@Override
	public void OnVideoSelected(int postion, HallDto hallDto) {
		// The position is kept so a later favorite response can update this item in videoDtos.
		videoDtosPostion = postion;
		onVideoSelected(hallDto);
	}
	
	public void onVideoSelected(HallDto hallDto) {
		// Same fields as onNewIntent, but taken from the chosen HallDto; only initVideoData runs,
		// so the page reloads while the list is not requested again.
		onNewIntent = true;
		this.hallDto = hallDto;
		favored = hallDto.favored;
		classify = hallDto.classify;
		title = hallDto.title;
		newykuid = hallDto.ykvid;
		_id = hallDto._id;
		centerTitleView.setText(title);
		initVideoData();
	}
	
	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		
	}
	
	/**
	 * The listener is created once and re-enabled on each full-screen entry.
	 */
	private final void startOritationListener() {
		try {
			if (mOrientationListener == null) {
				mOrientationListener = new OrientationEventListener(this) {

					@Override
					public void onOrientationChanged(int rotation) {

						// Readings from 0 to 30 or from 330 up count as portrait, 230 to 310 as
						// landscape; all others are ignored.
						if (((rotation >= 0) && (rotation <= 30))
								|| (rotation >= 330)) {
							// After a programmatic switch to landscape (mClickLand false),
							// portrait readings are ignored until the device itself reaches
							// landscape. That reading sets mClickLand and clears mClick, and from
							// then on tilting follows the device.
							if (mClick) {
								if (mIsLand) {
									if (!mClickLand) {
										return;
									}
								}
								mClickPort = true;
								mClick = false;
								mIsLand = false;

							} else {
								// Without a pending programmatic switch, turning the device
								// upright forces portrait.
								if (mIsLand) {
									// 自动旋转时强制为竖屏
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									mIsLand = false;

									mClick = false;
								}
							}
						} else if (((rotation >= 230) && (rotation <= 310))) {
							if (mClick) {
								if(!mIsLand) {
									if (!mClickPort) {
										return;
									}
								}
								mClickLand = true;
								mClick = false;
								mIsLand = true;
							} else {

								// Without a pending programmatic switch, turning the device
								// sideways forces landscape.
								if (!mIsLand) {
									// 自动旋转时强制为横屏
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
									mIsLand = true;
									mClick = false;
								}
							}
						}
					}
				};
			}
			mOrientationListener.enable();
		} catch (Exception e) {
		}
	}

	private final void stopOritationListener() {
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
	}

	/**
	 * Toggles between landscape and portrait based on mIsLand. mClick is set so the listener can
	 * tell this switch from one the device made.
	 */
	private void changeOrientation() {
		try {
			mClick = true;
			if (!mIsLand) {
				if (onChangeOrientationListener != null) {
					onChangeOrientationListener.landscape();
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mIsLand = true;
				mClickLand = false;
			} else {
				if (onChangeOrientationListener != null) {
					onChangeOrientationListener.portrait();
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mIsLand = false;
				mClickPort = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike changeOrientation, this always requests portrait regardless of mIsLand.
	 */
	private void setPortrait() {
		try {
			mClick = true;
			if (onChangeOrientationListener != null) {
				onChangeOrientationListener.portrait();
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mIsLand = false;
			mClickPort = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The icon changes before the request is sent; favored itself changes only in
	 * onResponseSuccess.
	 */
	private void exeuteFav() {
		if (favored > 0) {
			cb_video_like.setBackgroundResource(R.drawable.favorites_icon);
			requestUnFav();
		} else {
			cb_video_like.setBackgroundResource(R.drawable.favorites_selected_icon);
			requestFav();
		}
	}
	
	/**
	 * 请求收藏
	 */
	@SuppressWarnings("deprecation") protected void requestFav() {

		RequestParams p = new RequestParams();
		// refid is sent only for a non-empty _id; the button is hidden when _id is empty.
		if (!TextUtils.isEmpty(_id)) {
			p.put("refid", _id);
		}
		Utils.getRequestParams(p);
		NoticeModelCenter nmc = new NoticeModelCenter();
		
		try {
			Utils.print("REQUEST:"+API.postFavoriteHall+"?"+p);
		} catch (Exception e) {
		}
		
		// Task id 6003 tags this request so onResponseSuccess can tell it from an unfavorite
		// (6004).
		nmc.postRequest(API.postFavoriteHall, p, 6003, this);

	}
	
	/**
	 * 请求取消收藏
	 */
	@SuppressWarnings("deprecation") protected void requestUnFav() {

		RequestParams p = new RequestParams();
		if (!TextUtils.isEmpty(_id)) {
			p.put("refid", _id);
		}
		Utils.getRequestParams(p);
		NoticeModelCenter nmc = new NoticeModelCenter();
		
		try {
			Utils.print("REQUEST:"+API.postUnfavoriteHall+"?"+p);
		} catch (Exception e) {
		}
		
		nmc.postRequest(API.postUnfavoriteHall, p, 6004, this);

	}
	
	@Override
	public void onResponseStart(int taskId) {
	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		try {
			Utils.print("onResponseSuccess:taskId:"+taskId+"---content:"+content);
		} catch (Exception e) {
		}
		// Only a dto marked success changes state: favored, the icon and the chosen list item all
		// follow the task id.
		if (dto.success) {
			switch (taskId) {
			case 6003: {
				favored = 1;
				if(cb_video_like != null) {
					cb_video_like.setBackgroundResource(R.drawable.favorites_selected_icon);
				}
				
				// The list item is updated only when the current video was chosen from the list.
				if(videoDtosPostion != -1) {
					HallDto hallDto = videoDtos.get(videoDtosPostion);
					hallDto.favored = 1;
					videoDtos.set(videoDtosPostion, hallDto);
					mGoogleCardsAdapter.setInfos(videoDtos);
				}
			}
				break;
			case 6004: {
				favored = 0;
				if(cb_video_like != null) {
					cb_video_like.setBackgroundResource(R.drawable.favorites_icon);
				}
				
				if(videoDtosPostion != -1) {
					HallDto hallDto = videoDtos.get(videoDtosPostion);
					hallDto.favored = 0;
					videoDtos.set(videoDtosPostion, hallDto);
					mGoogleCardsAdapter.setInfos(videoDtos);
				}
			}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto, String content) {
	}

	@Override
	public void onResponseFailure(int taskId, String content) {
		
	}

	@Override
	public void onResponseFinish(int taskId) {
		
	}

	private void share() {
		// One dialog is reused; tapping share while it is showing closes it.
		if (mShareDialog == null) {
			mShareDialog = new Dialog(this, R.style.TransparentDialog_Dim);
		}
		if (mShareDialog.isShowing()) {
			mShareDialog.dismiss();
		} else {
			ShareModle sm = new ShareModle();
			// The title is used as both the share title and description, with empty strings when
			// no title exists.
			if (!TextUtils.isEmpty(title)) {
				sm.title = title;
				sm.description = title;
			} else {
				sm.title = "";
				sm.description = "";
			}
			if (!TextUtils.isEmpty(snapshot)) {
				sm.dataUrl = snapshot;
			}
			sm.setActionDataUrl(
					this.getResources().getString(R.string.share_video_url),
					ykuid, 15,
					this.getResources().getString(R.string.app_flag));
			ShareView sv = new ShareView(this, sm);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the width at the
			// bottom of the screen.
			mShareDialog.setContentView(sv, new RelativeLayout.LayoutParams(-1,
					-2));
			Window dialogWindow = mShareDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.BOTTOM);
			lp.x = 0;
			lp.width = -1;
			lp.height = -2;
			dialogWindow.setAttributes(lp);
			mShareDialog.setCanceledOnTouchOutside(true);
			mShareDialog.show();
		}
	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {
		
	}
	
	/**
	 * Called before each programmatic rotation; this activity's own instance does nothing.
	 */
	public interface OnChangeOrientationListener {
		public void landscape();

		public void portrait();
	}
	
	private void showPlayVideoConfirmationDialog() {
		// Asks the user to confirm data use before playback; cancelling leaves the flag set, so
		// the next touch asks again.
		dialog = DialogUtils.getOkOrCancelDialog(this,
				"下载查看该附件，需要消耗流量，确定下载吗？", "确定", "取消",
				new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						// Accepting clears the static flag, so later touches reach the player
						// directly.
						dialogShowFlag=false;
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						
					}
				});
	}
	
}
