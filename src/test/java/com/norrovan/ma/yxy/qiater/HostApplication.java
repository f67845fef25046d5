package com.norrovan.ma.yxy.qiater;

import android.content.ComponentName;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.service.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's BaseApplication as the device runs it: before it starts, the host makes CoreService
 * bindable, as the system does for a service declared in the manifest. A test ends only once
 * the app's HTTP requests are answered and their answers handled on the main looper, so that
 * no late answer reaches the next test.
 */
public class HostApplication extends BaseApplication implements TestLifecycleApplication {

	/** TwitterRestClient's requests that have started and not yet ended. */
	private static final AtomicInteger requestsOut = new AtomicInteger();

	/** The thread pool of the app's HTTP client, counting its requests. */
	private static final ThreadPoolExecutor requests = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
			TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
		@Override
		public void execute(Runnable request) {
			// Counted before the handoff, so the count is never 0 while a request is accepted but
			// not yet running.
			requestsOut.incrementAndGet();
			super.execute(request);
		}

		@Override
		protected void afterExecute(Runnable request, Throwable failure) {
			// afterExecute runs even when the request threw, so a failed request still leaves the
			// count.
			requestsOut.decrementAndGet();
		}
	};

	@Override
	public void onCreate() {
		// This must come before super.onCreate, so CoreService is already bindable when the app
		// starts.
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, CoreService.class),
				Robolectric.setupService(CoreService.class).onBind(null));
		try {
			// A static field, hence get(null). The name must match TwitterRestClient's field.
			Field client = TwitterRestClient.class.getDeclaredField("client");
			client.setAccessible(true);
			((AsyncHttpClient) client.get(null)).setThreadPool(requests);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The pool is swapped in before the app runs, so every request the app makes is counted.
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			AppHost.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Both must hold: no request in flight and nothing left queued on the main
					// looper.
					return requestsOut.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
