/*
 * Background task whose result is a String. onPostExecute does nothing by default, and
 * executeProxy runs the task on the shared thread-pool executor instead of the default serial one.
 */
package com.norrovan.ma.yxy.qiater;

import android.os.AsyncTask;

/**
 * 返回字符串结果的后台任务。子类实现doInBackground，在onPostExecute里拿到结果。
 * executeProxy在线程池上执行，不会排在其它串行任务的后面。
 *
 * @param <Params> 传给doInBackground的参数类型
 */
public abstract class MyAsyncTask<Params> extends AsyncTask<Params, Void, String> {

	@Override
	protected abstract String doInBackground(Params... params);

	@Override
	protected void onPostExecute(String result) {
	}

	/**
	 * 在AsyncTask.THREAD_POOL_EXECUTOR上启动任务
	 */
	public final AsyncTask<Params, Void, String> executeProxy(Params... params) {
		// executeOnExecutor is final in AsyncTask, and starting the same task twice throws
		// IllegalStateException.
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
