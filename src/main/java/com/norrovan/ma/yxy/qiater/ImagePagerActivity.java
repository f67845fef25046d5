/*
 * Shows a swipeable full-screen gallery of the image URLs passed in through the launching Intent,
 * with a reply-count button and a download button in the title bar. onCreate reads the URL list,
 * optional per-image sizes, start position and reply data, builds two display option sets and
 * hands the URLs to ImagePagerAdapter. Each page fetches URLs ending in ".gif" as raw bytes for a
 * GifImageView, falling back to displayStaticImage when decoding fails, and sends every other URL
 * straight to displayStaticImage. Started GIF views are collected in gifList so
 * stopGifDecoderThread can halt them before the screen closes. Downloads run on a DownloadThread
 * whose message to handler triggers a media scan of the saved file.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.interfaces.OnImageTouchedListener;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.DownloadThread;
import com.norrovan.ma.yxy.qiater.utils.NotGifException;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.GifImageView;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.norrovan.ma.yxy.qiater.widget.custom.HackyViewPager;
import com.norrovan.ma.yxy.qiater.widget.custom.ZoomableImageView;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 新的图片显示类
 */
@SuppressWarnings("deprecation")
public class ImagePagerActivity extends BaseActivity {
	private static final String ALBUM_PATH=Environment.getExternalStorageDirectory()+"/mypic_data/"; 
	
	
	/**
	 * Target path of the current download, written by the download click before the thread starts
	 * and read by handler when its message arrives, so handler reports whatever value is current
	 * at that moment.
	 */
	String saveUrl = "";
	String ID="";
	String REPLYCOUNT="" ;
	String PIC_DIR="";
	
	/**
	 * When true, onCreate hides the reply button.
	 */
	boolean ISEDTAIL_REPLYITEM = false;
	
