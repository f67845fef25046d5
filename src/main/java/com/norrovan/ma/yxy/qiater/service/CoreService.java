/*
 * Long-lived service that accepts Task objects through its ICoreService binder and runs each one
 * in its own AsyncThread, with the service as context.
 */
package com.norrovan.ma.yxy.qiater.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.norrovan.ma.yxy.qiater.BaseActivity;

import java.util.ArrayList;

/**
 * 核心service
 *
 */
public class CoreService extends Service {
    /**
     * activity集合
     */
    ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();

    private MyBinder myBinder = new MyBinder();


    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * 添加任务
     * @param task 任务对象
     */
    public synchronized void put(Task task) {
        //将异步任务添加
        AsyncThread command = new AsyncThread(this);
        // A new AsyncThread is needed per call because an AsyncTask instance can run only once.
        // Results go straight to the task's activity, not back through the service.
        command.execute(task);
    }

    final private ICoreService.Stub binder = new ICoreService.Stub() {

        public void put(Task task) throws RemoteException {
            CoreService.this.put(task);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    public class MyBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }
}
