/*
 * Record for one live video group: name, logo, members, admins, status, type, message count,
 * creator and last message, with app_data holding the schedule strings.
 */
package com.norrovan.ma.yxy.qiater.models.video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveVideoDto implements Serializable {
	public String name;
	public String logo;
	public String name_pinyin;
	public int members_count;
	public String network_id;
	public int status;
	public int type;
	public int message_num;
	/**
	 * Unlike the string dates elsewhere, this arrives as a number.
	 */
	public long created_at;
	public String creator;
	public String _id;
	/**
	 * Starts as an empty list, so a group with no admins gives size 0.
	 */
	public List<String> admins = new ArrayList<String>();
	public String last_message_id;
	public LiveVideoAppData app_data;
}
