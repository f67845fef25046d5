/*
 * Shows a list of people, each row with an avatar, a name, a follow toggle and a count of common
 * friends. Tapping the avatar hands the person's id to Utils_PersonInfo.RequestMainPersonInfo.
 * Tapping the toggle posts a follow or unfollow request through TwitterRestClient, and when the
 * reply's data flag is true the row's FansInfo gets the opposite follow state and every row
 * redraws. The list comes from the caller and is kept by reference, and setInfos swaps it for a
 * new one.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.FansInfo;
import com.norrovan.ma.yxy.qiater.models.FollowDto;
import com.norrovan.ma.yxy.qiater.utils.AnimateFirstDisplayListener;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类似的人(人脉列表)
 */
public class GridPersonAdapter extends BaseAdapter {

	private Context context;
	private List<FansInfo> data;
	/**
	 * One ImageLoader instance is obtained from ImageLoader.getInstance() and used for every
	 * avatar this adapter loads.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public GridPersonAdapter(Context context, List<FansInfo> data) {

		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {

		// The list must not be null, because the count is read straight from it.
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		// A position past the end returns null instead of throwing, but a negative position still
		// goes to data.get.
		return position < getCount() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The row layout is inflated only when there is no recycled view, and the holder is kept
		// in the view's tag so later binds skip findViewById.
		if(convertView==null){

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_personlist, null);
			holder.author_head = (CircularImage)convertView.findViewById(R.id.author_head);
			holder.tv_authorname = (TextView)convertView.findViewById(R.id.tv_authorname);
			holder.control = (TextView)convertView.findViewById(R.id.control);
			holder.friends = (TextView)convertView.findViewById(R.id.tv_friends);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final FansInfo fans = data.get(position);

		holder.author_head.setTag(fans.avatar);
		imageLoader.displayImage(fans.avatar, holder.author_head, Utils.default_person_icon_options, new AnimateFirstDisplayListener());
		// A new listener is attached on every bind so that it captures this row's fans; a recycled
		// view would otherwise open the person it showed before.
		holder.author_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils_PersonInfo.RequestMainPersonInfo(context, fans.id);
			}
		});
		holder.tv_authorname.setText(fans.name);
		// The tag holds the follow state as a Boolean, but the click handler reads fans.isfollow
		// and not this tag.
		holder.control.setTag(fans.isfollow);
		//true:已关注，false:未关注
		if(fans.isfollow){
			holder.control.setText("已关注");
			holder.control.setTextColor(context.getResources().getColor(R.color.gray));
			holder.control.setBackgroundResource(R.drawable.bg_attention);
		}else{
			holder.control.setText("关注");
			holder.control.setTextColor(context.getResources().getColor(R.color.btn_text_color));
			holder.control.setBackgroundResource(R.drawable.bg_unattention);
		}
		holder.control.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A followed person (isfollow true) sends the unfollow request, and an unfollowed
				// one sends the follow request.
				if(fans.isfollow){
					request(true, fans.id, position);
				}else{
					request(false, fans.id, position);
				}
			}
		});
		holder.friends.setVisibility(View.VISIBLE);
		// The count is placed into the recomment_friments string resource as its format argument.
		holder.friends.setText(context.getResources().getString(R.string.recomment_friments,fans.commonFriendsNum));
		return convertView;
	}

	public void setInfos(List<FansInfo> data) {

		this.data = data;
		// The list is replaced by reference and all rows redraw from it.
		notifyDataSetChanged();
	}

	class ViewHolder {
		CircularImage author_head;// 图片
		TextView tv_authorname,control,friends;
	}

	/**
	 * 取消关注、关注
	 * @param isfollow 是否已关注
	 * @param id 用户id
	 * @param position item位置
	 */
	protected void request(final boolean isfollow, String id, final int position){

		final FansInfo item = data.get(position);
		String URL;
		// isfollow is the state before the click: true selects the unfollowuser endpoint and false
		// selects followuser.
		if(isfollow) {
			URL = API.unfollowuser;
		}else{
			URL = API.followuser;
		}
		try {

			RequestParams requestParams = new RequestParams();
			// requestParams goes through Utils.getRequestParams first, then refid is added with
			// the target user's id.
			Utils.getRequestParams(requestParams);
			requestParams.put("refid", id);
			TwitterRestClient.post(URL, requestParams, new MyResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					// The follow state is flipped only when the parsed data flag is true. For
					// example, an item with isfollow false sends followuser, the reply sets data
					// true, isfollow becomes true and the row redraws as "已关注".
					FollowDto followDto = FollowDto.get(FollowDto.class, content);
					// The item was taken when the request was sent, so a list replaced by
					// setInfos before the reply does not change which person is updated.
					if (followDto.data) {
						if(isfollow) {
							item.isfollow = false;
						}else{
							item.isfollow = true;
						}
						notifyDataSetChanged();
					}
				}

				// On failure the item is not changed, so the row keeps its old label.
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
}
