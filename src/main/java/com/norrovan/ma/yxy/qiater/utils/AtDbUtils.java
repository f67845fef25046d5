/*
 * Keeps a per-person counter (atCount) in a local xUtils DbUtils table of NewSearchDynamicItem
 * rows keyed by _id. updateAtDb raises the counter of an existing row or inserts a new one.
 * getMostAtPersonList returns up to three rows with the highest counts, and deleteAllRecords
 * empties the table. Database errors are printed and swallowed rather than thrown.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.content.Context;

import com.norrovan.ma.yxy.qiater.models.newsearchcategory.NewSearchDynamicItem;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *  Description:关联人员数据库操作相关类
 */
public class AtDbUtils {
	/**
	 * 如果存在直接执行加一，否则插入数据库，创建bean
	 */
	public static void updateAtDb(Context context,NewSearchDynamicItem newDto) {
		try {
			DbUtils db = DbUtils.create(context);
			NewSearchDynamicItem queryObj = null;
			try {
				// A failed lookup is logged and treated as absent, so the row is saved as new.
				queryObj = db.findFirst(Selector.from(NewSearchDynamicItem.class).where(
						"_id", "=", newDto._id));
			} catch (Exception e) {
				Utils.print(e);
			}

			if (queryObj == null) {
				// A new row is stored with its counter already raised, e.g. 0 becomes 1 on the
				// first save.
				newDto.atCount++;
				db.save(newDto);
			} else {
				queryObj.atCount++;
				// Only the atCount column is written back.
				db.update(queryObj, "atCount");
			}
		} catch (Exception e) {
			Utils.print(e);
		}
	}

	/**
	 * 获取前三名的人员（按照AtCount值排序）
	 */
	public static List<NewSearchDynamicItem> getMostAtPersonList(Context context) {
		DbUtils db = DbUtils.create(context);
		List<NewSearchDynamicItem> dtos = null;
		try {
			dtos = db.findAll(NewSearchDynamicItem.class);
		} catch (Exception e) {
			Utils.print(e);
		}

		if (dtos != null && dtos.size() > 0) {
			// 实现排序
			Collections.sort(dtos, new Comparator<NewSearchDynamicItem>() {
				public int compare(NewSearchDynamicItem lhs, NewSearchDynamicItem rhs) {
					// Descending by atCount: counts 5 and 2 give 2 - 5 = -3 for lhs 5, so 5 comes
					// first.
					return rhs.atCount - lhs.atCount;
				}
			});

			// 取前三条数据
			if (dtos.size() > 3) {
				// A subList view of the sorted list holding the three highest counts.
				List<NewSearchDynamicItem> tempList = dtos.subList(0, 3);
				return tempList;
			} else if (dtos.size() <= 3 && dtos.size() > 0) {
				return dtos;
			}

		}
		// Null, not an empty list, when the table is empty or the read failed.
		return null;
	}
	
	

	/**
	 * 删除所有数据
	 */
	public static void deleteAllRecords(Context context) {
		DbUtils db = DbUtils.create(context);
		try {
			db.deleteAll(NewSearchDynamicItem.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
