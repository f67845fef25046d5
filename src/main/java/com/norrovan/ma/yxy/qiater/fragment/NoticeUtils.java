/*
 * Builds the notice type filter, turns one notice into coloured display text, and fetches the
 * notice list. getTypes joins the four codes from getAppId into the comma list that request sends
 * as "types". getString does not depend on the other methods: it picks a phrase from the notice
 * type and may put the sender name, coloured, in front of it. request does not read the reply
 * here; it passes the reply content to the handler's superclass methods and broadcasts NOTIFYCOUNT
 * on success.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.NoticeDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.BroadcastAction;
import com.loopj.android.http.RequestParams;

public class NoticeUtils {
	//@提到我
	public static final int NOTIFICATION_HINT_ME = 1;
	//回复了我
	public static final int NOTIFICATION_REPLY = 2;
	//关注了我
	public static final int NOTIFICATION_ATTENTION = 3;
	//赞了动态
	public static final int NOTIFICATION_LIKE = 5;
	//回答了问题
	public static final int NOTIFICATION_ANSWER = 6;
	//发来私信
	public static final int NOTIFICATION_PRIVATE_CHAT = 7;
	//发布讲堂
	public static final int NOTIFICATION_POST_LECTURE = 8;
	
	//申请加入派
	public static final int NOTIFICATION_REQUEST_JOIN_GROUP = 9;
	//加入派
	public static final int NOTIFICATION_AGGRE_JOIN_GROUP = 10;
	//拒绝加入派
	public static final int NOTIFICATION_RESUSE_JOIN_GROUP = 11;
	//呼朋唤友
	public static final int NOTIFICATION_GROUP_INVITE = 12;
	//成功加入派
	public static final int NOTIFICATION_GROUP_OK = 13;
	//拒绝加入派
	public static final int NOTIFICATION_GROUP_REFUSE = 14;
	//发布公告
	public static final int NOTIFICATION_NOTICE = 15;
	//参加了投票
	public static final int NOTIFICATION_VOTE = 16;
	//申请加入企业
	public static final int NOTIFICATION_REQUEST_JOIN_COMPANY = 17;
	//同意加入企业
	public static final int NOTIFICATION_AGGRE_JOIN_COMPANY = 18;
	//拒绝加入企业
	public static final int NOTIFICATION_REJECT_JOIN_COMPANY = 19;
	/**
	 * getString shows code 22, like 17 to 19, without the sender name in front.
	 */
	public static final int NOTIFICATION_ENTRY_HALL = 22;
	
	/**
	 * 获取消息类型对应的appId
	 * @param context
	 * @return String
	 */
	public static String getTypes(Context context) {
		
		String types = "";
		// Each pass puts a comma before the code, so four passes give ",15,2,3,1", and
		// substring(1) drops the leading comma to leave "15,2,3,1".
		for (int i = 0; i < 4; i ++) {
			types = types + "," + getAppId(context,i);
		}
		if(!TextUtils.isEmpty(types))
		types = types.substring(1);
		return types;
	}
	
	/**
	 * Maps loop index 0 to 3 onto the notice codes 15, 2, 3 and 1, which equal
	 * NOTIFICATION_NOTICE, NOTIFICATION_REPLY, NOTIFICATION_ATTENTION and NOTIFICATION_HINT_ME.
	 * Any other index gives an empty string, and the context argument is not read.
	 */
	public static String getAppId(Context context,int type){
		String app_id = "";
		switch(type){
		case 0:
			app_id = "15";
			break;
		case 1:
			app_id = "2";//回复我
			break;
		case 2:
			app_id = "3";//关注我
			break;
		case 3:
			app_id = "1";
			break;
		default:
			app_id = "";
		}
		return app_id;
	}
	
	/**
	 * 小纸条
	 * 
	 * @param dto
	 * @param from_user_id
	 * @return
	 */
	public static SpannableString getString(NoticeDto dto, String from_user_id) {
		String content = "";
		// A type with no case here, such as 9 to 14 or 17, leaves content empty, so only the body
		// and perhaps the name are shown.
		switch (dto.type) {
		case 1:
			content = (" @了你");
			break;
		case 2:
			// If author_id matches from_user_id, the text says the sender commented on you;
			// otherwise it says a post you follow got a comment. from_user_id must be non-null
			// whenever author_id is set, because equals is called on it.
			if(!Utils.isEmpty(dto.author_id)){
				if(from_user_id.equals(dto.author_id)){
					content = (" 评论了你 ");
				}else{
					content = (" 你关注的动态有了新评论 ");
				}
			}else{
				content = (" 评论了你 ");
			}
			break;
		case 3:
			content = (" 关注了你");
			break;
		case 5:
			content = ("赞了动态");
			break;
		case 6:
			if(!Utils.isEmpty(dto.author_id)){
				if(from_user_id.equals(dto.author_id)){
					content = (" 回答了你的问题");
				}else{
					content = (" 你关注的问题有了新回答 ");
				}
			}else{
				content = ("回答了你的问题");
			}
			
			break;
		case 7:
			content = ("发来私信");
			break;
		case 8:
			content = ("发布讲堂");
			break;
		case 15:
			content = ("发布了公告");
			break;
		case 16:
			content = ("参与了投票");
			break;
		}
		SpannableString spnString = new SpannableString("");
		// Without a sender name the result stays an empty SpannableString, whatever the type or
		// body.
		if (!TextUtils.isEmpty(dto.from_username)) {
			String info = "";
			if (Utils.isEmpty(dto.body)) {
				info = "";
			} else {
				info = dto.body;
			}
			// Types 9 to 14 show only the body, with no name and no phrase.
			if(dto.type > 8 && dto.type < 15){
				spnString = new SpannableString(info);
			}else{
				// Example: type 3, name "Ann" and an empty body give "Ann 关注了你". Types 17, 18, 19
				// and 22 drop the name, and since they have no phrase either, the text is just the
				// body.
				spnString = new SpannableString((((dto.type > 8 && dto.type < 15) || dto.type == 17 || dto.type == 22 || dto.type == 18 || dto.type == 19)? "" : dto.from_username)
						+ content + info);
			}
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#33b5e5"));// 改变颜色
			// The coloured range is the length of from_username, capped at the string length,
			// whatever text actually starts the string.
			spnString.setSpan(span, 0, Math.min(dto.from_username.length(), spnString.length()),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spnString;
	}
	
	/**
	 * 获取消息列表
	 * 
	 * @param context
	 */
	public static void request(final Context context) {
		// Any exception while building or sending the request is swallowed, so the caller sees no
		// failure.
		try {
			RequestParams params = new RequestParams();
			params.put("types", getTypes(context));

			// Utils.getRequestParams receives the same params object before it is logged and sent.
			Utils.getRequestParams(params);
			try {
				Utils.print("REQUEST:" + API.getNotifyList+"?"+params);
			} catch (Exception e) {
			}
			TwitterRestClient.get(API.getNotifyList, params, new MyResponseHandler() {
				public void onStart() {
					super.onStart();
				};

				public void onSuccess(String content) {
					super.onSuccess(content);
					// The NOTIFYCOUNT broadcast goes out only on a successful reply; failures send
					// nothing.
					context.sendBroadcast(new Intent(
							BroadcastAction.NOTIFYCOUNT));
				};

				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				};

				public void onFinish() {
					super.onFinish();
				};
			});
		} catch (Exception e) {
		}
	}
}
