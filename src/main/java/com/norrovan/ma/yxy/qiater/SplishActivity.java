/*
 * Launch screen that checks the app signature, registers for push, starts the update service on a
 * background thread and then tries to log in automatically from saved credentials. requestRelogion
 * reads the stored auth file, encrypts it once if it is still plain, decodes it into
 * StaticInfo.loginUser and hands off to nomalLogin. nomalLogin picks weixin refresh-token login,
 * another third-party login or username/password login. Network results return through refresh and
 * the ResponseListener callbacks, keyed by task id. Success ends in getPersonInfo and then goMain;
 * failures end in loginScucessful, which opens the guide pager or JoinActivity, and both exits
 * finish every other tracked activity before finishing this one.
 */
package com.norrovan.ma.yxy.qiater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.business.UserModelCenter;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.CiaAuthDto;
import com.norrovan.ma.yxy.qiater.models.LoginErrorDto;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.models.UpdataInfo;
import com.norrovan.ma.yxy.qiater.models.weixin.WeiXinDto;
import com.norrovan.ma.yxy.qiater.net.MArrayList;
import com.norrovan.ma.yxy.qiater.net.MStrOperate;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.service.UpdateServices;
import com.norrovan.ma.yxy.qiater.utils.AESUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;
import com.norrovan.ma.yxy.qiater.utils.MD5;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 启动登陆页面activity
 * 
 *
 */

public class SplishActivity extends BaseActivity implements ResponseListener<ResultDto>{

	public static final String TAG = "SplashACT";
	/**
	 * Page name reported to the analytics agent in onResume and onPause.
	 */
	private final String mPageName = "LauncherHome";
	private ImageView image;
	private boolean isExpires = false;
	private long m_dwSplashTime = 10;
	/**
	 * Set to true in onPause and back to false in onResume.
	 */
	private boolean m_bPaused = false;
	private boolean m_bSplashActive = true;

	/**
	 * Filled by nomalLogin from the saved account and read by requestMoblieOrEmailLogin; the
	 * success handler for task 100 also stores this name back into general preferences.
	 */
	private String loginUserName;
	private String loginPassword;
	private int over = 0;

	/**
	 * General preferences, holding the per-version first-login flags and the saved login names and
	 * registration fields read by loginScucessful.
	 */
	SharedPreferences generalSp;
	PackageManager packageManager;
	String fileName;
	String message;
	/**
	 * String form of the package version code, set in requestRelogion; refresh parses it with
	 * Integer.valueOf, so it must be set before a task 102 response arrives.
	 */
	String versionCode;
	/**
	 * Update details from the task 102 response, read later by showUpdataDialog and downLoadApk.
	 */
	UpdataInfo info;
	/**
	 * Starts as the person preferences file but is reassigned in requestRelogion to the AES
	 * preferences file once a saved auth file exists.
	 */
	SharedPreferences personSp;

	/**
	 * 更新图标
	 */
	Runnable updateTubiao;

	/**
	 * 获取服务器信息错误
	 */
	public static final int GET_UPDATAINFO_ERROR = 21;
	/**
	 * 显示更新对话框
	 */
	public static final int UPDATA_CLIENT = 20;
	/**
	 * 下载异常
	 */
	protected static final int DOWN_ERROR = 22;
	/**
	 * 没有更新
	 */
	protected static final int NO_UPDATA_CLIENT = 23;

