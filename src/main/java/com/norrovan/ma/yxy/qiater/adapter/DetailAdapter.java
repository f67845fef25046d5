/*
 * Renders the replies under a post as list rows and handles the delete and recommend actions on
 * them. getView binds each Reply: avatar, time, a shortened name with medals, HTML body with
 * emoticons, and one or several attached pictures that open ImagePagerActivity. It also shows a
 * delete link when permitted and a recommend label when the app id is "1". Delete and recommend
 * clicks post requests through MessageModelCenter with this adapter as listener and task ids 2001
 * (delete), 2002 (recommend) and 2003 (cancel recommend). The response callbacks find the stored
 * target reply, change the list and refresh.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.android.lib.face.ExpressionUtil;
import com.norrovan.android.lib.face.FaceUtils;
import com.norrovan.ma.yxy.qiater.ImagePagerActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.MessageModelCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.models.Attach;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicItemDto;
import com.norrovan.ma.yxy.qiater.models.RecommendDto;
import com.norrovan.ma.yxy.qiater.models.Reply;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.AnimateFirstDisplayListener;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.DialogUtils;
import com.norrovan.ma.yxy.qiater.utils.MyLongClickListener;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.norrovan.ma.yxy.qiater.widget.MttGridView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends BaseAdapter implements ResponseListener<ResultDto>{
	/**
	 * Empty means unset; getView fills it on the first bind and keeps that value for every later
	 * row.
	 */
	private String appid = "";
	private LayoutInflater mInflater;
	Context context;
	List<Reply> list;
	protected ImageLoader imageLoader;
	
	protected SharedPreferences sp;
	
	/**
	 * Leaves appid empty and dynamicDto null, so getView falls back to app id "1".
	 */
	public DetailAdapter(Context context,List<Reply> objects,ImageLoader imageLoader){
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sp = context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
		this.list = objects;
		this.context = context;
		this.imageLoader = imageLoader;
	}
	
	public DetailAdapter(Context context,List<Reply> objects,ImageLoader imageLoader,String appid){
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sp = context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
		this.list = objects;
		this.context = context;
		this.imageLoader = imageLoader;
		this.appid = appid;
	}
	
	public DetailAdapter(Context context,List<Reply> objects,ImageLoader imageLoader,String appid,DynamicDto dynamicDto){
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sp = context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
		this.list = objects;
		this.context = context;
		this.imageLoader = imageLoader;
		this.appid = appid;
		this.dynamicDto=dynamicDto;
	}

	/**
	 * Keeps the given list itself as backing data, so the response handlers later change the
	 * caller's list in place.
	 */
	public void setInfos(List<Reply> lists){
		this.list = lists;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when a reply is deleted.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder = null;
		final Reply reply = list.get(position);
		if(convertView == null){
			holder = new DetailViewHolder();
			convertView = mInflater.inflate(R.layout.detail_item, parent,false);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.content = (EmojiconTextView)convertView.findViewById(R.id.content);
			// Set once at inflation because recycled rows keep the holder's view settings.
			holder.content.setAutoLinkMask(Linkify.ALL);
			holder.deleteView = (TextView)convertView.findViewById(R.id.delete);
			holder.picsView = (MttGridView)convertView.findViewById(R.id.pics);
			holder.singleView = (ImageView)convertView.findViewById(R.id.single_pic);
			holder.recommend=(TextView)convertView.findViewById(R.id.recommend);
			holder.client_from=(ImageView)convertView.findViewById(R.id.client_from);
			convertView.setTag(holder);
		}else{
			holder = (DetailViewHolder)convertView.getTag();
		}
		
		if(reply != null && reply.author_avatar != null){
			holder.icon.setTag(reply.author_avatar);
			imageLoader.displayImage(reply.author_avatar, holder.icon, Utils.default_person_icon_options,new AnimateFirstDisplayListener());
		}
		
		holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (reply != null && reply.author_id != null
						&& reply.author_name != null) {
					Utils_PersonInfo.RequestMainPersonInfoWithNameAndHeaderAvatar(context, reply.author_id, reply.author_name,reply.author_avatar);
				}
			}
		});
		
		if(reply != null && reply.created_at != null){
			holder.time.setText(reply.created_at);
		}
		// Names longer than 10 characters keep their first 9 plus "..."; for example, a
		// 12-character name shows as 9 characters and an ellipsis, while a 10-character name stays
		// whole.
		if(!TextUtils.isEmpty(reply.author_name)){
			try {
				String tempName="";
				if(reply.author_name.length()>10){
					tempName=reply.author_name.substring(0,9)+"...";
				}else{
					tempName=reply.author_name;
				}
				// The trailing space separates the name from the medal spans that
				// setTestTransUIMedal adds; if that call throws or returns null, the plain name is
				// shown.
				if(reply.authormedal != null && reply.authormedal.size()>0){
					SpannableString ss = null;
					if(!TextUtils.isEmpty(tempName)){
						ss = new SpannableString(tempName+" ");
					}else{
						ss = new SpannableString(reply.author_name+" ");
					}
					SpannableString authormedalSs = null;
					try {
						authormedalSs = Utils.setTestTransUIMedal(context,ss, reply.authormedal);
					} catch(Exception ex){
					}
					if(authormedalSs != null){
						holder.name.setText(authormedalSs);
					}else{
						holder.name.setText(ss);
					}
				}else{
					if(!TextUtils.isEmpty(tempName)){
						holder.name.setText(tempName);
					}else{
						holder.name.setText(reply.author_name);
					}
				}
			}catch(Exception ex){
				
			}
			
		}
		if(reply != null){
			if(!TextUtils.isEmpty(reply.body)){
				SpannableString spt = null;
				try {
					Spanned sp = null;
					try {
						// Newlines become <br /> because HTML parsing would otherwise fold them
						// into spaces; if that fails, the body is parsed without the replacement.
						sp = Html
								.fromHtml(reply.body
										.replace("\n", "<br />"));
					} catch (Exception ex) {
						sp = Html.fromHtml(reply.body);
					}
					if(sp != null) {
						if (FaceUtils.hasFace(sp)) {
							// The pattern matches tokens of the form "[/name]", which
							// ExpressionUtil swaps for emoticon images.
							spt = ExpressionUtil.getExpressionString(
									context, sp,
									 "\\[{1}\\/{1}([^]]+)]{1}");

						}else{
							spt = new SpannableString(sp);
						}
					} else {
						if (FaceUtils.hasFace(reply.body)) {
							spt = ExpressionUtil.getExpressionString(
									context, reply.body,
									 "\\[{1}\\/{1}([^]]+)]{1}");

						}else{
							spt = new SpannableString(reply.body);
						}
					}
				}catch(Exception ex){
					// Last resort when HTML handling throws: emoticons or plain text taken from
					// the raw body.
					try {
						if (FaceUtils.hasFace(reply.body)) {
							spt = ExpressionUtil.getExpressionString(
									context, reply.body,
									 "\\[{1}\\/{1}([^]]+)]{1}");

						}else{
							spt = new SpannableString(reply.body);
						}
					}catch(Exception e){
						
					}
				}
				
				
				try {
					if(spt!=null){
						holder.content.setText(spt);
					}else{
						holder.content.setText(reply.body);
					}
				} catch(Exception e){
					holder.content.setText(reply.body);
				}
			}else{
				holder.content.setText("");
			}
		}
		Utils.setClientFrom(holder.client_from, reply.client);
		// Must run after the body is set, because the long-click listener gets a snapshot of the
		// text shown at this point.
		holder.content.setOnLongClickListener(new MyLongClickListener(context, holder.content.getText().toString()));
		// The delete link shows only when LoginModel grants delete permission for this reply's
		// author; otherwise it is hidden so a recycled row drops it.
		if(reply != null && reply.author_id != null && LoginModel.hasDeletePermisson(context, reply.author_id)){
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Asks for confirmation first; only the positive button sends the request.
					dialog = DialogUtils.getOkOrCancelDialog(context, "确定删除吗？", "确定", "取消", new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							super.onPositive(dialog);
							try {
								// Stored so onResponseSuccess knows which reply to remove when
								// task 2001 succeeds.
								replyDeleteId=reply._id;
								RequestParams params=new RequestParams();
								params.put("message_id", reply._id);
								new MessageModelCenter().postRequest(API.deleteMessage,params, 2001, DetailAdapter.this);
								if(dialog != null && dialog.isShowing()){
									dialog.cancel();
								}
							} catch(Exception ex){
								ex.printStackTrace();
							}
						}
						
						@Override
						public void onNegative(MaterialDialog dialog) {
							super.onNegative(dialog);
						}
					});
				}
			});
		}else{
			holder.deleteView.setVisibility(View.GONE);
		}
		// When a reply has a null attachs list, both picture views are hidden, so a recycled row
		// does not show the previous reply's images.
		if(reply != null && reply.attachs != null){
			List<Attach> attachs = reply.attachs;
			if(attachs.size() > 0){
				final List<String> picurls = new ArrayList<String>();
				final List<Integer> picSizes = new ArrayList<Integer>();
				// Adds a size for every URL, with 0 for empty or unparsable sizes, so picSizes
				// stays index-aligned with picurls.
				for(int i = 0 ; i<attachs.size(); i++){
					picurls.add(attachs.get(i).original_path);
					try {
					if(!TextUtils.isEmpty(attachs.get(i).file_size)){
						picSizes.add(Utils.convertStringSize2Integer(attachs.get(i).file_size));
					}else{
						picSizes.add(0);
					}
				} catch(Exception ex){
					ex.printStackTrace();
					picSizes.add(0);
				}
				}
				// One picture shows its thumbnail in the single image view; more pictures go in
				// the grid, and a grid click also passes the tapped index as "position".
				if(attachs.size() == 1){
					holder.singleView.setVisibility(View.VISIBLE);
					holder.picsView.setVisibility(View.GONE);
					imageLoader.displayImage(attachs.get(0).thumb_path, holder.singleView,
							Utils.getOptions(R.drawable.load_imgbg));
					holder.singleView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ImagePagerActivity.class);

							intent.putStringArrayListExtra("PICURLS",
									(ArrayList<String>) picurls);
							intent.putIntegerArrayListExtra("PICSIZES", (ArrayList<Integer>)picSizes);
							intent.putExtra("ID", "");
							intent.putExtra("ISEDTAIL_REPLYITEM", true);
							context.startActivity(intent);
						}
					});
				} else {
					holder.singleView.setVisibility(View.GONE);
					holder.picsView.setVisibility(View.VISIBLE);
					ReplyPicsAdapter adapter = new ReplyPicsAdapter(attachs, imageLoader, context);
					holder.picsView.setAdapter(adapter);
					holder.picsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent(context,
									ImagePagerActivity.class);

							intent.putStringArrayListExtra("PICURLS",
									(ArrayList<String>) picurls);
							intent.putIntegerArrayListExtra("PICSIZES", (ArrayList<Integer>)picSizes);
							intent.putExtra("ISEDTAIL_REPLYITEM", true);
							intent.putExtra("ID", "");

							intent.putExtra("position", arg2);
							context.startActivity(intent);

						}
					});
				}
			}else{
				holder.picsView.setVisibility(View.GONE);
				holder.singleView.setVisibility(View.GONE);
			}
		}else{
			holder.picsView.setVisibility(View.GONE);
			holder.singleView.setVisibility(View.GONE);
		}
		// Resolved once: from dynamicDto.app_id when present, otherwise "1"; the result stays in
		// the field for every later row.
		if(TextUtils.isEmpty(appid)){
			if(dynamicDto!=null){
				appid=dynamicDto.app_id+"";
			}else{
				appid="1";
			}
		}
		if("1".equals(appid.trim())){
			try {
				// Experts always see the label and can switch it: a recommended reply shows a red
				// label that cancels on click (type 0), others show a plain label that recommends
				// (type 1). Other users see only the red label, and only on recommended replies.
				if(LoginModel.accountIsExpert(context)){
					holder.recommend.setVisibility(View.VISIBLE);
					if(reply.is_best==1){
						holder.recommend.setVisibility(View.VISIBLE);
						holder.recommend.setBackgroundResource(R.drawable.text_red_bg_4dp);
						holder.recommend.setText("家园推荐");
						try {
							holder.recommend.setTextColor(context.getResources().getColor(R.color.white));
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
						holder.recommend.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								requestRecommend(reply,0);
							}
						});
					}else{
						holder.recommend.setVisibility(View.VISIBLE);
						holder.recommend.setBackgroundResource(0);
						holder.recommend.setText("推荐");
						try {
							holder.recommend.setTextColor(context.getResources().getColor(R.color.delete_text_color));
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
						holder.recommend.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								requestRecommend(reply,1);
							}
						});
					}
				}else{
					if(reply.is_best==1){
						holder.recommend.setVisibility(View.VISIBLE);
						holder.recommend.setBackgroundResource(R.drawable.text_red_bg_4dp);
						holder.recommend.setText("家园推荐");
						try {
							holder.recommend.setTextColor(context.getResources().getColor(R.color.white));
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
					}else{
						holder.recommend.setVisibility(View.GONE);
					}
				}
			} catch(Exception ex){
				Utils.print(ex);
			}
		}
		
		return convertView;
	}
	
	
	
	
	/**
	 * 推荐或取消推荐请求
	 */
	protected void requestRecommend(Reply reply,int type) {
		try {
			recomendReply=reply;
			RequestParams params=new RequestParams();
			params.put("reply_id", reply._id);
			String url="";
			int task=2001;
			if(type==0){
				task=2003;
				url=API.cancelBest;
			}else{
				task=2002;
				url=API.addBest;
			}
			new MessageModelCenter().postRequest(url,params,task, this);;
		} catch (Exception ex) {
			Utils.print(ex);

		}
	
	}
	
	
	/**
	 * Created on the first response start and reused afterwards; onResponseFinish dismisses it.
	 */
	private MyProgressDialog progressDialog;
	private String replyDeleteId;
	private Reply recomendReply;
	/**
	 * Holds the last delete confirmation dialog built in getView.
	 */
	private MaterialDialog dialog;
	private DynamicDto dynamicDto;
	@Override
	public void onResponseStart(int taskId) {
		try {
			if(progressDialog==null){
				progressDialog =DialogUtils.getHintProgressDialog(context);
			}
			switch(taskId){
			case 2003:
				if(progressDialog!=null){
					progressDialog.setMsg("请稍候...");
					progressDialog.show();
				}
				break;
			}
		} catch (Exception ex) {
			Utils.print(ex);
			
		}
	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		// Whatever the task, the response is also read as a DynamicItemDto and published through
		// Constants.dataItem with updateItem set; the parsed item is null when parsing fails.
		DynamicDto updateitem =null;
		try{
			DynamicItemDto itemDto = DynamicItemDto.get(DynamicItemDto.class, content);
			updateitem = itemDto.data;
		} catch(Exception ex){
		}
		try {
			Constants.dataItem = updateitem;
			Constants.updateItem = true;
			if(2001==taskId){
				for(int i=0;i<list.size();i++){
					Reply reply = list.get(i);
					// Compares each reply against the id saved by the delete click, then clears
					// that id after removing the match.
					if(reply._id.equals(replyDeleteId)){
						list.remove(i);
						replyDeleteId="";
					}
				}
				notifyDataSetChanged();
				UilsBase.showMsg(context, "删除成功！");
			}else if(2003==taskId){
				RecommendDto recomendDto =null;
				try {
					recomendDto = RecommendDto.get(RecommendDto.class, content);
				} catch(Exception ex){
				}
				// Sets is_best to 0 on the matching reply whenever the cancel request succeeds,
				// without checking the response body.
				for(int i=0;i<list.size();i++){
					Reply reply = list.get(i);
					if(reply._id.equals(recomendReply._id)){
						list.get(i).is_best=0;
					}
				}
				notifyDataSetChanged();
				UilsBase.showMsg(context, "取消推荐成功！");
			}else if(2002==taskId){
				RecommendDto recomendDto =null;
				try {
					recomendDto= RecommendDto.get(RecommendDto.class, content);
				} catch(Exception ex){
				}
				// Marks the reply as best only when the response's data is exactly "success". It
				// then overrides the item published above with dynamicDto, marked as best.
				if(recomendDto != null && !TextUtils.isEmpty(recomendDto.data) && "success".equals(recomendDto.data)){
					for(int i=0;i<list.size();i++){
						Reply reply = list.get(i);
						if(reply._id.equals(recomendReply._id)){
							list.get(i).is_best=1;
						}
					}
					notifyDataSetChanged();
					UilsBase.showMsg(context, "推荐成功！");
					dynamicDto.is_best = 1;
					Constants.dataItem = dynamicDto;
					Constants.updateItem = true;
				}
			}
		} catch (Exception ex) {
			Utils.print(ex);
		}

	}

	@Override
	public void onResponseFailure(int taskId, String content) {
		// Shows a failure message for the three known task ids and ignores any other task.
		try {
			if (2001 == taskId) {
				UilsBase.showMsg(context, "删除失败，请重试！");
			} else if(2003==taskId){
				UilsBase.showMsg(context, "取消推荐失败，请重试！");
			} else if(2002==taskId){
				UilsBase.showMsg(context, "推荐失败，请重试！");
			}
		} catch (Exception ex) {
			Utils.print(ex);

		}
	}

	@Override
	public void onResponseFinish(int taskId) {
		// Runs after every task and hides the progress dialog if it is showing.
		try {
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
			Utils.print(ex);
			
		}
	}
	
	/**
	 * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
	 */
	private static class DetailViewHolder{
		ImageView icon;
		TextView time;
		TextView name;
		EmojiconTextView content;
		TextView deleteView;
		MttGridView picsView;
		ImageView singleView;
		TextView recommend;
		ImageView client_from;//客户端来源
	}

	/**
	 * Overrides of the status-code callbacks that do nothing, so these variants leave the list
	 * unchanged.
	 */
	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto,
			String content) {
	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {
	}
	
	
}
