package com.norrovan.ma.yxy.qiater.models;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 未读信息
 */
public class GroupUnread extends ResultDto {
	public int unread_msg;
	public int unread_count;
	public List<GroupUnreadDto> group_unread;

	public GroupUnread() {
		group_unread = new ArrayList<GroupUnreadDto>();
	}

	public void addToPreferences(SharedPreferences sp) {
		Editor edit = sp.edit();
		for (int i = 0; i < group_unread.size(); i++) {
			GroupUnreadDto unread = group_unread.get(i);
			edit.putString(unread.group, unread.csum);
		}
		edit.commit();
	}

	public HashMap<String, String> getUnreadMap() {
		HashMap<String, String> maps = new HashMap<String, String>();
		if (group_unread != null) {
			int size = group_unread.size();
			for (int i = 0; i < size; i++) {
				GroupUnreadDto gud = group_unread.get(i);
				maps.put(gud.group, gud.csum);
			}
		}
		return maps;
	}

	public void removeUnreadCount(SharedPreferences sp, String groupId) {
		try {
			Editor edit = sp.edit();
			edit.remove(groupId);
			edit.commit();
		} catch (Exception e) {
		}
	}

	public void changeUnreadCount(SharedPreferences sp, String groupId,
			String num) {
		try {
			Editor edit = sp.edit();
			edit.putString(groupId, num);
			edit.commit();
		} catch (Exception e) {
		}
	}

	public boolean hasUnreadCount(SharedPreferences sp, String groupId) {
		String count = "0";
		try {
			count = sp.getString(groupId, "0");
		} catch (Exception e) {
		}
		return !"0".equals(count);
	}

	public boolean hasUnreadCount() {
		boolean boo = false;
		if (group_unread != null) {
			int size = group_unread.size();
			for (int i = 0; i < size; i++) {
				GroupUnreadDto gud = group_unread.get(i);
				if (!"0".equals(gud.csum)) {
					boo = true;
					break;
				}
			}
		}
		return boo;
	}

	public void addUnreadCount(SharedPreferences sp,
			List<GroupUnreadDto> group_unread2) {
		if (group_unread2 != null) {
			int size = group_unread2.size();
			for (int i = 0; i < size; i++) {
				GroupUnreadDto gud = group_unread2.get(i);
				int adjustCount = Integer.parseInt(gud.csum);
				int oldCount = Integer.parseInt(sp.getString(gud.group, "0"));
				int newCount = adjustCount + oldCount;
				group_unread.get(getGroupIndex(gud.group)).csum = (newCount + "");
			}
		}
	}

	private int getGroupIndex(String groupId) {
		int rst = 0;
		for (int i = 0; i < group_unread.size(); i++) {
			GroupUnreadDto unreadDto = group_unread.get(i);
			if (unreadDto.group.equals(groupId)) {
				rst = i;
				break;
			}
		}
		return rst;
	}

}