	/**
	 * Created on the thread that builds the activity, so messages sent from network or download
	 * threads run here on that thread; both "no update" and "update info error" continue into
	 * splash and the login flow.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_CLIENT:
				// 显示提示信息
				showUpdataDialog();
				break;
			case GET_UPDATAINFO_ERROR:
				splash();
				break;
			case DOWN_ERROR:
				// 下载apk失败
				Toast.makeText(getApplicationContext(), "下载新版本失败", 1).show();
				break;
			case NO_UPDATA_CLIENT:
				// 没有更新
				splash();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_splish);
		// When the signature check fails the activity closes at once and none of the setup below
		// runs.
		if (!MD5.isSingInfo(SplishActivity.this)) {
			finish();
		} else {
			personSp = getSharedPreferences(Constants.PERSON_FILE, 0);
			generalSp = getSharedPreferences(Constants.GENERAL_FILE, 0);
			image = (ImageView) findViewById(R.id.about_img);
			packageManager = this.getPackageManager();
			MobclickAgent.updateOnlineConfig(this);
			XGConfigInfo();

			// startUpdateService returns right after starting its thread, so requestRelogion runs
			// without waiting for the service to start.
			try {
				// 启动更新服务
				startUpdateService();
				// 切换到登录页面
				requestRelogion();
			} catch (Exception e) {
				UilsBase.showMsg(getApplicationContext(), R.string.getupdateinfo_exception, null);
				e.printStackTrace();
			}
		}
	}

	private void XGConfigInfo() {
		XGPushManager.registerPush(getApplicationContext());
	}

	/**
	 * Runs choose once, one second later, on the Timer's own thread rather than the UI thread.
	 */
	private void startTimer() {
		// 定义一个Timer计时器
		Timer mTimer = new Timer();
		// 启动计时器
		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				choose();
			}
		};
		mTimer.schedule(mTimerTask, 1000);
	}

	/**
	 * 启动新更新
	 */
	private void startUpdateService() {
		// Work runs on a new thread, so the intent is built and the service started off the UI
		// thread.
		Thread serviceThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplishActivity.this, UpdateServices.class);
				String regsource = "";
				try {
					ApplicationInfo appInfo = SplishActivity.this.packageManager.getApplicationInfo(SplishActivity.this.getPackageName(),
							PackageManager.GET_META_DATA);
					// Channel name comes from the manifest meta-data; if the lookup throws (for
					// example because metaData is null), the resource string is used instead.
					regsource = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
				} catch (Exception e) {
					regsource = getResources().getString(R.string.regsource_value);
				}
				// For a channel "abc" the service receives appId "mobile_abc".
				intent.putExtra("appId", "mobile_" + regsource);
				System.out.println("---------------QuDaoName:" + regsource);
				startService(intent);
			}
		});
		serviceThread.start();
	}

	/**
	 * Re-enters the automatic login flow; splash and startTimer reach requestRelogion through
	 * here.
	 */
	void choose() {
		requestRelogion();

	}

	private void requestRelogion() {
		try {
			// Creates the picture directory on external storage when storage is available; it is
			// only created if it is missing.
			if (Utils.getSdcard() != null) {
				File f = new File(Utils.getSdcard() + Utils.PICTUREDIR);
				if (!f.exists()) {
					f.mkdirs();
				}
			}

			versionCode = getVersionCode();

			// If getVersionCode returned "", this throws NumberFormatException, and the outer
			// catch sends the user to loginScucessful.
			int currentVersion = Integer.valueOf(versionCode);
			String auth = FileUtils.read(getFilesDir() + "/auth.property");
			// A null read means no saved session, so the login or guide screen is shown directly.
			if (auth != null) {
				personSp = getSharedPreferences(Constants.AES, 0);
				boolean isaes = personSp.getBoolean(Constants.ISAES, false);
				// One-time migration: when the AES flag is unset and the version code is at least
				// 19, the plain file is encrypted, rewritten and flagged, then read again so auth
				// holds the ciphertext; if the write fails, the flag stays unset and auth keeps
				// the content read first.
				if (!isaes && currentVersion >= 19) {
					String before = FileUtils.read(getFilesDir() + "/auth.property");
					String after = AESUtils.encrypt("YOUR_AES_KEY", before);
					if (FileUtils.write(getFilesDir() + "/auth.property", after)) {
						AESUtils.saveIsAES(SplishActivity.this, true);
						auth = FileUtils.read(getFilesDir() + "/auth.property");
					}
				}
				String authafter = AESUtils.decrypt("YOUR_AES_KEY", auth);
				// The decrypted JSON becomes the global login user before nomalLogin picks a login
				// path.
				StaticInfo.loginUser = LoginUser.get(LoginUser.class, authafter);
				nomalLogin();
			} else {
				loginScucessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
			loginScucessful();
		}
	}

	/**
	 * Builds a refresh-token grant from the current login user and sends it as task 101; refresh
	 * handles task 101 the same way as task 100.
	 */
	private void reLogin() {
		MArrayList params = new MArrayList();
		params.add("refresh_token", StaticInfo.loginUser.refresh_token);
		params.add("grant_type", "refresh_token");
		params.add("client_id", AuthUtil.CLIENT_ID);
		params.add("client_secret", AuthUtil.CLIENT_SECRET);
		put(101, params, true);
	}

	/**
	 * Route taken whenever automatic login cannot finish: the guide pager on the first run of a
	 * version code, otherwise JoinActivity.
	 */
	void loginScucessful() {
		finishOtherActivities();
		// The flag key includes the version code, so with version code 25 the key is FIRSTLOGIN +
		// "25"; each new version code therefore shows the pager once before the flag is set.
		if (generalSp.getBoolean(Constants.FIRSTLOGIN + getVersionCode(), false)) {
			try {
				setFirstRunTrue();
			} catch (Exception e) {}
			try {
				// A network type of 0 is the case this code treats as having no data connection.
				if (Utils.getNetWorkType(this) == 0) {
					Toast.makeText(this, "当前无数据连接，请打开数据网络", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {}
			Intent intent = new Intent(this, JoinActivity.class);
			try {
				SharedPreferences sp = getSharedPreferences(Constants.THIRD_LOGION, 0);
				boolean isThird = sp.getBoolean(Constants.ISTHIRD, false);
				boolean thirdplatform = Constants.isThirdPlatform;
				// The "switch" extra tells JoinActivity which mode to open: 0 for third-party
				// users or when no saved name exists, 1 when any pending registration field is
				// stored, 2 when a saved login name exists; any exception falls back to 0.
				if (isThird || thirdplatform) {
					// 第三方登录
					intent.putExtra("switch", 0);
				} else {
					String username = generalSp.getString(Constants.LOGIN_EMAIL_MOBILE, "");
					if (TextUtils.isEmpty(username)) {
						username = generalSp.getString(Constants.MOBILE, "");
					}
					String reg_mobile = generalSp.getString(Constants.REG_MOBILE, "");
					String reg_nickname = generalSp.getString(Constants.REG_NICKNAME, "");
					String reg_password = generalSp.getString(Constants.REG_PASSWORD, "");

					if (!TextUtils.isEmpty(reg_mobile) || !TextUtils.isEmpty(reg_nickname) || !TextUtils.isEmpty(reg_password)) {
						intent.putExtra("switch", 1);
					} else if (TextUtils.isEmpty(username)) {
						intent.putExtra("switch", 0);
					} else {
						intent.putExtra("switch", 2);
					}
				}
			} catch (Exception e) {
				Utils.print(e);
				intent.putExtra("switch", 0);
			}
			intent.putExtra("fromActivity", 10);
			startActivity(intent);
			finish();
		} else {
			try {
				setFirstRunTrue();
			} catch (Exception e) {}
			// First run of this version code: the flag is set above, so the next launch goes to
			// JoinActivity instead of this pager.
			Intent intent = new Intent(this, Viewpager.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * commit writes synchronously, so the flag is on disk before the next screen starts.
	 */
	private void setFirstRunTrue() {
		SharedPreferences.Editor edit = generalSp.edit();
		edit.putBoolean(Constants.FIRSTLOGIN + getVersionCode(), true);
		edit.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 0 closes this screen; any other code only shows the
		// slow-network toast.
		if (requestCode == 0) {
			finish();
		} else {
			Toast.makeText(this, "网络缓慢或未连接，请检查网络", 3000).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_bPaused = true;
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_bPaused = false;
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * Back sends the user to the home screen and finishes this activity; returning true for every
	 * key marks all key presses as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			finish();
			break;
		}
		return true;
	}

	/**
	 * Appends the message to the named file under /sdcard, encoded with the platform default
	 * charset; any error is only printed.
	 */
	public void writeFileData(String fileName, String message) {
		File sdCardDir = new File("/sdcard");
		File file = new File(sdCardDir, fileName);
		try {
			FileOutputStream fout = new FileOutputStream(file, true);
			byte[] bytes = message.getBytes();

			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole file in 1024-byte chunks into memory and decodes it with the default
	 * charset; a missing file returns the literal "no file" rather than null or an exception.
	 */
	public String readFileData(String fileName) throws IOException {
		File file = new File("mnt/sdcard/" + fileName);
		if (file.exists()) {
			FileInputStream istream = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			int len;
			while ((len = istream.read(buffer)) != -1) {
				ostream.write(buffer, 0, len);
			}
			istream.close();
			ostream.close();
			return new String(ostream.toByteArray());
		}
		return "no file";
	}

	/**
	 * 
	 * 弹出对话框通知用户更新程序
	 * 
	 * 弹出对话框的步骤： 1.创建alertDialog的builder. 2.要给builder设置属性, 对话框的内容,样式,按钮
	 * 3.通过builder 创建一个对话框 4.对话框show()出来
	 */
	protected void showUpdataDialog() {
		// An empty update description is replaced with a generic prompt so the dialog always has a
		// message.
		message = info.updateContent;
		if (Utils.isEmpty(message)) {
			message = "是否要更新？";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发现新版本，更新内容：");
		builder.setMessage(message);
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 下载apk
				downLoadApk();
			}
		});
		// "Later" continues into the normal login flow through splash, just as if no update had
		// been found.
		builder.setNeutralButton("稍后再试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				splash();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 
	 * 从服务器中下载 apk
	 */
	protected void downLoadApk() {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle("正在下载更新");
		pd.setMessage("大小：" + info.fileSize);
		pd.show();
		// The download runs on a new thread; the finished file is handed to the installer after a
		// 3000 ms pause, and any exception posts DOWN_ERROR so the failure toast is shown through
		// the handler.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = Utils.getFileFromServer(info.downloadUrl, pd);
					sleep(3000);
					pd.dismiss(); // 结束掉进度条对话框
					installAndOpenApk(file);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Same as installApk but adds FLAG_ACTIVITY_NEW_TASK; this is the variant the download thread
	 * calls.
	 */
	protected void installAndOpenApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Runs "pm install -r" on the file and returns the collected output, with error output first
	 * and standard output after it; any failure returns an empty or partial string, and the
	 * process is destroyed in finally.
	 */
	public String install(File file) {
		String[] args = { "pm", "install", "-r", file.getAbsolutePath() };
		String result = "";
		ProcessBuilder processBuilder = new ProcessBuilder(args);
		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int read = 0;
			process = processBuilder.start();
			errIs = process.getErrorStream();
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}
			baos.write("/n".getBytes());
			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos.write(read);
			}
			byte[] data = baos.toByteArray();
			result = new String(data);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}

	/**
	 * Returns the package version code as a decimal string, for example 25 becomes "25", or ""
	 * when the package lookup fails.
	 */
	private String getVersionCode() {
		String s = "";
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (Exception e) {
			return s;
		}
		s = "" + packageInfo.versionCode;
		return s;
	}

	/**
	 * Waits 100 ms on a new thread and then calls choose, so in this path requestRelogion and the
	 * requests it starts run off the UI thread; exceptions are swallowed.
	 */
	public void splash() {
		Thread splashTimer = new Thread() {
			public void run() {
				try {
					sleep(100);
					choose();
				} catch (Exception e) {
				}
			}
		};
		splashTimer.start();
	}

	@Override
	public void refresh(Response<?> response) {
		// Task 102 is the update check: the server code is compared with the local one, so local
		// 24 against server 25 sends UPDATA_CLIENT, while an equal or higher local code, a missing
		// version or a null result sends NO_UPDATA_CLIENT; a non-200 status goes straight to
		// splash.
		if (response.taskid == 102) {
			if (response.status == 200) {
				info = (UpdataInfo) response.result;
				if (info != null && info.appVersionCode != null) {
					int currentVersion = Integer.valueOf(versionCode);
					int serveceVersion = Integer.valueOf(info.appVersionCode);
					if (currentVersion < serveceVersion) {
						Message msg = new Message();
						msg.what = UPDATA_CLIENT;
						handler.sendMessage(msg);
					} else {

						Message msg = new Message();
						msg.what = NO_UPDATA_CLIENT;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = NO_UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			} else {
				splash();
			}
		} else if (response.taskid == 100 || response.taskid == 101) {
			if (response.status == 200) {
				nomalLogin();
			} else {
				switch (response.taskid) {
				case 100:
					StaticInfo.loginUser = (LoginUser) response.result;
					break;
				default:
					break;
				}
				goMain();
			}
		}

	}

	/**
	 * Fetches the profile with the shared request parameters; success saves it to the person
	 * preferences, and both success and failure then call goMain.
	 */
	private void getPersonInfo() {
		RequestParams requestParams = new RequestParams();
		Utils.getRequestParams(requestParams);
		try {
			Utils.print("REQUEST:" + API.getPersonInfo + "?" + requestParams);
		} catch (Exception e) {}
		TwitterRestClient.get(API.getPersonInfo, requestParams, new MyResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String content) {
				super.onSuccess(content);
				Utils_PersonInfo.savePersonInfo(content, getSharedPreferences(Constants.PERSON_FILE, 0), false, "");
				goMain();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				goMain();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Closes every other tracked activity, opens NewMainActivity with CLEAR_TOP and the
	 * thirdplatform extra set to false, then finishes this screen.
	 */
	private void goMain() {
		try {
			Utils.print(getClass().getSimpleName() + "---goMain");
		} catch (Exception e) {}
		finishOtherActivities();
		// 直接进入主界面
		Intent intent = new Intent(this, NewMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("thirdplatform", false);
		startActivity(intent);
		finish();
	}

	/**
	 * Finishes each activity in the application's list except this one, so only the next screen
	 * remains after this one finishes.
	 */
	private void finishOtherActivities() {
		List<Activity> activitys = application.getActivities();
		for (int i = 0; i < activitys.size(); i++) {
			if (activitys.get(i) != this) {
				activitys.get(i).finish();
			}
		}
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {}

	/**
	 * Chooses the login path from the stored third-party flag; each dead end shows a toast and
	 * falls back to loginScucessful.
	 */
	private void nomalLogin() {
		try {
			// 获取是否是第三方登录
			// 获取第三方登录的access_token和uid
			if (Utils.getIsThirdLogion(SplishActivity.this)) {
				String thirdLoginType = "";
				try {
					thirdLoginType = Utils.getThidLoginType(SplishActivity.this);
				} catch (Exception e) {}
				if (!TextUtils.isEmpty(thirdLoginType)) {
					// For weixin, an expired or missing refresh token sends the user to log in
					// again; otherwise it is exchanged for a new access token as task 107.
					if (thirdLoginType.equals("weixin")) {
						if (Utils.isWeixinRefreshTokenExpired(this)) {
							Utils.showToastCenter(this, "微信登录信息已失效，请重新登录");
							loginScucessful();
						} else {
							String weixin_refresh_token = Utils.getWeixinRefreshToken(this);
							if (!TextUtils.isEmpty(weixin_refresh_token)) {
								requestWeixinToken(weixin_refresh_token);
							} else {
								Utils.showToastCenter(this, "未获取到登录信息，请重新登录");
								loginScucessful();
							}
						}
					} else {
						// Other third-party types read token, uid and type from indexes 0, 1 and 2
						// of the saved list; a short list throws and falls back to
						// loginScucessful.
						try {
							Utils.setIsThirdLogion(SplishActivity.this, true);
							ArrayList<String> loginInfo = Utils.getThidLoginInfo(SplishActivity.this);
							String token = loginInfo.get(0);
							String uid = loginInfo.get(1);
							String type = loginInfo.get(2);
							requestThirdLogin(token, uid, type);
						} catch (Exception e) {
							Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
							loginScucessful();
						}
					}
				} else {
					Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
					loginScucessful();
				}
			} else {
				// Password path: clears the third-party flag, then needs both a saved name and a
				// saved password to send the login request.
				Utils.setIsThirdLogion(SplishActivity.this, false);
				try {
					ArrayList<String> loginInfo = Utils.getUsernameAndPassword(SplishActivity.this);
					loginUserName = loginInfo.get(0);
					loginPassword = loginInfo.get(1);

					if (!TextUtils.isEmpty(loginUserName) && !TextUtils.isEmpty(loginPassword)) {
						requestMoblieOrEmailLogin();
					} else {
						Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
						loginScucessful();
					}
				} catch (Exception e) {
					Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
					loginScucessful();
				}
			}
		} catch (Exception e) {
			Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
			loginScucessful();
		}
	}

	// 微信登录换取access_token
	private void requestWeixinToken(String weixin_refresh_token) {
		UserModelCenter weixin = new UserModelCenter();
		RequestParams requestParams = new RequestParams();
		requestParams.put("appid", "YOUR_WEIXIN_APP_ID");
		requestParams.put("grant_type", "refresh_token");
		requestParams.put("refresh_token", weixin_refresh_token);
		weixin.getRequest(API.getWinXinInfoByRefreshToken, requestParams, 107, this);
	}

	// 用邮箱或手机号登录
	private void requestMoblieOrEmailLogin() {
		if (!MStrOperate.hasValue(loginUserName) || !MStrOperate.hasValue(loginPassword)) {
			Toast.makeText(this, R.string.userpw_not_null, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("username", loginUserName);
		requestParams.put("password", loginPassword);
		requestParams.put("grant_type", "password");
		requestParams.put("client_id", Constants.client_id);
		requestParams.put("client_secret", Constants.client_secret);
		try {
			// 参数中含密码，不写入日志
			Utils.print("REQUEST:" + API.loginURI);
		} catch (Exception e) {

		}

		UserModelCenter userModelCenter = new UserModelCenter(false);
		userModelCenter.postRequest(API.loginURI, requestParams, 100, this);
	}

	// 第三方登录
	private void requestThirdLogin(final String token, final String uid, final String type) {
		try {
			RequestParams requestParams = new RequestParams();
			requestParams.put("client_id", Constants.client_id);
			requestParams.put("client_secret", Constants.client_secret);
			requestParams.put("grant_type", "third_part");
			requestParams.put("type", type);
			requestParams.put("token", token);
			requestParams.put("uid", uid);

			String regsource = "";
			try {
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				regsource = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
			} catch (Exception e) {
				regsource = getResources().getString(R.string.regsource_value);
			}
			requestParams.put("regsource", "mobile_" + regsource);

			TwitterRestClient.post(API.loginURI, requestParams, new MyResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						Utils.setIsThirdLogion(SplishActivity.this, true);
					} catch (Exception e) {}

					try {
						Utils_PersonInfo.SaveLoginMessage(SplishActivity.this, content);
					} catch (Exception e) {
					}

					try {
						// The device login flag is set only when the login type is exactly
						// "deviceNo", and cleared for every other type.
						if (type.equals("deviceNo")) {
							Utils.setDeviceLoginFlag(SplishActivity.this, true);
						} else {
							Utils.setDeviceLoginFlag(SplishActivity.this, false);
						}
					} catch (Exception e) {
					}
					try {
						StaticInfo.loginUser = LoginUser.get(LoginUser.class, content);
						// A response with an access token saves the profile and moves on to
						// getPersonInfo; without one, the server message is shown and the user
						// goes to the login screen.
						if (!Utils.isEmpty(StaticInfo.loginUser.access_token)) {
							Utils_PersonInfo.savePersonInfo(StaticInfo.loginUser, getSharedPreferences(Constants.PERSON_FILE, 0), true,
									StaticInfo.loginUser.user.name);
							Utils.setIsThirdLogion(SplishActivity.this, true);
							getPersonInfo();
						} else {
							Toast.makeText(SplishActivity.this, StaticInfo.loginUser.message, Toast.LENGTH_SHORT).show();
							loginScucessful();
						}
					} catch (Exception e) {
						Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
						loginScucessful();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LoginErrorDto loginErrorDto = null;
					try {
						loginErrorDto = LoginErrorDto.get(LoginErrorDto.class, content);
					} catch (Exception e) {}
					try {
						if (loginErrorDto != null && !TextUtils.isEmpty(loginErrorDto.error)) {
							// An error code containing "invalid" asks the user to log in again;
							// any other error, or an unparsable body, shows the network message;
							// every branch ends in loginScucessful.
							if (loginErrorDto.error.contains("invalid")) {
								Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
								loginScucessful();
							} else {
								showNetworError();
								loginScucessful();
							}
						} else {
							showNetworError();
							loginScucessful();
						}
					} catch (Exception e) {
						showNetworError();
						loginScucessful();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e) {}
	}

	/**
	 * A network type of 0 suggests turning data on; any other type, or an exception, shows the
	 * unstable-connection message.
	 */
	private void showNetworError() {
		try {
			if (Utils.getNetWorkType(this) == 0) {
				Toast.makeText(this, "请打开数据网络后重试", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "当前网络连接不稳定，\n请稍后重试", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "当前网络连接不稳定，\n请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResponseStart(int taskId) {}

	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		try {
			Utils.print(getClass().getSimpleName() + "--onResponseSuccess:" + "---taskId:" + taskId + "---content:" + content);
		} catch (Exception e) {}
		try {
			switch (taskId) {
			case 100:
				try {
					LoginUser loginUser = (LoginUser) dto;
					// 移动端，可以本地进行保存或 AES 之类的格式进行安全保存，这里以保存到本地目录文件为例
					try {
						JSONObject obj = new JSONObject(content);
						String signature = "";
						try {
							signature = obj.optString("signature");
						} catch (Exception e) {

						}
						// A signature that is present but fails the check stops here without
						// saving or navigating; an absent signature skips the check.
						if (!TextUtils.isEmpty(signature) && !MD5.isSingInfo(SplishActivity.this, signature)) {
							// 签名校验失败，不继续登录
							return;
						} else {
							String isActive = obj.optString("access_token");
							if (!Utils.isEmpty(isActive)) {
								// expires_in turns from seconds into an absolute time in
								// milliseconds: 7200 at current time T becomes T + 7,200,000, and
								// the JSON is then encrypted into auth.property.
								obj.put("expires_in", obj.optLong("expires_in") * 1000 + System.currentTimeMillis());
								String before = obj.toString();
								String after = AESUtils.encrypt("YOUR_AES_KEY", before);
								if (FileUtils.write(getFilesDir() + "/auth.property", after)) {
									AESUtils.saveIsAES(SplishActivity.this, true);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					StaticInfo.loginUser = (LoginUser) loginUser;
					// A token means success: third-party and device flags are cleared, the profile
					// and names are saved, and getPersonInfo leads on to the main screen.
					if (!Utils.isEmpty(StaticInfo.loginUser.access_token)) {
						try {
							Utils.setIsThirdLogion(SplishActivity.this, false);
						} catch (Exception e) {}
						try {
							Utils.setDeviceLoginFlag(SplishActivity.this, false);
						} catch (Exception e) {}
						Utils_PersonInfo.savePersonInfo(loginUser, getSharedPreferences(Constants.PERSON_FILE, 0), true, loginUserName);
						try {
							SharedPreferences generalSp = getSharedPreferences(Constants.GENERAL_FILE, 0);
							SharedPreferences.Editor editor = generalSp.edit();
							editor.putString(Constants.LOGIN_EMAIL_MOBILE, loginUserName);
							editor.putString(Constants.PERSON_NAME, ((LoginUser) loginUser).user.name);
							editor.putString(Constants.MOBILE, ((LoginUser) loginUser).user.mobile);
							editor.putString(Constants.PERSON_AVATAR, ((LoginUser) loginUser).user.avatar);
							editor.commit();
						} catch (Exception e) {}
						getPersonInfo();
					} else {
						Toast.makeText(SplishActivity.this, StaticInfo.loginUser.error_description, Toast.LENGTH_SHORT).show();
						loginScucessful();
					}
				} catch (Exception e) {
					Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
					loginScucessful();
				}
				break;
			// A weixin token response becomes a third-party login with type "weixin"; a missing
			// token or parse failure sends the user to log in again.
			case 107:
				try {
					Utils.print("weixin login:" + content);
				} catch (Exception e) {}
				try {
					WeiXinDto weixinDto = WeiXinDto.get(WeiXinDto.class, content);
					if (weixinDto != null && !TextUtils.isEmpty(weixinDto.access_token)) {
						String access_token = weixinDto.access_token;
						String openId = weixinDto.openid;
						requestThirdLogin(access_token, openId, "weixin");
					} else {
						Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
						loginScucessful();
					}
				} catch (Exception e) {
					Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
					loginScucessful();
				}
				break;
			// Task 156 only stores the received token in the person preferences and does not
			// navigate.
			case 156:
				CiaAuthDto ciaAuthDto = null;
				try {
					ciaAuthDto = CiaAuthDto.get(CiaAuthDto.class, content);
				} catch (Exception e) {}
				if (ciaAuthDto != null && !TextUtils.isEmpty(ciaAuthDto.access_token)) {
					try {
						Utils.print(getClass().getSimpleName() + "---csp_token received");
					} catch (Exception e) {

					}
					SharedPreferences sp = getSharedPreferences(Constants.PERSON_FILE, 0);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString(Constants.CSP_TOKEN, ciaAuthDto.access_token);
					edit.commit();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
			loginScucessful();
			Utils.print(e);
		}
	}

	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto, String content) {
		try {
			Utils.print(getClass().getSimpleName() + "--onResponseSuccess:" + "---taskId:" + taskId + "---content:" + content);
		} catch (Exception e) {}
	}

	@Override
	public void onResponseFailure(int taskId, String content) {
		try {
			switch (taskId) {
			case 100:
				LoginErrorDto loginErrorDto = null;
				try {
					loginErrorDto = LoginErrorDto.get(LoginErrorDto.class, content);
				} catch (Exception e) {}
				try {
					if (loginErrorDto != null && !TextUtils.isEmpty(loginErrorDto.error_description)) {
						if (loginErrorDto.error_description.equals("错误的用户名或密码") || loginErrorDto.error_description.equals("未知错误")) {
							loginErrorDto.error_description = "自动登录信息已失效，请重新登录";
						}
						Utils.showToastCenter(SplishActivity.this, loginErrorDto.error_description);
						loginScucessful();
					} else {
						Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
						loginScucessful();
					}
				} catch (Exception e) {
					Utils.showToastCenter(SplishActivity.this, "自动登录失败，请重新登录");
					loginScucessful();
				}
				break;
			case 107:
				try {
					Utils.showToastCenter(SplishActivity.this, "获取微信平台信息失败，\n请重新登录");
					loginScucessful();
				} catch (Exception e) {
					Utils.print(e);
				}
				break;
			default:
				try {
					showNetworError();
					loginScucessful();
				} catch (Exception e) {
					Utils.print(e);
				}
				break;
			}
		} catch (Exception e) {
			Utils.print(e);
		}
	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {}

	@Override
	public void onResponseFinish(int taskId) {}
}
