/*
 * Runs a search off the UI thread through a SearchBGAsyncInterface delegate, optionally covering
 * it with a progress dialog. onPreExecute shows the dialog, and doInBackground calls newSearch
 * with the task id on a worker thread. onPostExecute closes the dialog and calls searchSuccessful
 * only when the search returned true.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norrovan.ma.yxy.qiater.interfaces.SearchBGAsyncInterface;
import com.norrovan.ma.yxy.qiater.utils.ConstantsBase;

public class SearchBGAsync extends AsyncTask<String, Void, Boolean> {

	Context						context;
	SearchBGAsyncInterface		delegate;

	boolean						showProdialog;
	boolean						prodialogCanCanceable;
	int							taskID;

	public boolean isProdialogCanCanceable() {
		return prodialogCanCanceable;
	}

	public void setProdialogCanCanceable(boolean prodialogCanCanceable) {
		this.prodialogCanCanceable = prodialogCanCanceable;
	}

	public SearchBGAsync(Context context, SearchBGAsyncInterface delegate, boolean showProdialog, int taskID) {
		this.context = context;
		this.delegate = delegate;
		this.showProdialog = showProdialog;
		this.prodialogCanCanceable = true;
		this.taskID = taskID;
	}

	/**
	 * This overload leaves taskID at its default of 0.
	 */
	public SearchBGAsync(Context context, SearchBGAsyncInterface delegate, boolean showProdialog) {
		this.context = context;
		this.delegate = delegate;
		this.showProdialog = showProdialog;
		this.prodialogCanCanceable = true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProdialog) {
			showProgressDialog(this.context);
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return delegate.newSearch(taskID);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (showProdialog) {
			closeProgressDialog();
		}
		if (result) {
			delegate.searchSuccessful(context);
		}

	}

	public ProgressDialog progressDialog;
	public boolean isProcessing;

	public void showProgressDialog(Context context) {
		if (context != null) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
			}
			// Cancelability is read here, so setProdialogCanCanceable must be called before
			// execute to affect the dialog. Cancelling the dialog does not cancel the task, and
			// onPostExecute still runs.
			progressDialog.setCancelable(prodialogCanCanceable);
			progressDialog.setTitle(ConstantsBase.PROGRASS_TITLE);
			progressDialog.setMessage(ConstantsBase.PROGRASS_CONTANT);
			isProcessing = true;
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// isProcessing is cleared only if the dialog was still showing, and exceptions from
			// cancel are swallowed.
			isProcessing = false;
			
			try {
				progressDialog.cancel();
			} catch (Exception e) {
			}
		}
	}

}