	/**
	 * Filled in onCreate from the display metrics; being static, they hold the values of the most
	 * recently created instance.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String ISLOCKED_ARG = "isLocked";

	DisplayImageOptions options;
	DisplayImageOptions options2;

	ViewPager pager;

	int pagerPosition = 0;
	List<String> picurls;
	List<Integer> picSizes;
	
	private ImageView iv_back;
	private RelativeLayout rlt_titlebar;
	private TextView tv_reply;
	private ImageView iv_down;

	private PhotoViewAttacher mAttacher;
	private Toast mCurrentToast;
	private Bitmap bitmap;

	private int GETPIC_OK = 0x123;
	/**
	 * Reacts only to what == 2: it broadcasts a media-scan request for saveUrl so the picture
	 * appears in the gallery, then shows the path in a long message; other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);//和相册关联起来
				File file = new File(saveUrl);
				Uri contentUri = Uri.fromFile(file);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
				UilsBase.showMsgL(ImagePagerActivity.this,
						"图片保存到：" + saveUrl);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_newpager);
		
	    //获取屏幕的宽高
    	DisplayMetrics DM = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(DM);
    	screenWidth = DM.widthPixels;
  	    screenHeight = DM.heightPixels;
  	    
  	    PIC_DIR = getResources().getString(R.string.pic_dir);
  	    
		// getExtras() must be non-null and PICURLS present, since the adapter calls size() on this
		// list.
		picurls = getIntent().getExtras().getStringArrayList("PICURLS");
		picSizes = getIntent().getExtras().getIntegerArrayList("PICSIZES");
		ID = getIntent().getStringExtra("ID");
		// Defaulting to empty keeps ID.equals in onResume from throwing when no ID extra was sent.
		if(ID==null){
			ID="";
		}
		// Missing position defaults to 0, the first page.
		pagerPosition = getIntent().getExtras().getInt("position");
		REPLYCOUNT = getIntent().getStringExtra("REPLYCOUNT");
		ISEDTAIL_REPLYITEM = getIntent().getExtras().getBoolean("ISEDTAIL_REPLYITEM",false);
		// ARGB_4444 uses half the memory per pixel of the ARGB_8888 in options2;
		// displayStaticImage picks this set for images over 200 KB. Both sets cache on disk only
		// and downsample by powers of two.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(false)
				.cacheOnDisc(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		options2 = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(false)
				.cacheOnDisc(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		pager = (HackyViewPager) findViewById(R.id.pager);

		pager.setAdapter(new ImagePagerAdapter(picurls));
		// Called after setAdapter so the requested page exists.
		pager.setCurrentItem(pagerPosition);
		
		// Must run before the check below, because initView is what assigns tv_reply.
		initView();
		if(ISEDTAIL_REPLYITEM){
			tv_reply.setVisibility(View.GONE);
		}

		// Restores the pager's lock state saved by onSaveInstanceState.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,false);
			((HackyViewPager) pager).setLocked(isLocked);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		rlt_titlebar = (RelativeLayout)findViewById(R.id.rlt_titlebar);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GIF animations are stopped before finishing so they don't keep running after the
				// screen closes.
				stopGifDecoderThread();
				ImagePagerActivity.this.finish();
			}
		});
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		tv_reply.setPadding(10, 0, 10, 0);
		tv_reply.setBackgroundResource(R.drawable.common_btn_commonblue1);
		tv_reply.setTextColor(getResources().getColor(R.color.white));
		// A null or empty REPLYCOUNT shows "0 回复".
		if(!TextUtils.isEmpty(REPLYCOUNT)){
			tv_reply.setText(REPLYCOUNT+" 回复");
		}else{
			tv_reply.setText("0 回复");
		}
		tv_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// needLogin inspects the auth file in the app's files directory; a logged-in user
				// opens the reply list for ID with typeId 2 and appId "1", anyone else is sent to
				// login.
				if(!LoginModel.needLogin(getFilesDir()+"/auth.property")){
					Intent intent = new Intent(ImagePagerActivity.this,
							NewsReplyListActivity.class);
					intent.putExtra("DETAILID", ID);
					intent.putExtra("typeId", 2);
					intent.putExtra("appId", "1");
					startActivity(intent);
				}else{
					Utils.goToLogin(ImagePagerActivity.this, false);
				}
			}
		});
		iv_down = (ImageView) findViewById(R.id.iv_down);
		iv_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file name is everything after the last "/" of the current page's URL, so a
				// URL ending in /a/b/x.jpg saves as x.jpg in the directory built below.
				String imageurl = picurls.get(pager.getCurrentItem());
				File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator  + "CHANJETER" + File.separator +PIC_DIR+File.separator);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				URL url;
				try {
					saveUrl = Environment.getExternalStorageDirectory() + File.separator  + "CHANJETER" + File.separator +PIC_DIR+File.separator+ imageurl.substring(imageurl.lastIndexOf("/") + 1);
					File f = new File(saveUrl);
					// The check is by file name alone, so any URL ending in the same name counts
					// as already saved.
					if (f.exists()) {
						UilsBase.showMsg(ImagePagerActivity.this, "该图片已经保存了！");
					} else {
						url = new URL(imageurl);
						new DownloadThread(url, saveUrl, handler).start();
					}
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
		if (isViewPagerActive()) {
			// Written only when the pager is a HackyViewPager, which the cast needs.
			outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) pager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void refresh(Response<?> response) {

	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopGifDecoderThread();
		if (this != null && mAttacher != null) {
			mAttacher.cleanup();
		}
	}
	
	
	@Override
    protected void onResume() {
        super.onResume();
        // When the shared Constants.dataItem refers to this item, its reply count replaces the
        // shown one, so a count changed elsewhere appears when the screen resumes.
        if(Constants.dataItem!=null&&ID.equals(Constants.dataItem._id)){
        	tv_reply.setText(Constants.dataItem.replies_count+" 回复");
        }
    }
	
	/**
	 * Encodes the bitmap as PNG; PNG is lossless, so the quality value 100 has no effect.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		return baos.toByteArray();  
	}  
	
	

	// 判断使用使用 viewpager
	private boolean isViewPagerActive() {
		// Guards the HackyViewPager cast in onSaveInstanceState; instanceof is also false for
		// null.
		return (pager != null && pager instanceof HackyViewPager);
	}

	/**
	 * Builds one page per URL in images, choosing the GIF or the static path per page.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<String> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Inflated without attaching; the layout is added explicitly at index 0 at the end of
			// this method and returned as the page key.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
					false);

			final ZoomableImageView imageView = (ZoomableImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			final TextView currentText = (TextView) imageLayout.findViewById(R.id.current);
			final GifImageView gifImageView = (GifImageView) imageLayout.findViewById(R.id.gifImageView);
			

			final String url = images.get(position);
			// The suffix check is case-sensitive, so a URL ending in ".GIF" takes the static path.
			if (url.endsWith(".gif")) {
				// 显示gif图。
				// 加载gif图片开始
				gifImageView.setVisibility(View.VISIBLE);
				// The request is asynchronous: instantiateItem returns right away and these
				// callbacks update the page later.
				TwitterRestClient.get(url, new BinaryHttpResponseHandler(TwitterRestClient.allowedContentTypes) {
							@Override
							public void onStart() {
								spinner.setVisibility(View.VISIBLE);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								// On failure only a toast is shown and the spinner hidden; there
								// is no fallback to the static loader here.
								String str = "亲，图片暂时无法加载！";
								Toast.makeText(ImagePagerActivity.this, str, Toast.LENGTH_SHORT).show();
								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// 加载成功
								spinner.setVisibility(View.GONE);

								// Any decode failure, NotGifException or otherwise, hides the GIF
								// view and loads the same URL through the image loader instead.
								try {
									gifImageView.setBytes(responseBody);
								} catch (NotGifException e) {
									Utils.print(e);
									gifImageView.setVisibility(View.GONE);
									displayStaticImage(position, spinner, currentText, imageLoader, url, imageView, gifImageView);
									return;
								} catch (Exception e) {
									Utils.print(e);
									gifImageView.setVisibility(View.GONE);
									displayStaticImage(position, spinner, currentText, imageLoader, url, imageView, gifImageView);
									return;
								}
								// On success the animation starts, a tap on the GIF closes the
								// screen, and the view is kept for stopGifDecoderThread.
								gifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
								gifImageView.startAnimation();
								gifImageView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										stopGifDecoderThread();
										finish();
									}
								});
								// Entries are added per successful load; destroyItem does not
								// remove them.
								gifList.add(gifImageView);
							}
						});
				// 加载gif图片结束
			} else {
				gifImageView.setVisibility(View.GONE);
				displayStaticImage(position, spinner, currentText, imageLoader, url, imageView, gifImageView);
			}
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the layout view itself, so equality with the returned object
			// identifies them.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so nothing is restored either.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * Closes the viewer on any photo tap, cancelling a showing toast and stopping GIFs first.
	 */
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			float xPercentage = x * 100f;
			float yPercentage = y * 100f;

