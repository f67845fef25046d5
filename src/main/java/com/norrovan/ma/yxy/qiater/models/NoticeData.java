/*
 * Payload of a notice with ids for the apply, invite, enterprise, group, author and message; both
 * status fields default to the string "0".
 */
package com.norrovan.ma.yxy.qiater.models;

public class NoticeData {
	public String apply_id;
	public String invite_id;
	public String enterprise_id;
	public String group_id;
	public String author_id;
	public String apply_status = "0";
	public String invite_status = "0";
	public String message_id;
	public String message_body;
	public String thumb;
}
