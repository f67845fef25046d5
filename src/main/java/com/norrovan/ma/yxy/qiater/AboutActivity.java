/*
 * Shows the about screen: the app name followed by the installed version name, plus a description
 * string formatted with the app name. The left title button closes the screen with no transition
 * animation; the other overrides do nothing beyond calling their superclass.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;

public class AboutActivity extends BaseActivity {

	private TextView des, versions;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_about);

		setTitleBar(0, null, "关于", null);
		setLeftButton(false, "", R.drawable.common_btn_close);
		initView();

	}

	private void initView() {
		des = (TextView) findViewById(R.id.context);
		versions = (TextView) findViewById(R.id.versions);
		versions.setText(getString(R.string.app_name) + " " + getVersion());
		des.setText(getResources().getString(R.string.about_descripe, getResources().getString(R.string.app_name)));

	}

	/**
	 * Reads versionName from PackageManager for this package. If the lookup throws
	 * NameNotFoundException, the default "1.0.1" is returned. Appending "" turns a null
	 * versionName into the text "null".
	 */
	private String getVersion() {
		String version = "1.0.1";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
	}

	@Override
	public void refresh(Response<?> response) {
		
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		if (bar == TitleBar.LEFT) {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
