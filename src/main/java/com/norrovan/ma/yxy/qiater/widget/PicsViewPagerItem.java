/*
 * One page of a picture pager. It loads the image at a given index of a URL list through Universal
 * Image Loader and marks GIFs. On tap it opens ImagePagerActivity with the whole list and the
 * index, so the viewer can start at the same picture.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.ImagePagerActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PicsViewPagerItem extends RelativeLayout {
	private Context context;
	private ImageView	iv_img;
	private TextView	tv_gif_mark;
	
	public PicsViewPagerItem(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	public PicsViewPagerItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(context);
	}

	public PicsViewPagerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}
	private void initViews(Context context ){
		LayoutInflater.from(context).inflate(R.layout.viewpager_pics_adapter_item, this);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_gif_mark = (TextView)findViewById(R.id.tv_gif_mark);
		// CENTER draws the image at its own size, centered, without scaling it up or down.
		iv_img.setScaleType(ImageView.ScaleType.CENTER);
	}
	public void setData(final int position,ImageLoader imageLoader,final List<String> picurls,final List<Integer> picSizes,final DynamicDto dynamicDto){
		// This is a substring match, so any URL containing .gif anywhere, such as one with a query
		// string after it, shows the marker.
		if(picurls.get(position).contains(".gif"))//是否显示GIF图片的标识
			tv_gif_mark.setVisibility(View.VISIBLE);
		else
			tv_gif_mark.setVisibility(View.GONE);
		imageLoader.displayImage(picurls.get(position), iv_img, Utils.getOptions(R.drawable.load_imgbg_dynamic));
		// Each call replaces the previous listener, so a reused page opens the data from its
		// latest setData.
		iv_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				// The casts need the caller to pass ArrayList instances; any other List type
				// throws ClassCastException only when the image is tapped.
				intent.putStringArrayListExtra("PICURLS",(ArrayList<String>) picurls);
				intent.putIntegerArrayListExtra("PICSIZES",(ArrayList<Integer>)picSizes);
				intent.putExtra("ID", dynamicDto.id);
				intent.putExtra("position",position);
				intent.putExtra("REPLYCOUNT", dynamicDto.replies_count);
				context.startActivity(intent);
			}
		});
	}
}
