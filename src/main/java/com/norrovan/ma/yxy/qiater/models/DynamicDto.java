/*
 * Broad feed-item model shared by many content kinds. The same object carries fields for posts,
 * votes, events, files, people and groups. The type field tells the kinds apart, and fields that a
 * kind does not use stay at their defaults. The constructor sets every list field to an empty
 * ArrayList, so callers can iterate replies, attachments, options and the rest without null checks
 * unless a later assignment replaces them.
 */
package com.norrovan.ma.yxy.qiater.models;

import com.lidroid.xutils.db.annotation.Id;

import java.util.ArrayList;
import java.util.List;

public class DynamicDto extends ResultDto {

	public String id;
	/**
	 * The xUtils Id annotation makes _id, not id, the key when this class is stored through that
	 * library's database layer.
	 */
	@Id
	public String _id;
	public String hid;
	public String logo;
	public String name;
	public int type;
	public String title;
	public String resume;
	public String author_name;
	public String body;
	public String img;

	public String author_resume;
	public String author_avatar;
	/**
	 * Times such as created_at, begin_time and end_time are strings here, unlike the long
	 * created_at in BannerDto and AuthorMedalDto.
	 */
	public String created_at;
	public String replies_count;
	public String subject;
	public int vote_num;
	public String end_time;

	public String begin_time;
	public int finished;
	public int option_type;
	public int user_num;
	public int votetype;
	public int apply_count;

	public String price;
	public String address;
	public String category;

	public String category_name;
	public String subcategory;
	public String subcategory_name;
	public String download_counts;
	public String tel;
	public String email;
	public String website;

	public String showCount;
	public String skills;
	public String rank;
	public String company;

	public String group;
	public String network;
	public String client;

	public String flash;
	public String group_id;
	/**
	 * liked_count is an int here, while Introduce keeps the same field as a string.
	 */
	public int liked_count;
	public String  top_img;

	public String author_id;
	public String group_name;
	public String group_logo;

	public String shared_count;
	public String subscribe;

	public String city;
	/**
	 * replies and answer are separate Reply lists, and attachs and files are separate Attach
	 * lists; filling one does not fill its twin.
	 */
	public List<Reply> replies;
	public List<Reply> answer;
	public List<Attach> attachs;

	public List<Attach> files;
	public List<Teacher> teachers;
	public List<TopicDto> topics;
	public List<OptionsDto> options;
	public List<FansInfo> fans;
	public List<FansInfo> follows;
	public List<FansInfo> recommend;
	public List<String> license;//执照
	public List<YouKuData> youku;
	public int app_id;
	public int is_best;
	public int liked;
	public int favored;
	public int sex;
	/**
	 * 这是个活动是否已经报名
	 */
	public boolean is_apply;
	public boolean isfollow;
	public int followed;
	public int voted;

	public int fansNum;
	public int followsNum;
	public String recommendNum;

	public String file_ext;
	public String file_name;
	public String file_size;
	public int downloadstatus;//文件下载状态，1为已下载，0为未下载
	public String file_id;
	public String url;
	public boolean isSelf;
	/**
	 * isFollow and the earlier isfollow are two distinct fields that differ only in case, and
	 * setting one leaves the other unchanged.
	 */
	public boolean isFollow;

	public String original_path;
	public String parsed_body;
	public int employee_count;//员工数
	public String members_count;//成员数

	public DynamicDto() {
		replies = new ArrayList<Reply>();
		answer = new ArrayList<Reply>();
		attachs = new ArrayList<Attach>();
		files = new ArrayList<Attach>();
		teachers = new ArrayList<Teacher>();
		topics = new ArrayList<TopicDto>();
		options = new ArrayList<OptionsDto>();
		fans = new ArrayList<FansInfo>();
		follows = new ArrayList<FansInfo>();
		recommend = new ArrayList<FansInfo>();
		license = new ArrayList<String>();
		youku = new ArrayList<YouKuData>();
		authormedal = new ArrayList<AuthorMedalDto>();
	}

	/**
	 * Declared below the constructor, but it has no initialiser of its own, so it still holds the
	 * empty list that the constructor assigns.
	 */
	public List<AuthorMedalDto> authormedal;
}
