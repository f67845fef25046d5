package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Person-style feed item with profile, fan-count, follow and like fields, plus lists of fans,
 * follows, recommendations, replies, attachments and topics.
 */
public class Introduce extends ResultDto {
	public String id;
	public String _id;
	public String company;
	public String name;
	public String avatar;
	public String author_name;
	public String author_avatar;
	public String created_at;
	public String replies_count;
	public String rank;
	public String skills;
	public int sex;
	public String resume;
	public int fansNum;
	public int followsNum;
	public String recommendNum;
	public String liked_count;
	public String author_id;
	public int type;
	public String body;
	public boolean isSelf;
	/**
	 * isfollow and isFollow are separate fields that differ only in case.
	 */
	public boolean isfollow;
	public boolean isFollow;
	public int liked;
	public int app_id;

	public List<FansInfo> fans;
	public List<FansInfo> follows;
	public List<FansInfo> recommend;
	public List<Reply> replies;
	public List<Attach> attachs;
	public List<TopicDto> topics;

	public Introduce() {
		// Every new instance starts with type 3, whereas DynamicDto's type starts at 0. Each list
		// also starts empty, so it can be iterated before any data is set.
		type = 3;
		fans = new ArrayList<FansInfo>();
		follows = new ArrayList<FansInfo>();
		recommend = new ArrayList<FansInfo>();
		replies = new ArrayList<Reply>();
		attachs = new ArrayList<Attach>();
		topics = new ArrayList<TopicDto>();
	}
}
