/*
 * Process-wide application object: it installs MultiDex, stores itself in a static field, binds
 * CoreService and restores the saved login user into StaticInfo.loginUser. Task objects passed to
 * putTask go straight to the bound ICoreService once it is connected; until then they are held in
 * temp and forwarded when onServiceConnected runs. Static collections track open activities and a
 * per-class alive flag that isAllActivityAlive reads.
 */
package com.norrovan.ma.yxy.qiater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.multidex.MultiDex;

import com.norrovan.ma.yxy.qiater.log.Logger;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.service.CoreService;
import com.norrovan.ma.yxy.qiater.service.ICoreService;
import com.norrovan.ma.yxy.qiater.service.Task;
import com.norrovan.ma.yxy.qiater.utils.AESUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;
import com.youku.player.YoukuPlayerBaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class BaseApplication extends YoukuPlayerBaseApplication {
	@SuppressWarnings("unused")
	private static final String TAG = "BaseApplication";
	private Logger logger = Logger.getLogger(BaseApplication.class);

	/** 消息提醒 */
	@SuppressWarnings("unused")
	private NotificationManager mNotificationManager;

	/** 设备唯一标示 */
	public String deviceId;

	/**
	 * Static flag written only through showAnnouncement in this class.
	 */
	public static boolean SHOW_ANNOUNCEMENT = false;

	private static final int MSG = 1;

	@SuppressWarnings("unused")
	private Notification mNotification;
	String property;
	private SharedPreferences sp;

	/**
	 * Assigned in onCreate, so it is null for anything that reads it earlier.
	 */
	public static BaseApplication mApplication;

	private ICoreService service = null;

	/**
	 * Buffers tasks submitted while service is still null, that is, before the asynchronous bind
	 * completes.
	 */
	private ArrayList<Task> temp = new ArrayList<Task>();

	/** 所有启用的Activity集合 */
	public static ArrayList<Activity> activities = new ArrayList<Activity>();

	/**
	 * Keyed by activity class name, so all instances of one class share a single entry and the
	 * last write wins.
	 */
	private static HashMap<String, Boolean> mapActivity = new HashMap<String, Boolean>();

	/** 收藏列表删除界面标志 */
	public static Activity needDelteActivity;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must run here, before onCreate, so classes from secondary dex files can be loaded later.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		Logger.getLogger(this.getClass()).error(
				this.getClass().getName() + "<------当前界面");
		super.onCreate();
		mApplication = this;

		// An exception in any step skips the steps after it without being reported.
		try {

			Intent serviceIntent = new Intent(this, CoreService.class);
			// Binding is asynchronous; service stays null until onServiceConnected runs, and
			// putTask handles that gap by queueing.
			bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);

			sp = getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			initLoginUser();
		} catch (Exception e) {

		}
	}

	@Override
	public Class<? extends Activity> getCachingActivityClass() {
		return null;
	}

	@Override
	public Class<? extends Activity> getCachedActivityClass() {
		return null;
	}

	private void initLoginUser() {
		try {
			// A null read means there is no saved login, and StaticInfo.loginUser is left
			// unchanged.
			String auth = FileUtils.read(getFilesDir() + "/auth.property");
			if (auth != null) {
				Class loginUserClass = LoginUser.class;
				// The file content is AES-decrypted with AESUtils, and the plain text is turned
				// into a LoginUser by LoginUser.get.
				String authafter = AESUtils.decrypt(
						"YOUR_AES_KEY", auth);
				StaticInfo.loginUser = (LoginUser) LoginUser.get(
						loginUserClass, authafter);
			}
		} catch (Exception e) {

		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public ArrayList<Activity> getActivities() {
		return activities;
	}

	public static ArrayList<Activity> getAllActivities() {
		return activities;
	}

	/**
	 * 放入一个Task到Service队列
	 * 
	 * @param task
	 */
	public void putTask(Task task) {
		// 往任务队列中增加任务

		if (service != null) {
			try {
				// On RemoteException the trace is printed and the task is not retried or queued.
				service.put(task);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			temp.add(task);
		}
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			logger.info("onServiceDisconnected  " + name.getClassName());
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder sercie) {
			logger.debug("onServiceConnected  " + name.getClassName());
			service = ICoreService.Stub.asInterface(sercie);
			// Replays every buffered task to the newly connected service in the order they were
			// queued.
			for (Task t : temp) {
				try {
					service.put(t);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	protected int t = 0;

	@Override
	public String configDownloadPath() {
		return null;
	}

	/**
	 * 关闭core服务Service
	 */
	public void killService() {
		// Only unbinds; the service field keeps its last value.
		unbindService(conn);
	}

	public void showAnnouncement(boolean showflag) {
		SHOW_ANNOUNCEMENT = showflag;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void addActivityStatus(Activity activity, boolean isAlive) {
		// Removing before putting has the same effect as the put alone: the entry for the class
		// name ends up holding isAlive.
		if (mapActivity.containsKey(activity.getClass().getName())) {
			mapActivity.remove(activity.getClass().getName());
			mapActivity.put(activity.getClass().getName(), isAlive);
		} else {
			mapActivity.put(activity.getClass().getName(), isAlive);
		}

	}

	/**
	 * Returns true as soon as any entry is true, and false if the map is empty or every entry is
	 * false. Example: {A=false, B=true} gives true.
	 */
	public static boolean isAllActivityAlive() {
		boolean res = false;
		// 遍历哈希表
		Iterator<Map.Entry<String, Boolean>> iter = mapActivity.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Boolean> entry = iter.next();
			entry.getKey();
			boolean value = entry.getValue();
			if (value) {
				res = true;
				break;
			}
		}
		return res;
	}
}
