/*
 * Checks a server for a newer build of the app, and if one exists, asks the user through a
 * system-level dialog, then downloads and installs the APK. Each start runs UpdateVersionTask,
 * whose background step fetches the update info and compares its version code with the installed
 * one; the result decides between showing the dialog and stopping the service. Accepting the
 * dialog checks free space, shows a progress dialog and runs loadFile on a new thread, which
 * resumes a partial file with an HTTP Range request. The download thread reports to the handler,
 * which updates progress, shows errors or launches the installer and stops the service.
 * updateInfo, filled by versionCheck, is read by the dialog, the download and the install, so the
 * check must finish first.
 */
package com.norrovan.ma.yxy.qiater.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.UserCenter;
import com.norrovan.ma.yxy.qiater.models.UpdataInfo;
import com.norrovan.ma.yxy.qiater.net.MArrayList;
import com.norrovan.ma.yxy.qiater.net.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class UpdateServices extends Service {

    /**
     * Reset at the start of each check and returned by autoUpdate.
     */
    private boolean needUpdate = false; //是否需要更新
	/**
	 * Stays 0 until a reply carries a version code, and becomes -1 when the check fails or the
	 * code is empty, so no update is offered in those cases.
	 */
	private int newVerCode = 0;    //最新的版本号
	/**
	 * Filled by versionCheck on a 200 reply; later steps read its fields and assume it is
	 * non-null.
	 */
	UpdataInfo updateInfo = null;
	/**
	 * Replaced by the "appId" extra on each start and sent as the "appIndentify" parameter.
	 */
	private String appId = "QIATER";
    
    /**
     * Last progress percent, written by the handler and read by displayNotificationMessage; being
     * static, it is one value for the whole process.
     */
    public static int loading_process;
    public IBinder onBind(Intent arg0) {
		return null;
	}
	
	public void onCreate() {
		super.onCreate();
		notificationMrg = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent starts no check and leaves the service running.
		if (null != intent){
		    appId = intent.getStringExtra("appId");
		    getUpdateVersionTask();
		}
	}
	
	private void getUpdateVersionTask() {
		UpdateVersionTask uvt = new UpdateVersionTask();
        uvt.execute("");
	}
	
	/**
	 * Runs the network check off the main thread; onPostExecute runs back on the main thread,
	 * where dialogs may be shown.
	 */
	class UpdateVersionTask extends AsyncTask<String, Integer, Boolean>{

		boolean result = false;
		@Override
		protected Boolean doInBackground(String... params) {
			return autoUpdate();
		}
		 
		 @Override
		 protected void onPostExecute(Boolean result) {
			if (result){
				showAlertDialog();
			}
			else {
				stop();
			}
			super.onPostExecute(result);
		}
	}
	
	public class MyOnCancelListener implements DialogInterface.OnCancelListener{
	
		@Override
		public void onCancel(DialogInterface arg0) {
		}
		
	}
	protected void stop() {
			this.stopSelf();		
	}
	
	private void showAlertDialog() {
		StringBuffer sb = new StringBuffer();
    	sb.append(updateInfo.updateContent);
		sb.append("\r\n"+"是否更新?");
	    // Built on the service context; the TYPE_SYSTEM_ALERT window type set below is what lets
	    // it show without an activity.
	    AlertDialog.Builder b = new AlertDialog.Builder(getBaseContext()).setTitle(
	    		 "发现新版本，更新内容：").setMessage(
	                sb.toString()).setPositiveButton("立即更新",
	                new android.content.DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                	// Downloads only when more than 5 MB is free; otherwise it tells the user
	                	// and stops.
	                	if (hasSpeace()){
	                		downLoadApk();
	                	}
	                	else{
	                		Toast toast = Toast.makeText(getBaseContext(), R.string.no_sdcard, Toast.LENGTH_LONG);
					    	toast.show();
					    	stopSelf();
	                	}
	                }
	            }).setNegativeButton("稍后再试",
	                new android.content.DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	updateDialog.cancel();
	                        stopSelf();
	                    }
	                }).setCancelable(false);
	    
	    updateDialog = b.create();
	    updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		updateDialog.show();
	}
	

	AlertDialog updateDialog;
	/*
	 * 检查版本号，是否需要更新
	 */
	public Boolean autoUpdate(){
		needUpdate = false;
		
		try {
			if (versionCheck()) {
				int vercode = getVersionCode();
				if (newVerCode > vercode) {
					needUpdate = true;
				}
			}
		} catch (Exception e) {
		}
		return needUpdate;
	}

	private int getVersionCode() throws Exception{
		PackageInfo packageInfo = getPackageManager().getPackageInfo(
				getPackageName(), 0);
		return packageInfo.versionCode;
	}
	
	private boolean versionCheck(){
		try {
			// Called first so that a failing package lookup lands in the catch below and returns
			// false before any network call.
			getVersionCode();
            MArrayList params = new MArrayList();
			params.add("appIndentify", appId);
			Response<UpdataInfo> response = UserCenter.getUpdateInfo2(this, params);
			// A status other than 200 still returns true but leaves updateInfo and newVerCode
			// unchanged.
			if (response.status == 200){
			    updateInfo = response.result;
			    if (updateInfo!= null && updateInfo.appVersionCode != null){
			    	// An empty code becomes -1; a non-numeric one throws NumberFormatException,
			    	// which the catch below turns into false.
			    	newVerCode = updateInfo.appVersionCode.length()> 0 ? Integer.parseInt(updateInfo.appVersionCode):-1;
			    }
			}
		} catch (Exception e) {
            newVerCode = -1;
            return false;
		}
        return true;
	}
	 
	ProgressDialog pd; //进度条对话框
	
	protected void downLoadApk() {
        // The application context plus the system alert type below let the progress dialog show
        // from a service.
        pd = new ProgressDialog(getApplication()); //进度条对话框
    	pd.setTitle("正在下载更新");
    	pd.setMessage("大小："+updateInfo.fileSize);
    	// Hands the download to DownloadService and stops this service; the thread started below
    	// is not interrupted.
    	pd.setButton("后台下载",     	
    			new DialogInterface.OnClickListener(){
    		@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(UpdateServices.this,DownloadService.class);
				UpdateServices.this.startService(intent);
				dialog.dismiss();
				UpdateServices.this.stopSelf();
	    	}    		
    	});
    	pd.setCancelable(false);
    	pd.setOnCancelListener(new MyOnCancelListener() { 
    		});  
    	pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	pd.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    	pd.show();
        // The download blocks, so it runs on its own thread; the dialog is dismissed once loadFile
        // returns, on success or failure.
        new Thread() {
            public void run() {
            	loadFile(updateInfo.downloadUrl);
                pd.dismiss(); //结束掉进度条对话框
            }
        }.start();
	}
	
	/**
	 * Downloads filepath into a fixed file in the external storage root and returns it, or returns
	 * null when external storage is not mounted.
	 */
	public static File getFileFromServer(String filepath,ProgressDialog pd) throws Exception{
    	//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		URL url = new URL(filepath);
            HttpURLConnection conn =  (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小 
            pd.setMax(conn.getContentLength()/1024);
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), "开发者社区.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len ;
            int total=0;
            while((len =bis.read(buffer))!=-1){
                fos.write(buffer, 0, len);
                total+=len;
                pd.setProgress(total/1024);
                loading_process =  total*100/1024;
            }
            fos.close();
            bis.close();
            is.close();
            return file;
    	}
    	else{
    		return null;
    	}
	}

	public void loadFile(String url){
		// The name holds the target version code, so a leftover file of the same version is
		// resumed, while another version gets its own file.
		File file = new File(getExternalFilesDir(null),this.getResources().getString(R.string.app_name)+updateInfo.appVersionCode+".apk");
		long dowanloadedSize = 0L;
		if (file.exists())
			dowanloadedSize = file.length();
		
		HttpClient client = new DefaultHttpClient();
		HttpClient client_range = new DefaultHttpClient();

		// The timestamp makes each URL distinct, so an HTTP cache can't answer with a stored copy.
		HttpGet get = new HttpGet(url +"?random="+System.currentTimeMillis());
		HttpGet getRange = new HttpGet(url+"?random="+System.currentTimeMillis());
        try {
			// This separate full GET is used only to learn the total length.
			long fileSize = client_range.execute(getRange).getEntity().getContentLength();
			// A file already whole is fetched again from the start.
			if (dowanloadedSize >= fileSize)
				dowanloadedSize = 0L;
			// Asks for the rest of the file: with 400000 bytes on disk and a 1000000-byte file,
			// this sends bytes=400000-999999.
			Header header_size = new BasicHeader(
					"Range",
					"bytes=" + dowanloadedSize + "-" + (fileSize - 1));
			get.addHeader(header_size);
			HttpResponse response = client.execute(get);
			// A server that sends the whole file instead of the rest writes it from the start.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT)
				dowanloadedSize = 0L;
			InputStream is = response.getEntity().getContent();
			// setLength cuts off anything past the kept prefix, which also empties the file when
			// the download restarts from 0, and seek makes writes continue after it.
			RandomAccessFile fos = new RandomAccessFile(file , "rw");
			fos.setLength(dowanloadedSize);
			fos.seek(dowanloadedSize);
			byte buf[] = new byte[1024]; 
			int numread;
			long dowloadingSize=0;
			while((numread=is.read(buf))>0){
				 fos.write(buf, 0, numread);
				 if (handler != null){
                    Message msg = new Message();
                    dowloadingSize+=numread;
                    // Percent of the whole file, counting bytes already on disk: 400000 kept plus
                    // 100000 new out of 1000000 gives 50.
                    sendMsg(1,(int)((dowloadingSize+dowanloadedSize)*100/(fileSize)));
                    handler.sendMessage(msg);
	             }
			}
			System.out.println("fileSize:"+fileSize+"---dowanloadedSize:"+dowanloadedSize+"---dowloadingSize:"+dowloadingSize);
			is.close();
			// Code 2 makes the handler install the file.
			sendMsg(2,0);
		} catch (Exception e) {
			// Any exception during the requests or the copy is reported as code -1.
			sendMsg(-1,0);
		}
	}
	
	

	/**
	 * Codes: -1 is an error with its text in the "error" extra, 1 is progress with the percent in
	 * arg1, and 2 means finished.
	 */
	private void sendMsg(int flag,int c) {
        Message msg = new Message();
		msg.what=flag;
		msg.arg1=c;
		if (flag==-1){
			Bundle bundle = new Bundle();
			bundle.putString("error", "下载失败，请重试");
			msg.setData(bundle);
		}
		handler.sendMessage(msg);
	}
	 

	/**
	 * Created with the service on the main thread, so messages from the download thread are
	 * handled there, where the dialog and toasts can be touched.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){
				switch(msg.what){
				case -1:
                    String error = msg.getData().getString("error");
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					int rate=msg.arg1;
					pd.setProgress(rate);
					loading_process = rate;

					break;
				case 2:
					// Rebuilds the same path loadFile wrote to, from the same name parts.
					File file = new File(UpdateServices.this.getExternalFilesDir(null),UpdateServices.this.getResources().getString(R.string.app_name)+updateInfo.appVersionCode+".apk");
					installAndOpenApk(file);
					UpdateServices.this.stopSelf();
					break;
				}
			}
			super.handleMessage(msg);
		}		
	};    
	
	void installAndOpenApk(File file)
	{   
	    Intent intent = new Intent();
	    // NEW_TASK is required to start an activity from a service, and the read grant lets the
	    // installer open the content URI.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    intent.setAction(android.content.Intent.ACTION_VIEW); 
	    // The authority must match a FileProvider declared under the package name plus
	    // ".fileprovider".
	    intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
	            "application/vnd.android.package-archive");
	    startActivity(intent);
	    this.stopSelf();
	}

	/**
	 * Free external space in whole MB: 4096-byte blocks times 2560 free blocks is 10485760 bytes,
	 * or 10 MB, so true; exactly 5 MB gives false.
	 */
	private boolean hasSpeace() {
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		StatFs statFs = new StatFs(sdcard);
		long blockSize = statFs.getBlockSize();
		//获得可用块的个数
		long blocks = statFs.getAvailableBlocks();
		//计算可用空间大小（单位：MB）
		long blockSpace = blockSize*blocks/1024/1024;
		Log.d("hasSpecae ", blockSpace+"");
		if (blockSpace > 5)
			return true;
		else
			return false;
	}

	
    private NotificationManager notificationMrg;
 
   
    /**
     * Posts notification id 0 with a custom layout showing loading_process as text and as a 0-100
     * bar; posting again with id 0 replaces it.
     */
    private void displayNotificationMessage()
    {
        Intent notificationIntent1 = new Intent(this, this.getClass());
        notificationIntent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
        PendingIntent contentIntent1 = PendingIntent.getActivity(this, 0,notificationIntent1, 0);
 
        int icon = R.drawable.icon_launcher;       // icon from resources
        CharSequence tickerText = "DnwoLoadManager";              // ticker-text
        long when = System.currentTimeMillis();         // notification time
        CharSequence contentTitle = "下载提示";      // message title
 
        // initialize the Notification using the configurations above
        Notification notification = new Notification(icon, tickerText, when);
        // An ongoing notification can't be swiped away by the user.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
         
        //设置通知消息视图，包括可更新的进度条
        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.notification_version);
        contentView.setTextViewText(R.id.n_title, contentTitle);
        contentView.setTextViewText(R.id.n_text, "当前进度："+loading_process+"% ");
        contentView.setProgressBar(R.id.n_progress, 100, loading_process, false);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent1;
        notificationMrg.notify(0 , notification);  
    }

}
