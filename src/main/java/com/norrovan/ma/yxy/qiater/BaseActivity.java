/*
 * Base screen with a title bar. setView wraps a layout under a shared title bar and sends every
 * title-bar click through onClick to the subclass's handleTitleBarEvent. Each instance registers
 * itself with the application in onCreate and unregisters in onDestroy, and it re-reads the skin
 * index from preferences on create and resume. put hands a Task to the application's background
 * service and can show the wait dialog first; results come back through refresh.
 */
package com.norrovan.ma.yxy.qiater;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.log.Logger;
import com.norrovan.ma.yxy.qiater.net.MArrayList;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.service.Task;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 * 所有带标题栏的界面的基类：标题栏、后台任务与等待框
 */
public abstract class BaseActivity extends FragmentActivity implements OnClickListener, Serializable {

	private static final long serialVersionUID = 1L;

	/** 后台任务的等待框id，任务结束时由AsyncThread移除 */
	public static final int DIALOG_WAIT = 1000;

	/**
	 * These fields are transient because the class is Serializable; views, the application and the
	 * loader are skipped when an instance is serialized.
	 */
	protected transient BaseApplication application;
	protected transient ImageLoader imageLoader = ImageLoader.getInstance();
	protected transient Logger logger = Logger.getLogger(getClass());

	/** 当前皮肤的序号(0绿色，1天空)，每次onResume时读取 */
	protected int skin_index;

	private transient View titleView;
	private transient TextView titleText;
	private transient TextView titleText2;
	private transient Button leftButton;
	private transient TextView leftName;
	private transient Button rightButton;
	private transient TvInfoClickListener tvInfoClickListener;

	/**
	 * 标题文字的点击，参数为标题的TextView
	 */
	public interface TvInfoClickListener {
		public void onTvInfoClickListener(TextView tv);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (BaseApplication) getApplication();
		// Paired with removeActivity in onDestroy, so the application's list holds only screens
		// that have not been destroyed.
		application.addActivity(this);
		skin_index = readSkinIndex();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume so a skin change made on another screen takes effect when the
		// user comes back here.
		skin_index = readSkinIndex();
	}

	private int readSkinIndex() {
		return getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE).getInt(Constants.SKIN_INDEX, 0);
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 在标题栏下方显示layoutId的内容
	 */
	public void setView(int layoutId) {
		// Must run before any title-bar setter or getter, because the title view fields stay null
		// until the lookups below fill them.
		setContentView(R.layout.activity_base);
		ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
		LayoutInflater.from(this).inflate(layoutId, content, true);
		titleView = findViewById(R.id.base_title);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText2 = (TextView) findViewById(R.id.title_text2);
		leftButton = (Button) findViewById(R.id.title_left);
		leftName = (TextView) findViewById(R.id.title_left_name);
		rightButton = (Button) findViewById(R.id.title_right);
		// All five title views share this activity's onClick, which tells them apart by identity.
		titleText.setOnClickListener(this);
		titleText2.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		leftName.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * @param visibility 标题栏是否可见
	 * @param left 左侧按钮文字，null不变
	 * @param title 标题
	 * @param text2 标题旁的第二段文字，null时隐藏
	 */
	public void setTitleBar(int visibility, String left, String title, String text2) {
		titleView.setVisibility(visibility);
		if (left != null) {
			leftButton.setText(left);
		}
		titleText.setText(title);
		// A null text2 hides the second title; setting the null text afterwards just leaves the
		// hidden view empty.
		titleText2.setVisibility(text2 == null ? View.GONE : View.VISIBLE);
		titleText2.setText(text2);
	}

	public void setLeftButton(boolean showText, String text, int backgroundId) {
		// With showText false the text is cleared, so only the background drawable shows on the
		// button.
		leftButton.setText(showText ? text : "");
		leftButton.setBackgroundResource(backgroundId);
		leftButton.setVisibility(View.VISIBLE);
	}

	public void setLeftButtonVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setRightButton(boolean showText, String text, int backgroundId) {
		rightButton.setText(showText ? text : "");
		rightButton.setBackgroundResource(backgroundId);
		rightButton.setVisibility(View.VISIBLE);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public View getTitleView() {
		return titleView;
	}

	public TextView getTitleTextView() {
		return titleText;
	}

	public Button getLeftButton() {
		return leftButton;
	}

	/**
	 * 左侧按钮旁的文字(如"取消")，默认隐藏
	 */
	public TextView getLefName() {
		return leftName;
	}

	/**
	 * 点击标题文字时除handleTitleBarEvent(TEXT)外还通知listener
	 */
	public void setTvInfoClickListener(TvInfoClickListener listener) {
		this.tvInfoClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The text beside the left button counts as a left-button click.
		if (v == leftButton || v == leftName) {
			handleTitleBarEvent(TitleBar.LEFT);
		} else if (v == titleText) {
			// The optional listener is told first, then the subclass handles the same click as
			// TEXT.
			if (tvInfoClickListener != null) {
				tvInfoClickListener.onTvInfoClickListener(titleText);
			}
			handleTitleBarEvent(TitleBar.TEXT);
		} else if (v == rightButton) {
			handleTitleBarEvent(TitleBar.RIGHT);
		} else if (v == titleText2) {
			handleTitleBarEvent(TitleBar.TEXT2);
		}
	}

	/**
	 * 把任务交给后台服务，结果回到refresh
	 */
	@SuppressWarnings("deprecation")
	public void put(int taskId, MArrayList params, boolean showDialog) {
		if (showDialog) {
			// On the first showDialog for this id, Android builds the dialog through
			// onCreateDialog and reuses it afterwards.
			showDialog(DIALOG_WAIT);
		}
		// The Task carries this activity, so the result can be delivered to its refresh.
		application.putTask(new Task(taskId, this, params));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_WAIT) {
			return new MyProgressDialog(this, R.style.CustomProgressDialog, getString(R.string.loading));
		}
		return super.onCreateDialog(id);
	}

	/** 后台任务的结果 */
	public abstract void refresh(Response<?> response);

	/** 标题栏的点击 */
	protected abstract void handleTitleBarEvent(TitleBar bar);
}
