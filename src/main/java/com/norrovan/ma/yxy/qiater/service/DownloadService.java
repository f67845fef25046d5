/*
 * Shows and updates an ongoing notification with the download progress that UpdateServices
 * publishes in its static loading_process field, drawn as a percent against a bar maximum of 100.
 * onCreate posts the notification under id 0 and starts a Handler loop that keeps sending itself
 * messages. The loop re-posts the notification only when the value has risen. Once the value
 * exceeds 99, the loop ends by cancelling id 0 and stopping the service.
 */
package com.norrovan.ma.yxy.qiater.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.norrovan.ma.yxy.qiater.R;

public class DownloadService extends Service {
    private NotificationManager notificationMrg;
    Notification notification;
    /**
     * Last percent shown. Comparing it with loading_process means the notification is re-posted
     * only on an increase, for example from 40 to 41, not on repeated 41s.
     */
    private int old_process = 0;


    /**
     * 首次启动标记
     */
    private boolean isFirstStart = false;

    /**
     * Built with the no-argument constructor, so it belongs to the looper of the thread running
     * onCreate, and each handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Greater than 99 means the loop ends at 100; cancel(0) removes the notification
            // posted under the same id 0.
            if (UpdateServices.loading_process > 99) {
                notificationMrg.cancel(0);
                stopSelf();
            } else {
                if (UpdateServices.loading_process > old_process) {
                    displayNotificationMessage(UpdateServices.loading_process);
                }
                isFirstStart = false;
                Message msg2 = mHandler.obtainMessage();
                // sendMessage has no delay, so the next check runs as soon as the queue reaches
                // it. This self-posting keeps the loop alive until the branch above ends it.
                mHandler.sendMessage(msg2); // 继续循环

                old_process = UpdateServices.loading_process;
            }

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        isFirstStart = true;
        notificationMrg = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        Intent notificationIntent = new Intent(this, getClass());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                0);

        //Notification显示一个app_name
        notification = new Notification(R.drawable.icon_launcher, getResources().getString(R.string.app_name),
                System.currentTimeMillis());

        // Marks the notification as ongoing, so the user cannot clear it while progress is shown.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(
                this.getPackageName(), R.layout.notification_version);
        contentView.setTextViewText(R.id.n_title, "下载提示");
        contentView.setTextViewText(R.id.n_text, "当前进度：" + UpdateServices.loading_process + "% ");
        contentView.setProgressBar(R.id.n_progress, 100, UpdateServices.loading_process, false);


        //把Notification传递给NotificationManager
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        notificationMrg.notify(0, notification);
        // Calling handleMessage directly runs the first check inside onCreate, after the
        // notification exists; that pass queues the message that continues the loop.
        mHandler.handleMessage(new Message());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Updates the same RemoteViews in place and re-notifies under id 0, replacing the shown
     * notification. The text and bar both read loading_process at the time of the call.
     */
    private void displayNotificationMessage(int count) {
        notification.contentView.setTextViewText(R.id.n_text,
                "当前进度：" + UpdateServices.loading_process + "% ");
        notification.contentView.setProgressBar(R.id.n_progress, 100,
                UpdateServices.loading_process, false);
        notificationMrg.notify(0, notification);
    }

}
