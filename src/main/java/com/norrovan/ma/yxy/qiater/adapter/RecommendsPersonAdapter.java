/*
 * Feeds a grid of recommended people, each row showing a round avatar and a name, and keeps a map
 * of ticked people keyed by id. The caller reports taps through toggleTick. It flips the person's
 * entry in tick, posts a follow or unfollow request chosen from the person's isfollow flag, and
 * redraws so getView paints ticked rows with a rotating highlight color. update swaps the whole
 * list while sum keeps a running total across every list passed in. Avatars fade in only the first
 * time each URL loads in the process.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.FollowDto;
import com.norrovan.ma.yxy.qiater.models.Person;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RecommendsPersonAdapter extends BaseAdapter {

	 /**
	  * Replaced wholesale by update; getView, getItem and request all index into whatever list is
	  * current.
	  */
	 private List<Person> datas = new ArrayList<Person>();//数据源
	 private Context context;
	 /**
	  * Keyed by Person._id and holding the ticked people, so its size is the selection count and a
	  * duplicate id replaces rather than adds; public, so callers can read or change it directly.
	  */
	 public  HashMap<String,Person> tick=new HashMap<String,Person>();//封装tick信息
	 Resources resource;
	 /**
	  * Grows by each list's size on every update and never shrinks: two updates of 9 people give
	  * 18 while getCount returns 9.
	  */
	 private int sum;//总共个数
	 /**
	  * Three highlight colors for ticked rows, picked by position modulo 3.
	  */
	 private ArrayList<Integer> bgColors=new ArrayList<Integer>();
	 /**
	  * Height of the grid; each row takes a third of it.
	  */
	 private int gridView_height;
	 ImageLoader imageLoader;
    public RecommendsPersonAdapter(Context context,int gridView_height,ImageLoader imageLoader) {
        super();
        this.context = context;
        this.imageLoader=imageLoader;
        resource=context.getResources();
        this.gridView_height=gridView_height;
        bgColors.add(R.color.person_recommends_select_bg1);
        bgColors.add(R.color.person_recommends_select_bg2);
        bgColors.add(R.color.topic_recommends_double_color);
    }
    /**
     * Stores the given list itself and adds its size to sum before redrawing.
     */
    public void update(List<Person> datas){
   	 this.datas = datas;
   	 sum+=datas.size();
   	 this.notifyDataSetChanged();//通知数据源发生了改变
    }
    
    public int getSelectCount(){
   	 return tick.size();
    }
    public int getSumCount(){
   	 return sum;
    }
    @Override
	public int getCount() {
		return datas.size();
	}
   @Override
	public Object getItem(int position) {
		return position<getCount()?datas.get(position):null;
	}
    @Override
	public long getItemId(int position) {
		return position;
	}
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	// getItem yields null past the end, so position must be below getCount here or dto.name
    	// throws.
    	Person dto = (Person)getItem(position);
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_recommends_person, null);
			holder.Check = (ImageView) convertView.findViewById(R.id.vote_itemCheck);
			holder.perosn_name=(TextView)convertView.findViewById(R.id.perosn_name);
			holder.person_info=(TextView)convertView.findViewById(R.id.info);
			holder.vote_itemBg=(RelativeLayout) convertView.findViewById(R.id.itemBg);
			holder.header=(CircularImage)convertView.findViewById(R.id.person_head);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.perosn_name.setText(dto.name);
		imageLoader.displayImage(dto.avatar, holder.header,Utils.default_person_icon_options, new AnimateFirstDisplayListener());
		// Every row's check view carries the same tick map as its tag.
		holder.Check.setTag(tick);
		if(tick.containsKey(dto._id)){
			holder.Check.setVisibility(View.VISIBLE);
			holder.Check.setBackgroundResource(R.drawable.selected);
			// Example: a ticked person at position 4 uses 4 % 3 = 1, the second color; untick
			// resets to the plain background so recycled rows lose the highlight.
			holder.vote_itemBg.setBackgroundColor(resource.getColor(bgColors.get(position%3)));
		}else{
			holder.Check.setVisibility(View.GONE);
			holder.vote_itemBg.setBackgroundColor(resource.getColor(R.color.person_recommends_bg));
		}
		
		// Three rows fill the grid height: 600 gives 200 per row, while 0 (not yet measured) falls
		// back to 150.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				gridView_height != 0 ? gridView_height / 3 : 150);
		convertView.setLayoutParams(param);
		return convertView;
	}

	/**
	 * Fades an avatar in only the first time its URL finishes loading; displayedImages is static
	 * and synchronized, so the record is shared by all adapters, and later loads of the same URL
	 * show without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

   /**
    * Collects the ticked people whose id starts with the given prefix; the result order follows
    * the HashMap and is not stable.
    */
   public ArrayList<Person> getSelectedFilePaths(String id){
		ArrayList <Person>topics=new ArrayList<Person>();
		Set<String> keys = tick.keySet();
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
		    String key = (String) i.next();
		    boolean isContain=key.startsWith(id);
		    if(isContain){
		    	topics.add(tick.get(key));
		    }
		}
		return topics;
	 }
	 public boolean hasSelectedItems(){
		 return tick.size()>0;
	 }
	 
	 public int getSelectedItemsCount(){
		 return tick.size();
	 }
	 
	 /**
	  * The request direction follows option.isfollow, not whether the person was just ticked or
	  * unticked; notifyDataSetChanged runs right away, before the server replies.
	  */
	 public void toggleTick(Person option,final int position){
		 boolean containsKey=tick.containsKey(option._id);
		 if(containsKey){
			 tick.remove(option._id);
		 }else{
			 tick.put(option._id, option);
		 }
		 request(option.isfollow,option._id,position);
		 notifyDataSetChanged();
	 }
	 
	 /**
	  * Every row gets BaseAdapter's type, while getViewTypeCount reports 3.
	  */
	 @Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		return type;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	class Holder{
		ImageView Check;
		RelativeLayout itemBg;
		TextView perosn_name;
		TextView person_info;
		CircularImage header;
		public RelativeLayout vote_itemBg;
	}
	
	/**
	 * Posts to the unfollow endpoint when isfollow is true and the follow endpoint otherwise, with
	 * the id as refid; only a reply whose data flag is true flips the Person's isfollow, and the
	 * row is not redrawn from here. Any exception while building or sending is swallowed.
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
			// Taken before sending so the reply updates this object even if update swaps the list
			// meanwhile; position must be valid in datas now.
			final Person item = datas.get(position);
			TwitterRestClient.post(URL,requestParams, new MyResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					FollowDto followDto=FollowDto.get(FollowDto.class, content);
					if(followDto.data){
						if(isfollow){
							item.isfollow=false;
						}else{
							item.isfollow=true;
						}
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
}
