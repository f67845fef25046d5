package com.norrovan.ma.yxy.qiater;

import android.content.ComponentName;

import com.norrovan.ma.yxy.qiater.service.CoreService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's BaseApplication as the device runs it: before it starts, the host makes CoreService
 * bindable, as the system does for a service declared in the manifest.
 */
public class HostApplication extends BaseApplication {

	@Override
	public void onCreate() {
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, CoreService.class),
				Robolectric.setupService(CoreService.class).onBind(null));
		super.onCreate();
	}
}
