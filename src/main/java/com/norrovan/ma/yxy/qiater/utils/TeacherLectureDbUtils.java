/*
 * Caches each teacher's HallDto course list in an xUtils SQLite database and decides whether that
 * cache can replace a fresh request. saveList stamps each row with the teacher id before storing
 * it through save, which replaces any row with the same _id. find reads rows back by that teacher
 * id. needNewRequest uses find to compare the cache with the latest course count and the most
 * recent video id.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

/**
 * 讲师课程的数据库
 *
 */
public class TeacherLectureDbUtils {

    /**
     * Returns the cached list only when it is non-empty, its size equals teacher_course_count, and
     * some entry's ykvid equals recent_video_ykvid. Otherwise it returns null, which tells the
     * caller to request again. For example, 5 cached rows against a count of 6 give null.
     */
    public static List<HallDto> needNewRequest(Context context, String teacher_id, String recent_video_ykvid, int teacher_course_count) {
        try {
            DbUtils dbutils = DbUtils.create(context);
            List<HallDto> lecturerDtos = null;
            try {
                lecturerDtos = find(dbutils, teacher_id);
            } catch (Exception e) {
                Utils.print(e);
            }
            if (lecturerDtos!=null && lecturerDtos.size() > 0 && lecturerDtos.size() == teacher_course_count) {
                for (int i = 0; i < lecturerDtos.size(); i++) {
                    HallDto lecturerDto = lecturerDtos.get(i);
                    if (lecturerDto.ykvid.equals(recent_video_ykvid)) { //该讲师的课程数据库有缓存，并且总数相应的课程id相等
                        return lecturerDtos;
                    }
                }
                return null;
            }
        } catch (Exception e) {
            Utils.print(e);
        }
        return null;
    }

    public static List<HallDto> find(DbUtils db, String teacher_id) {
        List<HallDto> dtos = null;
        try {
            // A query failure is logged and leaves the result null, so needNewRequest treats it as
            // having no cache.
            dtos = db.findAll(Selector.from(HallDto.class).where("teacher_id", "=", teacher_id));
        } catch (Exception e) {
            Utils.print(e);

        }
        if (dtos == null) {

            dtos = null;
        }

        return dtos;
    }

    /**
     * Reads every HallDto row regardless of teacher. Both an empty table and a query failure
     * return null.
     */
    public static List<HallDto> getList(Context context) {
        DbUtils dbutils = DbUtils.create(context);
        List<HallDto> dtos = null;
        try {
            dtos = dbutils.findAll(HallDto.class);
        } catch (Exception e) {
            Utils.print(e);
        }
        if (dtos == null || dtos.size() <= 0) {
            return null;
        }
        return dtos;
    }

    public static void saveList(Context context, List<HallDto> dtos, String teacher_id) {
        DbUtils dbutils = DbUtils.create(context);

        for (int i = 0; i < dtos.size(); i++) {
            HallDto dto = dtos.get(i);
            // When teacher_id is empty nothing is saved, because a row without it could not be
            // found again by find.
            if (!TextUtils.isEmpty(teacher_id)) {
                dto.teacher_id = teacher_id;
                save(dbutils, dto);
            }
        }
    }

    /**
     * 保存一个(多线程下不能一次写，用这个方法)
     *
     */
    public static void save(DbUtils db, HallDto newDto) {

        // Locking on Object.class serializes every call to this method in the process, so the
        // lookup-then-replace sequence below cannot interleave between threads.
        synchronized (Object.class) {

            HallDto oldDto = null;

            try {
                oldDto = db.findFirst(Selector.from(HallDto.class).where("_id", "=", newDto._id));
            } catch (Exception e) {
                Utils.print(e);
            }

            try {
                if (oldDto == null) { //不存在此Id值就保存
                    try {
                        db.save(newDto);
                    } catch (Exception e) {
                        Utils.print("保存失败一个");
                    }
                } else {//删除一条(主要是通过Id数据更新)
                    // A failed delete is only logged, and the save below still runs.
                    try {
                        db.delete(oldDto);
                    } catch (Exception e) {
                        Utils.print("删除旧数据失败一个");
                    }
                    try {
                        db.save(newDto);
                    } catch (Exception e) {
                        Utils.print("保存失败一个");
                    }
                }
            } catch (Exception e) {
                Utils.print(e);
            }
        }
    }
}
