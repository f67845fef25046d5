/*
 * Renders notifications from a NoticeDto list into the notice_item layout. The title joins the
 * sender name, cut by Utils.cutString and coloured black, with a label chosen by notice.type; for
 * some types the label also depends on whether the stored PERSON_ID matches author_id. The body,
 * and an optional data block showing either a thumbnail or message text, are run through
 * face-expression parsing. As a ResponseListener, onResponseSuccess updates the invite or apply
 * status of the item at clickItem and refreshes, while onResponseFinish resets clickItem to -1.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.android.lib.face.ExpressionUtil;
import com.norrovan.android.lib.face.FaceUtils;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.NoticeModelCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.models.NoticeDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.AnimateFirstDisplayListener;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class NotificationApapter extends BaseAdapter  implements  ResponseListener<ResultDto>{
	private List<NoticeDto> list;
	protected ImageLoader imageLoader;
	private Context context;
	/**
	 * Holds the holder of whichever row getView is binding at the moment; it is overwritten on
	 * each call.
	 */
	private ViewHolder holder = null;
	/**
	 * Opened on Constants.PERSON_FILE and read for the current PERSON_ID when choosing labels.
	 */
	SharedPreferences sp;
	/**
	 * Static, so the value is shared across all instances; setInfos resets it to 0.
	 */
	private static int offset = 0;

	/**
	 * List index read by the three-argument onResponseSuccess; onResponseFinish sets it back to
	 * -1.
	 */
	private int clickItem = -1;
	private NoticeModelCenter model;
	public NotificationApapter(Context context, List<NoticeDto> list,
			ImageLoader imageLoader) {
		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
		sp = context.getSharedPreferences(Constants.PERSON_FILE,
				Context.MODE_PRIVATE);
		
		model = new NoticeModelCenter();
	}

	public void setInfos(List<NoticeDto> lists) {
		list = lists;
		notifyDataSetChanged();
		offset = 0;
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
		return position;
	}
	int flag ;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up once per inflated row and cached in the holder stored as the
		// view's tag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.notice_item, null);
			holder.from_avatar = (ImageView)convertView.findViewById(R.id.from_avatar);
			holder.notice_title = (EmojiconTextView)convertView.findViewById(R.id.notice_title);
			holder.notice_time = (TextView)convertView.findViewById(R.id.notice_time);
			holder.notice_content = (EmojiconTextView)convertView.findViewById(R.id.notice_content);
			holder.rl_content = (RelativeLayout)convertView.findViewById(R.id.rl_content);
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder) convertView.getTag();
		}
		
		final NoticeDto notice = list.get(position);
		String group_name = "";
		// Defaulting to an empty string keeps the group labels below from showing "null" for a
		// missing group name.
		if (Utils.isEmpty(notice.group_name)) {
			group_name = "";
		} else {
			group_name = notice.group_name;
		}
		String type_content = "";
		int type = notice.type;
		switch (type) {
		case 1: // 1@了你
			type_content =  "@了你";
			break;
		case 2: // 2评论了你
			// If author_id is present and differs from the stored user id, or no id is stored
			// (default ""), the followed-content label is used; otherwise the addressed-to-you
			// label.
			if(!Utils.isEmpty(notice.author_id)){
				if(!sp.getString(Constants.PERSON_ID, "").equals(notice.author_id)){
					type_content =   " 你关注的动态有了新评论 " ;
				}else{
					type_content =   " 评论了你 " ;
				}
			}else{
				type_content =   " 评论了你 " ;
			}
			break;
		case 5: // 5赞了动态
			type_content = "赞了动态";
			break;
		case 6: // 6回答了你的问题
			if(!Utils.isEmpty(notice.author_id)){
				if( !sp.getString(Constants.PERSON_ID, "").equals(notice.author_id)){
					type_content =   " 你关注的问题有了新回答 " ;
				}else{
					type_content =   " 回答了你的问题" ;
				}
			}else{
				type_content =   " 回答了你的问题" ;
			}
			break;
		case 3: // 3关注了你
			type_content = "关注了你";
			break;
		case 7: // 7发来私信
			type_content = "发来私信";
			break;
		case 8: // 8发布讲堂
			type_content = "发布讲堂";
			break;
		case 9: // 9申请加入群组
			type_content = "申请加入"+ group_name;
			if(notice.data!=null){
				String apply_status = notice.data.apply_status;
				// All three apply_status branches are empty, so the label is the same whatever the
				// status.
				if(!TextUtils.isEmpty(apply_status)){
					if("0".equals(apply_status)){
						
					}else if("1".equals(apply_status)){
						
					}else if("2".equals(apply_status)){
						
					}
				}
			}
			break;
		case 10: //批准加入群组
			type_content = "批准您加入"+group_name;
			break;
		case 11: //拒绝加入群组
			type_content = "拒绝您加入"+group_name;
			break;
		case 12: //邀请加入群组
			type_content = "邀请您加入"+group_name;
			if(notice.data!=null){
				
			}
			break;
		case 13: //接受邀请加入群组
			type_content = "接受您的邀请，加入了"+group_name;
			break;
		case 14: //拒绝邀请加入群组
			type_content = "拒绝您的邀请加入"+group_name;
			break;
		case 15://发布公告
			type_content = "发布了公告";
			break;

		case 16://参与了投票
			type_content = "参与了投票";
			break;

		case 17:
			type_content = "";
			if(notice.data!=null){
				
			}
			break;
		case 26://发起投票
			type_content = "发起了投票";
			break;
		}
		
		// Types not listed in the switch keep an empty label, so the title is just the name.
		holder.from_avatar.setTag(notice.from_avatar);
		// app_id is compared as text; these notices show the ic_admin drawable and have
		// from_username overwritten in the dto itself, so the change persists in the list.
		if("17".equals(notice.app_id+"")){
			holder.from_avatar.setImageResource(R.drawable.ic_admin);
		}else {
			imageLoader.displayImage(notice.from_avatar, holder.from_avatar, Utils.default_person_icon_options_no_radius, new AnimateFirstDisplayListener());
		}
		
		if(!TextUtils.isEmpty(notice.from_username)){
			if("17".equals(notice.app_id+"")){
				notice.from_username = "销售家园";
			}
			String name = Utils.cutString(notice.from_username,9);
			SpannableString spnString = new SpannableString(name+type_content );
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#000000"));
			// The span covers only name.length() characters; for a 12-character name cut to 9,
			// characters 0 to 8 are black and the label keeps the default colour.
			spnString.setSpan(span ,0, name.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.notice_title.setText(spnString);
		}else{
			// Without a name, the title is set as plain text with no span.
			holder.notice_title.setText(notice.from_username + type_content );
		}
		
		holder.notice_time.setText(notice.timeline);
		if(!TextUtils.isEmpty(notice.body)){
			holder.notice_content.setText(notice.body);
			try {
				SpannableString spt = null;
				if(FaceUtils.hasFace(notice.body)){
					// The pattern matches tokens of the form "[/" followed by one or more non-"]"
					// characters and a closing "]"; if parsing throws, the raw body is shown.
					spt = ExpressionUtil.getExpressionString(context, notice.body, "\\[{1}\\/{1}([^]]+)]{1}");
				}else{
					spt= new SpannableString(
							notice.body);
				}
				holder.notice_content.setText(spt);
			} catch (Exception e) {
				holder.notice_content.setText(notice.body);
			}
			
			// A 19-character body is forced to one line; 20 or more characters allow unlimited
			// lines.
			if(notice.body.length()<20){
				holder.notice_content.setLines(1);
			}else{
				holder.notice_content.setMinLines(1);
				holder.notice_content.setMaxLines(Integer.MAX_VALUE);
			}
		}else{
			// Zero lines collapses the content view when there is no body.
			holder.notice_content.setLines(0);
		}
		
		holder.from_avatar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Utils_PersonInfo.RequestMainPersonInfoWithNameAndHeaderAvatar(context, notice.from_uid,notice.from_username,notice.from_avatar);
			}});
		holder.rl_content.setVisibility(View.VISIBLE);
		// These three views are looked up on every bind rather than cached when the row is
		// inflated.
		holder.fl_to_avartar_text = (FrameLayout)convertView.findViewById(R.id.fl_to_avartar_text);
		holder.thumb = (ImageView)convertView.findViewById(R.id.thumb);
		holder.message_body = (EmojiconTextView)convertView.findViewById(R.id.message_body);
		if(notice.data!=null){
			holder.fl_to_avartar_text.setVisibility(View.VISIBLE);
			// A thumbnail takes precedence; when one is present the message text is hidden.
			if(!TextUtils.isEmpty(notice.data.thumb)){
					holder.thumb.setTag(notice.data.thumb);
					holder.thumb.setVisibility(View.VISIBLE);
					holder.message_body.setVisibility(View.GONE);
					imageLoader.displayImage(notice.data.thumb, holder.thumb, Utils.getOptions(R.drawable.pic_default), new AnimateFirstDisplayListener());
			} else {
				holder.thumb.setVisibility(View.GONE);
				// Inside this branch thumb is already empty, so the frame is hidden exactly when
				// message_body is empty.
				if(!TextUtils.isEmpty(notice.data.thumb)||TextUtils.isEmpty(notice.data.message_body)){
					holder.fl_to_avartar_text.setVisibility(View.GONE);
				}else{
					holder.fl_to_avartar_text.setVisibility(View.VISIBLE);
					holder.message_body.setVisibility(View.VISIBLE);
					SpannableString spt = null;
					try {
						
						if(FaceUtils.hasFace(notice.data.message_body)){
							spt = ExpressionUtil.getExpressionString(context, notice.data.message_body, "\\[{1}\\/{1}([^]]+)]{1}");
						}else{
							spt = new SpannableString(
									notice.data.message_body);
						}
						holder.message_body.setText(spt);
					} catch (Exception e) {
						holder.message_body.setText(notice.data.message_body);
					}
				}
			}
		}else{
			holder.fl_to_avartar_text.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onResponseStart(int taskId) {
		
	}

	@Override
	public void onResponseFailure(int statusCode,int taskId, String content) {

	}

	@Override
	public void onResponseFinish(int taskId) {
		// Runs after success or failure, so clickItem never keeps pointing at a row from an
		// earlier request.
		clickItem = -1;
	}

	@Override
	public void onResponseSuccess(int statusCode,int taskId, ResultDto dto, String content) {
	
	}

	/**
	 * Caches one row's child views; the inflated layout owns them and the tag links the holder to
	 * the row.
	 */
	class ViewHolder {
		ImageView from_avatar;
		EmojiconTextView notice_title;
		TextView notice_time;
		EmojiconTextView notice_content;
		ImageView item_dot;
		ImageView item_line;
		RelativeLayout rl_content;
		FrameLayout fl_to_avartar_text;
		ImageView thumb;
		EmojiconTextView message_body;
	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		// Requires clickItem to hold a valid list index. Task ids 3002 and 3003 set invite_status
		// to "1" and "2"; 3004 and 3006 set apply_status to "1", and 3005 and 3007 set it to "2".
		// The list refreshes only when data is present.
		NoticeDto noticeDto = list.get(clickItem);
		if(noticeDto.data!=null){
			switch (taskId) {
			case 3002:
				noticeDto.data.invite_status = "1";
				break;
			case 3003:
				noticeDto.data.invite_status = "2";
				break;
			case 3004:
				noticeDto.data.apply_status = "1";
				break;
			case 3005:
				noticeDto.data.apply_status = "2";
				break;
			case 3006:
				noticeDto.data.apply_status = "1";
				break;
			case 3007:
				noticeDto.data.apply_status = "2";
				break;
			default:
				break;
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void onResponseFailure(int taskId, String content) {
		
	}

	/**
	 * When the animation it listens to ends, it shows the view and scales it from 0 to 1.01 from
	 * its top-left corner. The scale runs over 500 ms with deceleration and no fill-after, so the
	 * view returns to its normal size afterwards.
	 */
	private class AlphaAnimationListenter implements Animation.AnimationListener {
		private View view;

		public AlphaAnimationListenter(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			AnimationSet mAnimationSet = new AnimationSet(true);
			view.setVisibility(View.VISIBLE);
			Animation animS1 = new ScaleAnimation(
					0.0f,
					1.01f,
					0.0f,
					1.01f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animS1.setDuration(500);
			mAnimationSet.addAnimation(animS1);
			mAnimationSet.setFillAfter(false);
			mAnimationSet.setInterpolator(new DecelerateInterpolator());
			view.setAnimation(mAnimationSet);
			mAnimationSet.startNow();
		}

	}
}
