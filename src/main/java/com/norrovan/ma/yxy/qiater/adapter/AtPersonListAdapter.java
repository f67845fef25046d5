/*
 * Shows a list of people in a list view, with each person's avatar and name, and opens that
 * person's profile when the avatar is tapped. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag. The protected request method posts a follow or unfollow call.
 * When the reply's data flag is true, it flips the chosen person's isfollow and redraws the list.
 * setInfos replaces the whole list and refreshes.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.FollowDto;
import com.norrovan.ma.yxy.qiater.models.Introduce;
import com.norrovan.ma.yxy.qiater.utils.AnimateFirstDisplayListener;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AtPersonListAdapter extends BaseAdapter { 
	private List<Introduce> data;
	private SharedPreferences sp;
	private Context context;
	private ImageLoader imageLoader;
	public AtPersonListAdapter(Context context, List<Introduce> data, ImageLoader imageLoader) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
		sp = context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing, but a negative position
		// still reaches data.get.
		return position < getCount() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child views are cached in a ViewHolder tag; reused rows then skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_atpersonlist, null);
			holder.author_head = (CircularImage) convertView.findViewById(R.id.author_head);
			holder.tv_authorname = (TextView) convertView.findViewById(R.id.tv_authorname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Introduce introduce = data.get(position);
		
		// 个人头像
		holder.author_head.setTag(introduce.avatar);
		// Each bind starts a new image load into the possibly recycled avatar view, so the image
		// always matches the person bound at this position.
		imageLoader.displayImage(introduce.avatar, holder.author_head, Utils.default_person_icon_options, new AnimateFirstDisplayListener());
		// A new listener is set on every bind and captures this position's introduce, so a
		// recycled row opens the profile of the person it now shows, not the one it was first
		// built for.
		holder.author_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils_PersonInfo.RequestMainPersonInfo(context, introduce.id);
			}
		});
		// 个人名字
		holder.tv_authorname.setText(introduce.name);
		
		return convertView;
	}
	
	class ViewHolder {
		CircularImage author_head;
		TextView tv_authorname;
	}

	/**
	 * @Description 关注或取消关注
	 */
	protected void request(final boolean isfollow, String id, final int position) {
		String URL;
		// isfollow is the current state: true means already followed, so the unfollow endpoint is
		// used. For example, isfollow=true posts to API.unfollowuser and, on success, sets
		// item.isfollow to false.
		if (isfollow) {
			URL = API.unfollowuser;
		} else {
			URL = API.followuser;
		}
		try {
			RequestParams requestParams = new RequestParams();
			Utils.getRequestParams(requestParams);
			requestParams.put("refid", id);
			// An invalid position makes data.get throw here, before any request is posted; the
			// catch below swallows it.
			final Introduce item = data.get(position);
			TwitterRestClient.post(URL, requestParams, new MyResponseHandler() {
				public void onStart() {
					super.onStart();
				}

				public void onSuccess(String content) {
					super.onSuccess(content);
					
					FollowDto followDto = FollowDto.get(FollowDto.class, content);
					
					// Only a true data flag in the reply changes the item; a false flag leaves its
					// follow state as it was.
					if(followDto.data){
						if (isfollow) {
							// item is taken when the request is made, so a list swapped by setInfos
							// first does not change which person is updated.
							item.isfollow = false;
						} else {
							item.isfollow = true;
						}
						// This redraws the visible rows so the changed follow state can show.
						notifyDataSetChanged();
					}
				}

				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}

				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e) {

		}
	}
	/**
	 * @Description 从外部传入数据
	 */
	public void setInfos(List<Introduce> data) {
		// The given list is kept by reference and replaces the old one; rows are rebuilt from it
		// at once.
		this.data = data;
		notifyDataSetChanged();
	}
	
	
}
