/*
 * Three-action panel. initViews inflates a layout into this RelativeLayout and wires a recommend
 * row, a reply button and a cancel button to the shared LoginOrRegisterView.OnItemSelectListener.
 * The setters only change label text; callers tell the actions apart by the index passed to
 * onItemSelect. With no listener set, taps do nothing.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

public class RecommendDialogView extends RelativeLayout {

	private Context context;

	public RecommendDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public RecommendDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RecommendDialogView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	private LoginOrRegisterView.OnItemSelectListener listener;

	public void setOnItemSelectListener(LoginOrRegisterView.OnItemSelectListener listener) {
		this.listener = listener;
	}

	private TextView		tv_recomend;
	private TextView		tv_desc;
	private RelativeLayout	rlt_recommend;
	private TextView		reply;
	private TextView		cancle;

	public void setrecomendText(String text) {
		tv_recomend.setText(text);
	}

	public void setrecomendText(int textRes) {
		tv_recomend.setText(textRes);
	}

	/**
	 * Returns the tv_desc view, not tv_recomend, so callers fill or style the description line
	 * through it. The recommend label itself is set with setrecomendText.
	 */
	public TextView getRecomendView() {
		return tv_desc;
	}

	public void setReplyText(String text) {
		reply.setText(text);
	}

	public void setReplyText(int textRes) {
		reply.setText(textRes);
	}

	public void setCancleText(String text) {
		cancle.setText(text);
	}

	public void setCancleText(int textRes) {
		cancle.setText(textRes);
	}

	private void initViews(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.recommend_dialog, this);
		tv_recomend = (TextView) v.findViewById(R.id.tv_recomend);
		tv_desc = (TextView) v.findViewById(R.id.tv_desc);
		rlt_recommend = (RelativeLayout) v.findViewById(R.id.rlt_recommend);
		// The whole rlt_recommend container is the tap target for index 0; reply sends 1 and
		// cancle sends 2.
		rlt_recommend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exceptions from the listener are caught and printed so they do not escape the
				// click handler; the same pattern guards the other two buttons.
				try {
					if (listener != null) {
						listener.onItemSelect(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		reply = (TextView) v.findViewById(R.id.reply);
		reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (listener != null) {
						listener.onItemSelect(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (listener != null) {
						listener.onItemSelect(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
