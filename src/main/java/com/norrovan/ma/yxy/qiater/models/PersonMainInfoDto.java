/*
 * Holds a profile page's user details, a follow flag, follow and fan counts, and fan and
 * followed-user lists that start empty rather than null.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 *
 */
public class PersonMainInfoDto extends DataObject implements Serializable
{
    public String id;// 用户id
    public String name;// 用户名
    public String avatar;// 头像
    public String resume;// 个人简介
    public String company;// 公司
    public int sex;//:1 男，2女，0未知
    public String professional;
    public boolean isFollow;//true 已关注用户,false未关注

	public boolean isSelf;//是否是自己的主页
	public int followsNum; //关注数量
	public int fansNum; //粉丝数
	public List<FansInfo> fans=new ArrayList<FansInfo>();
	public List<FansInfo> follows=new ArrayList<FansInfo>();
}
