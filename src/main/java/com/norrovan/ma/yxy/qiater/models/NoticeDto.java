package com.norrovan.ma.yxy.qiater.models;

public class NoticeDto extends ResultDto {
	/**
	 * The type and app_id codes below are ints, but action is a String, so compare action as text.
	 * data may be null.
	 */
	public String id;
	public String from_username;
	// 1:either app 2:app 3:homepage 4:group
	public int app_id;
	// 1:ask;2.blog;3.homepage;4.enterpriesNotice;5.comment;6.enterpriseInvite;7.addMemo;8.addNotice;9.addvote;10.groupmembers;11.concernthememember;90.GroupSystemNotice
	public int type;
	// action 1.apply 2.joinapply authapply lookapply createapply agree
	// agapply 3,homeindex 4,addMemo 5,agree
	public String action;
	public String timeline;
	public String body;
	public String detail_id;
	public String from_avatar;
	public String from_uid;
	public String author_id;
	public NoticeData data;
	public String group_name;
}
