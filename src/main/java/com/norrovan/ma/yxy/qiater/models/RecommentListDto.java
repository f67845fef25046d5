/*
 * Holds fan, follow and recommend counts and three FansInfo lists that start empty; the counts are
 * their own fields and are not derived from the list sizes.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 * 
 */
public class RecommentListDto 
{
	public int fansNum; //粉丝数
	public int followsNum; //关注数量
	public int recommendNum; //推荐人数量
	public int recommendGroupNum; //推荐群组数量
	public List<FansInfo> recommend=new ArrayList<FansInfo>();
	public List<FansInfo> fans=new ArrayList<FansInfo>();
	public List<FansInfo> follows=new ArrayList<FansInfo>();
}
