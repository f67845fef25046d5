/*
 * Shows poll results as a vertical stack of rows, one per option of a DynamicDto. update discards
 * the current rows and inflates a fresh row per option. Each row holds its number and text, an
 * optional image, the vote count, and a progress bar plus label for its percentage. The inflater
 * and the shared ImageLoader instance are captured once at construction.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.OptionsDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class PollResultView extends LinearLayout {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public PollResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PollResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PollResultView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		// Padding values here are raw pixels: 15 on the left and bottom.
		setPadding(15, 0, 0, 15);
		imageLoader = ImageLoader.getInstance();
	}

	public void update(DynamicDto dynamic) {
		// Null input leaves whatever rows are already shown untouched.
		if (dynamic != null && dynamic.options != null) {
			removeAllViews();
			List<OptionsDto> options = dynamic.options;

			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < options.size(); i++) {
				OptionsDto dto = options.get(i);
				View con = inflater.inflate(R.layout.vote_result_item, null);
				ImageView icon = (ImageView) con.findViewById(R.id.vote_icon);
				EmojiconTextView text = (EmojiconTextView) con.findViewById(R.id.vote_text);
				TextView count = (TextView) con.findViewById(R.id.vote_count);
				ProgressBar pb = (ProgressBar) con.findViewById(R.id.vote_pb);
				TextView percent = (TextView) con.findViewById(R.id.vote_percent);

				int resId = R.drawable.pbdrawable;
				// Bar colors cycle through five drawables, so the sixth option (i = 5) reuses the
				// first; the default branch cannot be reached because i is never negative.
				switch (i % 5) {
				case 0:
					resId = R.drawable.pbdrawable;
					break;
				case 1:
					resId = R.drawable.pbdrawable1;
					break;
				case 2:
					resId = R.drawable.pbdrawable2;
					break;
				case 3:
					resId = R.drawable.pbdrawable3;
					break;
				case 4:
					resId = R.drawable.pbdrawable4;
					break;
				default:
					break;
				}
				pb.setProgressDrawable(getResources().getDrawable(resId));
				pb.setMax(100);
				int currentProgress = 0;
				try {
					// The percent string is parsed and truncated toward zero, so "66.7" gives a
					// bar at 66 of 100. A string that fails to parse leaves the bar at 0, while
					// the label still shows the raw text.
					currentProgress = (int) Float.parseFloat(dto.percent);
				} catch (Exception e) {
				}
				pb.setProgress(currentProgress);
				if(dynamic.type == 0){//文本
					icon.setVisibility(View.GONE);
				}else{//图片
					imageLoader.displayImage(dto.imgurl_small, icon, Utils.default_person_icon_options, null);
					icon.setVisibility(View.VISIBLE);
				}
				percent.setText(dto.percent + "%");
				text.setText((i+1)+"." + dto.text);

				count.setText(dto.num + "人");
				addView(con, params);
			}
		}
	}
}
