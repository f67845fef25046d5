/*
 * Push chat or notice message built from a push message's custom content through the inherited
 * DataObject.get. CustomPushReceiver passes it between threads inside a Bundle, and that requires
 * it to be Serializable. Only type, action, body, app_id and detail_id are read in this document.
 */
package com.norrovan.ma.yxy.qiater.models.push;

import com.norrovan.ma.yxy.qiater.models.DataObject;

import java.io.Serializable;

public class ChatMessage extends DataObject implements Serializable{	
	
	/**
	 * The value 0 marks a message from the other party, and 1 and 2 follow it for the outgoing and
	 * record cases.
	 */
	public static final int MESSAGE_FROM = 0;
	
	public static final int MESSAGE_TO = 1;
	
	public static final int MESSAGE_RECORD = 2;
	
	
	public String _id;

	public String from_uid;
	
	public String from_avatar;
	
	public String from_username;
	
	public String reply_id;
	
	
	public String pic_avatar;
	
	public String from_useravatar;
	public String detail_id;
	
	public String message_id;
	public String voice_path;
	
	public String voice_time;
	
	
	
	/*消息创建日期*/
	public String created_at;
	
	/**时间轴*/
	public String timeline;
	
	
	public int app_id;
	
	public MessageData data;
	
	/**消息类型*/
	public int type;
	
	public String body;
	
	/**1群消息，2点对点消息*/
	public String talk_type;
	
	public int failtype;
	
	/**
	 * CustomPushReceiver builds a notification only when this field is empty.
	 */
	public String action;
	
	/**存储时间*/
	public Long raw_time;
	
	/**
	 * Starts false for each new instance.
	 */
	public boolean hasPlay=false;
}
