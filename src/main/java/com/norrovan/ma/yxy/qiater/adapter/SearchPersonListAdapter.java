/*
 * Lists people found by a search, each with a round avatar, a name and a follow button. Tapping
 * the avatar opens that person's profile through Utils_PersonInfo. Tapping the button posts follow
 * or unfollow through request; on a successful reply the row's Introduce flips isfollow and the
 * list redraws, so the button label and style switch. The button is hidden on the row whose id
 * matches the current user's id stored in shared preferences.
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

public class SearchPersonListAdapter extends BaseAdapter {
	
	private Context context;					
	private List<Introduce> data;				
	private ImageLoader imageLoader;			
	/**
	 * Read in getView for Constants.PERSON_ID to find the current user's own row.
	 */
	private SharedPreferences sp;
	
	public SearchPersonListAdapter(Context context, List<Introduce> data, ImageLoader imageLoader) {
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
		return position<getCount()?data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_personlist, null); 
			holder.author_head = (CircularImage)convertView.findViewById(R.id.author_head);
			holder.tv_authorname = (TextView)convertView.findViewById(R.id.tv_authorname);
			holder.control = (TextView)convertView.findViewById(R.id.control);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Introduce introduce = data.get(position);
		holder.author_head.setTag(introduce.avatar);
		imageLoader.displayImage(introduce.avatar, holder.author_head, Utils.default_person_icon_options,new AnimateFirstDisplayListener());
		// A new listener is set on every bind so a recycled row opens the person it now shows, not
		// the one it first held.
		holder.author_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils_PersonInfo.RequestMainPersonInfo(context, introduce.id);
			}
		});
		holder.tv_authorname.setText(introduce.name);
		holder.control.setTag(introduce.isfollow);
		// Text, color and background are all set in both branches so a recycled row never keeps
		// the previous person's follow state.
		if(introduce.isfollow){
			holder.control.setText("已关注");
			holder.control.setTextColor(context.getResources().getColor(R.color.gray));
			holder.control.setBackgroundResource(R.drawable.bg_attention);
		}else{
			holder.control.setText("关注");
			holder.control.setTextColor(context.getResources().getColor(R.color.btn_text_color));
			holder.control.setBackgroundResource(R.drawable.bg_unattention);
		}
		// Hides the button on the user's own row; setting VISIBLE otherwise undoes a hide left on
		// a recycled view.
		if(sp.getString(Constants.PERSON_ID, "").equals(introduce.id)){
			holder.control.setVisibility(View.GONE);
		}else{
			holder.control.setVisibility(View.VISIBLE);
		}
		// The flag is read at click time, so after a successful reply a second tap sends the
		// opposite request.
		holder.control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(introduce.isfollow){
					request(true, introduce.id,position);
				}else{
					request(false,introduce.id,position);
				}
				
			}
		});
		return convertView;
	}
	
	
	/**
	 * Uses the unfollow endpoint when isfollow is true and the follow endpoint otherwise, with the
	 * id as refid; exceptions while building or posting are swallowed, and a failed reply leaves
	 * the flag unchanged.
	 */
	protected void request(final boolean isfollow,String id,final int position) {
		String URL=null;
		if(isfollow){
			URL=API.unfollowuser;
		}else{
			URL=API.followuser;
		}
		try{
			RequestParams requestParams=new RequestParams();
			Utils.getRequestParams(requestParams);
			requestParams.put("refid",id);
			final Introduce item = data.get(position);
			TwitterRestClient.post(URL,requestParams, new MyResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					FollowDto followDto=FollowDto.get(FollowDto.class, content);
					// Only a true data flag in the parsed reply counts as success; then the flag
					// flips and notifyDataSetChanged repaints the button.
					if(followDto.data){
						if(isfollow){
							// item is taken when the request is sent, so a list swapped by setInfos
							// before the reply arrives does not change which person is updated.
							item.isfollow=false; 
						}else{
							item.isfollow=true;
						}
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
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * Stores the given list and redraws; pending requests already hold their Introduce objects and
	 * still update those.
	 */
	public void setInfos(List<Introduce> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	class ViewHolder{		
		CircularImage author_head;		
		TextView tv_authorname;		
		TextView control;
	}
	
}
