package com.norrovan.ma.yxy.qiater.models;

import java.util.List;

/**
 * 投票列表带状态
 * 
 */
public class PollDto extends ResultDto
{
	public int vid;// 投票ID
	/**
	 * fid, gid and muid are passed back unchanged to the reply endpoints of a poll.
	 */
	public String fid;// 跟帖详情ID  当投票或出投票有跟帖接口时，将此字段值传入即可

	public String gid;// 跟帖详情groupID  当投票或出投票有跟帖接口时，将此字段值传入即可
	public String muid;//跟帖详情muid  当投票或出投票有跟帖接口时，将此字段值传入即可
	public String title;// 投票名称
	public String create;// 创建时间
	public String create_sg;// 创建时间 相对时间
	public String endtime;// 结束时间
	public String desc;// 投票描述
	public List<OptionsDto> options;
	public List<UserDto> users;
	public List<ReplyDto> reply;
	public String avatar;// 头像
	public String uname;// 发起人名字
	public int uid;// 发起人ID
	public List<TopicDto> topics;// 话题组
	public int voted;// 投票状态（0 未投， 1已投）
	/**
	 * Held as a string with codes 1 to 4, unlike voted, which is an int with 0 or 1.
	 */
	public String status;// 投票状态 1：所有人可再次投票 2：投票已过期 3：已投票 4: 未登入进入of页
	public int vtype;// 投票类型（1单选、2多选）
	public int select_limit;// 限选几项
	public int client_type;// 投票类型（0其他 1群组投票 2话题投票）
	public int vote_total;	// 总票数
	public int user_total;	// 总投票人数
	/**
	 * Held as display text that already carries its prefix, not as a number.
	 */
	public String rnum;// 浏览人数 ，前面带个"浏览"

}
