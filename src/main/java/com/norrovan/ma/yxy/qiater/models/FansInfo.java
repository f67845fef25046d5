/*
 * Serializable person entry used in fan, follow and group member lists. isCheck starts false,
 * while role and sex carry the codes noted beside them.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

/**
 * 粉丝/关注信息
 */
public class FansInfo extends DataObject implements Serializable {

	public String id;
	public String avatar;
	public String name;
	public boolean isCheck = false;
	public boolean isfollow;
	public String commonFriendsNum;

	//群成员列表，这里把群主的id放在该字段上
	public String _id;


	//Group member
	public int sex;//0-男，1-女
	public String role;//0为群主，1为管理员
	public String uid;
}
