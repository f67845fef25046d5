/*
 * Receives push text messages, turns their custom content into a ChatMessage, and for type 15
 * hands it to a Handler that posts a notification opening AnnouncementActivity.
 * sendNotificationMessage builds a custom-layout notification from a NoticeDto and then broadcasts
 * NOTIFYCOUNT. Both paths end in sendNotification, which sets sound, vibration and LED and then
 * posts the notification. mContext, sp and mNotificationManager are assigned only in
 * onTextMessage, so the other methods need it to have run first on the same instance.
 */
package com.norrovan.ma.yxy.qiater.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.AnnouncementActivity;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.fragment.NoticeUtils;
import com.norrovan.ma.yxy.qiater.models.NoticeDto;
import com.norrovan.ma.yxy.qiater.models.push.ChatMessage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.BroadcastAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 开发者需要继承以下类 1.XGPushBaseReceiver ,需要实现OnResult回调函数；
 */

public class CustomPushReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";
	private Context mContext;
	private Notification mNotification;
	private NotificationManager mNotificationManager;

	private SharedPreferences sp;
	/**
	 * The Handler message code for a parsed type-15 message.
	 */
	private static final int MSG = 2;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the receiver, so
	 * handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG:

				// Reads back the ChatMessage that onTextMessage stored under the "msg" key.
				ChatMessage msgData = (ChatMessage) msg.getData().getSerializable("msg");
				// Messages that carry any action, and a null message, are dropped here without a
				// notification.
				if (msgData != null && Utils.isEmpty(msgData.action)) {
					String senderName = "销售家园";
					String body = msgData.body;
					// An empty body is shown as an image marker, so body "" becomes "销售家园:[图片]".
					if (Utils.isEmpty(body)) {
						body = "[图片]";
					}
					body = senderName + ":" + body;
					CharSequence tickerText = body;
					long when = System.currentTimeMillis();
					// The ticker is null; the composed text is used only as the content line in
					// setLatestEventInfo.
					mNotification = new Notification(R.drawable.ic_admin, null, when);
					mNotification.flags = Notification.FLAG_AUTO_CANCEL
							| Notification.FLAG_SHOW_LIGHTS;
					
					Intent notificationIntetn = new Intent(mContext,AnnouncementActivity.class);
					
					notificationIntetn.putExtra("appId", msgData.app_id);
					notificationIntetn.putExtra("DETAILID", msgData.detail_id);
					// The "from" extra marks the notification as the source for the opened
					// activity.
					notificationIntetn.putExtra("from", "notice");
					
					// Taken from the post time, so each notification and its pending intent
					// get their own id.
					int requstId = (int) when;
					
					// The int cast keeps only the low 32 bits of the millisecond time, so the id
					// can be negative. Two posts in the same millisecond share an id, and with
					// FLAG_UPDATE_CURRENT the later extras replace the earlier ones.
					PendingIntent contentIntent = PendingIntent.getActivity(mContext, requstId, notificationIntetn,
							PendingIntent.FLAG_UPDATE_CURRENT);

					mNotification.setLatestEventInfo(mContext,
							mContext.getString(R.string.app_name), tickerText,
							contentIntent);
					// The same id goes to the NotificationManager, so a later post replaces an
					// earlier one only when the ids match.
					sendNotification(requstId ,mNotification);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public IBinder peekService(Context myContext, Intent service) {
		return super.peekService(myContext, service);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {

	}

	/**
	 * Helper for showing a short toast.
	 */
	private void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// 注册结果
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	// 消息接收
	@Override
	public void onTextMessage(Context context, XGPushTextMessage textMessage) {
		// Caches the context, preferences and notification manager in fields that the handler and
		// both send methods read later.
		mContext = context;
		sp = mContext.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String content = textMessage.getCustomContent();
		// Empty or null custom content is ignored.
		if (!TextUtils.isEmpty(content)) {
			try {
				// Parse failures, and a null message reaching the type check, are caught below and
				// only printed.
				ChatMessage message = ChatMessage.get(ChatMessage.class, content);
				if (message.type == 15) {
					Message msg = handler.obtainMessage();
					msg.what = MSG;
					// getData() creates the Bundle if it is absent, and the message goes in as a
					// Serializable.
					msg.getData().putSerializable("msg", message);
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	/**
	 * Uses mContext and sp, so it needs onTextMessage to have run first; a null field there
	 * throws, and the exception is caught and printed.
	 */
	public void sendNotificationMessage(NoticeDto notice) {
		try {

			int icon = R.drawable.ic_admin;
			long when = System.currentTimeMillis();
			mNotification = new Notification(icon, null, when);
			mNotification.flags = Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_SHOW_LIGHTS;

			// Custom layout showing the notice time and its text, built by NoticeUtils using the
			// stored person id, default "".
			RemoteViews contentView = new RemoteViews(mContext.getPackageName(),R.layout.push_notice_view);

			contentView.setTextViewText(R.id.notice_time, notice.timeline);
			contentView.setTextViewText(R.id.notice_content, NoticeUtils.getString(notice, sp.getString(Constants.PERSON_ID, "")));

			Intent notificationIntetn = new Intent();
			// Type 15 opens AnnouncementActivity with its detail id, and every other type opens
			// DetailActivity.
			if (15 == notice.type) {
				notificationIntetn.setClass(mContext, AnnouncementActivity.class);
				notificationIntetn.putExtra("NOTIFICATION", 1);
				notificationIntetn.putExtra("appId", notice.app_id);
				notificationIntetn.putExtra("DETAILID", notice.detail_id);
			} else {
				notificationIntetn.setClass(mContext, DetailActivity.class);
				notificationIntetn.putExtra("NOTIFICATION", 1);
			}
			// When data is present, its message_id overrides the DETAILID set above, so a type-15
			// notice with data gets the nested id.
			if (notice.data != null) {
				notificationIntetn.putExtra("DETAILID",
						notice.data.message_id);
			}
			// Repeats appId for both branches, overwriting the type-15 value with the same number.
			notificationIntetn.putExtra("appId", notice.app_id);

			mNotification.contentView = contentView;
			int requstId = (int) when;
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, requstId,
					notificationIntetn, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = contentIntent;

			mNotification.tickerText = NoticeUtils.getString(notice, sp.getString(Constants.PERSON_ID, ""));
			sendNotification(requstId ,mNotification);
			// Sent only after a successful post, so receivers of NOTIFYCOUNT can refresh a count.
			mContext.sendBroadcast(new Intent(BroadcastAction.NOTIFYCOUNT));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies sound, vibration and LED settings to the notification and posts it under the given
	 * id through mNotificationManager.
	 */
	public void sendNotification(int id , Notification notif) {
		try {
			// These three values are fixed locals, so the not-silent branch always runs, clears
			// vibrate and picks the system default notification sound.
			String musicPath = "";
			boolean shakeStatus = false;
			boolean silenceStatus = false;
			if (!silenceStatus) {
				if (shakeStatus) {
					long[] vibrate = { 1000, 1000 };
					notif.vibrate = vibrate;
				} else {
					notif.vibrate = null;
				}
				if (TextUtils.isEmpty(musicPath)) {
					notif.sound = Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
				} else {
					notif.sound = Uri.parse(musicPath);
				}

			}
			// Blue LED, flashing one second on and one second off.
			notif.ledARGB = 0xff0000ff;// 控制LED显示的颜色
			notif.ledOnMS = 1000;
			notif.ledOffMS = 1000;
			notif.defaults |= Notification.DEFAULT_LIGHTS;
			// Any exception during setup or posting is caught with no handling.
			mNotificationManager.notify(id, notif);
		} catch (Exception e) {
		}
	}

}
