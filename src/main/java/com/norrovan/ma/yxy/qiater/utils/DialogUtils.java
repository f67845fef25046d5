/*
 * Builds and shows the app's common dialogs. The two confirm dialogs share showTwoButtonDialog and
 * differ only in which side calls onPositive. Both close themselves after a tap. The copy dialog
 * leaves closing to its listener, and the progress dialog is returned without being shown.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.widget.CopyDialogView;
import com.norrovan.ma.yxy.qiater.widget.LoginOrRegisterView;
import com.norrovan.ma.yxy.qiater.widget.OkOrCancelDialogView;

/**
 * 常用对话框：确认框、复制框、等待框
 */
public class DialogUtils {

	/**
	 * 等待框(未显示)，文字由调用者setMsg后show
	 */
	public static MyProgressDialog getHintProgressDialog(Context context) {
		// The loading string is only the starting message.
		return new MyProgressDialog(context, R.style.CustomProgressDialog, context.getString(R.string.loading));
	}

	/**
	 * 显示一个确认框：左边按钮ok(回调onPositive)，右边按钮cancel(回调onNegative)，点按钮后关闭
	 */
	public static MaterialDialog getOkOrCancelDialog(Context context, String content, String ok, String cancel,
			MaterialDialog.ButtonCallback callback) {
		// The ok text goes on the left, which is the positive side.
		return showTwoButtonDialog(context, content, ok, true, cancel, callback);
	}

	/**
	 * 显示一个确认框：左边按钮cancel(回调onNegative)，右边按钮ok(回调onPositive)，点按钮后关闭
	 */
	public static MaterialDialog getCancelOrOkDialog(Context context, String content, String cancel, String ok,
			MaterialDialog.ButtonCallback callback) {
		// The same dialog with the sides swapped: cancel is on the left, and ok on the right still
		// calls onPositive.
		return showTwoButtonDialog(context, content, cancel, false, ok, callback);
	}

	/**
	 * @param leftIsPositive 左边按钮是否为确定
	 */
	private static MaterialDialog showTwoButtonDialog(Context context, String content, String leftText,
			final boolean leftIsPositive, String rightText, final MaterialDialog.ButtonCallback callback) {
		OkOrCancelDialogView view = new OkOrCancelDialogView(context);
		view.setTitle("");
		view.setMessage(content);
		view.setLeftText(leftText);
		view.setRightText(rightText);
		// The custom view is not wrapped in a scroll view.
		final MaterialDialog dialog = new MaterialDialog.Builder(context).customView(view, false).build();
		view.setOnItemSelectListener(new LoginOrRegisterView.OnItemSelectListener() {
			@Override
			public void onItemSelect(int position) {
				// 0左边，1右边
				boolean positive = (position == 0) == leftIsPositive;
				try {
					if (callback != null) {
						if (positive) {
							callback.onPositive(dialog);
						} else {
							callback.onNegative(dialog);
						}
					}
				} finally {
					// This runs in finally, so the dialog closes even if the callback throws. The
					// isShowing check skips a dialog the callback already dismissed.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		// Touching outside closes the dialog without calling either callback.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示复制框：copy一项回调0，cancel一项回调1；关闭由listener决定
	 */
	public static Dialog getCopyDialog(Context context, String copy, String cancel,
			LoginOrRegisterView.OnItemSelectListener listener) {
		CopyDialogView view = new CopyDialogView(context);
		view.setCopyText(copy);
		view.setCancleText(cancel);
		view.setOnItemSelectListener(listener);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// Nothing here dismisses the dialog on a tap, so the listener must keep the returned
		// dialog to close it.
		dialog.show();
		return dialog;
	}
}