			if (mCurrentToast != null) {
				mCurrentToast.cancel();
			}
			stopGifDecoderThread();
			
			ImagePagerActivity.this.finish();
		}
	}

	/**
	 * 矩阵变化事件
	 * 
	 */
	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {
		}
	}

	/**
	 * 图片移动事件接口
	 */
	private class ImageMoveListener implements ZoomableImageView.OnImageMoveListener {

		/**
		 * canMove true locks the pager, so a drag pans the zoomed image instead of swiping pages.
		 */
		@Override
		public void onImageTouched(boolean canMove) {
			((HackyViewPager) pager).setLocked(canMove);
		}
	}
	
	/** 
	* px转为dip 
	*/ 
	public static final int px2dip(Context context, float pxValue) 
	{ 
	// Adding 0.5 before the int cast rounds positive values to nearest: with density 2.0, 45 px
	// gives 22.5 + 0.5 = 23.
	final float scale = context.getResources().getDisplayMetrics().density; 
	return (int) (pxValue / scale + 0.5f); 
	} 

	private List<GifImageView> gifList = new ArrayList<GifImageView>();
	/**
	 * The try wraps the whole loop, so an exception from one view is printed and the remaining
	 * views are not stopped.
	 */
	private void stopGifDecoderThread() {
		try {
			if (gifList != null && gifList.size() > 0) {
				for (int i = 0; i < gifList.size(); i++) {
					gifList.get(i).stopAnimation();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public void onBackPressed() {
		// super finishes the activity; the GIFs are stopped after that.
		super.onBackPressed();
		stopGifDecoderThread();
	}

	private void displayStaticImage(int position, final ProgressBar spinner, final TextView currentText, ImageLoader imageLoader, String url, final ZoomableImageView imageView, final GifImageView gifImageView) {
		DisplayImageOptions displayOptions;
		// When sizes are given, picSizes must have an entry for every position. Example: 300000
		// bytes exceeds 204800 and gets options (ARGB_4444); 100000 bytes gets options2. With no
		// sizes, options is used.
		if(picSizes!=null&&picSizes.size()>0){
			if (picSizes.get(position) > 200 * 1024) {
				displayOptions = options;
			} else {
				displayOptions = options2;
			}
		}else{
			displayOptions = options;
		}
		
		imageLoader.displayImage(url, imageView, displayOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
				currentText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				String message = "亲，图片暂时无法加载！";
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(ImagePagerActivity.this, message, 0).show();
				spinner.setVisibility(View.GONE);
				currentText.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
				currentText.setVisibility(View.GONE);
				gifImageView.setVisibility(View.GONE);
				// Touch and move listeners are attached only after a successful load, so
				// tap-to-close and pager locking apply only to loaded static images.
				imageView.setImageBitmap(loadedImage);
				imageView
						.setOnImageTouchedListener(new ImagTouchListener());
				imageView
						.setOnMoveImageTouchedListener(new ImageMoveListener());
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view,
					int current, int total) {
				// The maximum is reset on every update because total is only known once loading
				// reports it.
				spinner.setMax(total);
				spinner.setProgress(current);
				currentText.setText(getPerCurrent(current, total) + "%");
			}
		});
	}

	/**
	 * Truncates toward zero: 512 of 2048 gives 25; a total of 0 gives 0 rather than dividing by
	 * zero.
	 */
	private int getPerCurrent(float current, float total) {
		int result = 0;
		if (total != 0) {
			float percent = (float) ((current / total) * 100);
			result = (int) percent;
		}
		return result;
	}

	/**
	 * Closes the viewer when a loaded static image reports a touch, stopping GIFs first.
	 */
	private class ImagTouchListener implements OnImageTouchedListener {
		@Override
		public void onImageTouched() {
			stopGifDecoderThread();
			
			ImagePagerActivity.this.finish();
		}
	}
}
