/*
 * Stores in the PERSON_FILE preferences the newest dynamic id seen and the one before it, and
 * finds each in a newly loaded list by its _id. setHistoryId moves the old value into the previous
 * slot. The two lookups return the item's index, or -1.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrovan.ma.yxy.qiater.models.DynamicDto;

import java.util.List;

/**
 * 动态列表的阅读位置：记住上次看到的最新一条(history)和再上一次的(pre history)，
 * 刷新后找到它们的位置，在那里显示"上次看到这里"
 */
public class DynamicUtils {

	/**
	 * 记下列表最新一条的id；与当前记录不同时，当前记录成为pre history
	 */
	public static void setHistoryId(Context context, String id) {
		if (context == null || id == null) {
			return;
		}
		SharedPreferences sp = prefs(context);
		String current = sp.getString(Constants.HISTORY_ID, "");
		// Saving the same id again changes nothing, so a repeat does not overwrite the previous
		// slot.
		if (id.equals(current)) {
			return;
		}
		// Example: with "A" stored, a call with "B" makes pre "A" and history "B". On the very
		// first call, pre becomes the empty default.
		sp.edit().putString(Constants.PRE_HISTORY_ID, current).putString(Constants.HISTORY_ID, id).commit();
	}

	/**
	 * 上次看到的最新一条在列表中的位置，没有时为-1
	 */
	public static int containsHistoryId(Context context, List<DynamicDto> list) {
		if (context == null) {
			return -1;
		}
		return indexOf(list, prefs(context).getString(Constants.HISTORY_ID, ""));
	}

	/**
	 * 再上一次看到的最新一条在列表中的位置，没有时为-1
	 */
	public static int containsPreHistoryId(Context context, List<DynamicDto> list) {
		if (context == null) {
			return -1;
		}
		return indexOf(list, prefs(context).getString(Constants.PRE_HISTORY_ID, ""));
	}

	private static int indexOf(List<DynamicDto> list, String id) {
		// An empty stored id, as on first use, always gives -1.
		if (list == null || Utils.isEmpty(id)) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			DynamicDto dto = list.get(i);
			// Null entries are skipped, and the first match wins.
			if (dto != null && id.equals(dto._id)) {
				return i;
			}
		}
		return -1;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
	}
}
