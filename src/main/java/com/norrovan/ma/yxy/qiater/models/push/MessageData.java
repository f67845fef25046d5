/*
 * Nested payload carried in ChatMessage.data, which also inherits the common result fields.
 */
package com.norrovan.ma.yxy.qiater.models.push;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class MessageData extends ResultDto {

	public int app_id;
	public String message_id;
	public String body;
	public String message_body;

}
