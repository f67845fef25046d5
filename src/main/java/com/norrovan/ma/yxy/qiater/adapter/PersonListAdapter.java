/*
 * Lists people with an avatar, a name and a follow toggle. Each row loads the avatar through the
 * shared ImageLoader and fades it in the first time a URL is shown. Tapping the avatar calls
 * Utils_PersonInfo.RequestMainPersonInfo, and tapping the toggle posts a follow or unfollow
 * request through request. The toggle is hidden on the row whose _id matches the PERSON_ID saved
 * in the PERSON_FILE preferences. When a reply succeeds, the row's isfollow flag flips and the
 * list redraws, which relabels the toggle.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.FollowDto;
import com.norrovan.ma.yxy.qiater.models.Introduce;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PersonListAdapter extends BaseAdapter {

	private Context context;
	private List<Introduce> data;
	private ImageLoader imageLoader;
	/**
	 * Opened once in the constructor and read on every bind to find the signed-in person's id.
	 */
	private SharedPreferences sp;

	public PersonListAdapter(Context context, List<Introduce> data, ImageLoader imageLoader) {
		this.context = context;
		this.data = data;
		this.imageLoader=imageLoader;
		sp=context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Only positions past the end are guarded and give null; positions inside the list return
		// the live Introduce object.
		return position < getCount() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_personlist, null);
			holder.author_head = (CircularImage) convertView.findViewById(R.id.author_head);
			holder.tv_authorname = (TextView) convertView.findViewById(R.id.tv_authorname);
			holder.control=(TextView)convertView.findViewById(R.id.control);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Introduce introduce = data.get(position);
		//加载头像
		holder.author_head.setTag(introduce.avatar);
		imageLoader.displayImage(introduce.avatar, holder.author_head, Utils.default_person_icon_options, new AnimateFirstDisplayListener());
		//头像点击进入个人资料主页器
		holder.author_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils_PersonInfo.RequestMainPersonInfo(context, introduce._id);
			}
		});
		//设置昵称
		holder.tv_authorname.setText(introduce.name);

		holder.control.setTag(introduce.isFollow);
		// The label, color and background are set from isfollow on every bind, so once a reply
		// flips the flag, notifyDataSetChanged is what updates the button.
		if (introduce.isfollow){
			holder.control.setText("已关注");
			holder.control.setTextColor(context.getResources().getColor(R.color.gray));
			holder.control.setBackgroundResource(R.drawable.bg_attention);
		}else{
			holder.control.setText("关注");
			holder.control.setTextColor(context.getResources().getColor(R.color.btn_text_color));
			holder.control.setBackgroundResource(R.drawable.bg_unattention);
		}
		// Checked on every bind, so the person's own row shows the toggle as GONE, and a recycled
		// row gets VISIBLE back for everyone else.
		if(sp.getString(Constants.PERSON_ID, "").equals(introduce._id)){
			holder.control.setVisibility(View.GONE);
		}else{
			holder.control.setVisibility(View.VISIBLE);
		}

		holder.control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current state: true means the person is already followed, so the call
				// will unfollow.
				if (introduce.isfollow) {
					request(true, introduce._id, position);
				}
				else {
					request(false, introduce._id, position);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		CircularImage author_head; //头像
		TextView tv_authorname, control;
	}

	/**
	 * Picks unfollowuser when isfollow is true and followuser otherwise, and sends the person id
	 * as refid along with whatever Utils.getRequestParams adds.
	 */
	protected void request(boolean isfollow, String id, final int position) {
		String URL;
		if (isfollow) {
			URL = API.unfollowuser;
		}
		else {
			URL = API.followuser;
		}
		try {
			RequestParams requestParams = new RequestParams();
			Utils.getRequestParams(requestParams);
			requestParams.put("refid", id);
			// Read before posting; a position that is no longer in range throws here, the catch
			// below drops it, and no request is sent.
			final Introduce item = data.get(position);
			TwitterRestClient.post(URL, requestParams,
					new MyResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							FollowDto followDto = FollowDto.get(FollowDto.class, content);
							// Only a reply whose data field is true changes the flag; any other
							// reply, and any failure, leaves the button as it was.
							if (followDto.data) {
								// item is the row at tap time, also if the list is replaced before
								// the reply arrives.
								if (isfollow)
									item.isfollow = false;
								else
									item.isfollow = true;
								notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	public void setInfos(List<Introduce> data){
		this.data=data;
		notifyDataSetChanged();
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and never cleared, so it is shared by all listener instances and each URL fades
		 * in only once while the class stays loaded; the synchronized wrapper makes each contains
		 * and add call synchronized on its own.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves nothing to animate; the view passed in is taken to be an
			// ImageView.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the already-set bitmap in over 500 ms, then records the URL so later
					// displays show it without the fade.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
