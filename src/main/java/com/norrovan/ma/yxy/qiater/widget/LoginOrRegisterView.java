/*
 * Shows a single-column menu of three rows: login, register and cancel. A tap first passes the row
 * index to the listener. Rows 0 and 1 then start JoinActivity with a "switch" extra and "reply"
 * set to true. For row 0, "switch" is chosen from saved preferences: 0 for third-party login or
 * when no account is saved, 2 when an account is saved. Row 1 always sends 1, and row 2 only
 * notifies.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;

import java.util.ArrayList;

public class LoginOrRegisterView extends RelativeLayout {
	private GridView shareGrid;

	private ArrayAdapter<String> svia;
	private OnItemSelectListener listener;
	private ArrayList<String> datas = new ArrayList<String>();
	private Context context;

	public LoginOrRegisterView(Context context) {
		super(context);
		this.context=context;
		// getData must run before initViews so the adapter receives the three labels. The
		// attribute constructors skip it, so their grid shows no rows.
		getData();
		initViews(context);
	}

	public LoginOrRegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LoginOrRegisterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}
	private void getData() {
		datas.add("去登录");
		datas.add("去注册");
		datas.add("取消");
	}

	private void initViews(Context context) {

		View v = LayoutInflater.from(context).inflate(
				R.layout.login_or_register, this);
		shareGrid = (GridView) v.findViewById(R.id.gridview);
		// One column makes the grid behave as a vertical list; the transparent selector hides the
		// press highlight.
		shareGrid.setNumColumns(1);
		shareGrid.setGravity(Gravity.CENTER);
		shareGrid.setVerticalSpacing(2);
		shareGrid.setHorizontalSpacing(2);
		shareGrid.setClipChildren(true);
		shareGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				switch (position) {
				case 0:
					try {
						if (listener != null) {
							listener.onItemSelect(position);
						}
						// context here is initViews' parameter, so it is non-null under every
						// constructor even though the field is set by only one.
						Intent intent = new Intent(context,JoinActivity.class);
						try {
							SharedPreferences sp = context.getSharedPreferences(
									Constants.THIRD_LOGION, 0);
							boolean isThird = sp.getBoolean(Constants.ISTHIRD, false);
							// Either the stored flag or the static Constants.isThirdPlatform sends
							// the user to mode 0.
							if (isThird ||Constants.isThirdPlatform) {
								intent.putExtra("switch", 0);
							} else {
								SharedPreferences sp1 = context.getSharedPreferences(
										Constants.GENERAL_FILE, 0);
								String account = sp1.getString(Constants.LOGIN_EMAIL_MOBILE, "");
								if (TextUtils.isEmpty(account)) {
									// Falls back to the saved mobile. For example, an empty login
									// value with a saved mobile still yields switch 2.
									account = sp1.getString(Constants.MOBILE, "");
								}
								if (TextUtils.isEmpty(account)) {
									intent.putExtra("switch", 0);
								} else {
									intent.putExtra("switch", 2);
								}
							}
						} catch (Exception e) {
							// A preferences failure defaults to mode 0, so the activity still
							// starts.
							Utils.print(e);
							intent.putExtra("switch", 0);
						}
						intent.putExtra("reply", true);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						if (listener != null) {
							listener.onItemSelect(position);
						}
						Intent intent1 = new Intent(context,JoinActivity.class);
						intent1.putExtra("switch", 1);
						intent1.putExtra("reply", true);
						context.startActivity(intent1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						if (listener != null) {
							listener.onItemSelect(position);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});

		svia = new ArrayAdapter<String>(context, R.layout.one_text_item,
				R.id.text, datas);
		shareGrid.setAdapter(svia);
	}
	private void gotoLogin() {
	}

	/**
	 * Shared with Login4DeviceNoDialogView; position is the tapped row or button index.
	 */
	public interface OnItemSelectListener {
		public void onItemSelect(int position);
	}
}
