/*
 * Caches response text in files named by the MD5 of the URL under Utils.getDataCachePath().
 * Freshness is judged by the file's last-modified time against the limit of the chosen
 * CategoryCacheModel. getUrlCache returns null on any miss: no URL, no file, a future timestamp, a
 * file that is too old, or a failed read. setUrlCache writes under the same name so later reads
 * find it, and clearCache removes cached files recursively.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class CategoryCacheUtils {

    /**
     * 300000 ms is 5 minutes.
     */
    public static final long CATEGORY_CACHE_SHORT_TIMEOUT = 300000L; //毫秒,时间设置为5分钟
    private static final String TAG = "CategoryCacheUtils";


    /**
     * Age limits per model are 60000 ms, 5 minutes, 2 hours, 1 day, 7 days and 30 days. A file
     * older than 30 days is rejected under any model, including a null one.
     */
    public static String getUrlCache(String url, CategoryCacheModel categoryCacheModel) {

        String strContent = null;
        if (url == null) {
            return strContent;
        }
		/* 缓存文件路径 */
        String urlCacheName = Utils.getDataCachePath() + MD5.md5(url);
        // Same path formula as setUrlCache, so a URL maps to the same file in both.
        File fCache = new File(urlCacheName);
        if (fCache.exists() && fCache.isFile()) {
			/* 检查缓存的有效性 */
            long expiredTime = System.currentTimeMillis() - fCache.lastModified(); /* 毫秒 */
            Log.d(TAG, fCache.getAbsolutePath() + " expiredTime:"
                    + (expiredTime / 60000) + "min");
            // A negative age means the file's time lies in the future, which is treated as
            // invalid.
            if (expiredTime < 0) {
				/* 时间不对,缓存无效 */
                return strContent;
            } else if (categoryCacheModel == CategoryCacheModel.CATEGORY_CACHE_MODEL_SHORTEST && expiredTime > 60000) {
				/* 时间太旧,缓存无效 */
                return strContent;
            } else if (categoryCacheModel == CategoryCacheModel.CATEGORY_CACHE_MODEL_SHORT && expiredTime > CATEGORY_CACHE_SHORT_TIMEOUT) {
				/* 时间太旧,缓存无效 */
                return strContent;
            } else if (categoryCacheModel == CategoryCacheModel.CATEGORY_CACHE_MODEL_MEDIUM && expiredTime > 2 * 60 * 60 * 1000) {
				/* 时间太旧,缓存无效 */
                return strContent;
            } else if (categoryCacheModel == CategoryCacheModel.CATEGORY_CACHE_MODEL_ML && expiredTime > 1 * 24 * 60 * 60 * 1000) {
				/* 时间太旧,缓存无效 */
                return strContent;
            } else if (categoryCacheModel == CategoryCacheModel.CATEGORY_CACHE_MODEL_LONG && expiredTime > 7 * 24 * 60 * 60 * 1000) {
				/* 时间太旧,缓存无效 */
                return strContent;
            } else if (categoryCacheModel == CategoryCacheModel.CATEGORY_CACHE_MODEL_LONGEST && expiredTime > CATEGORY_CACHE_LONGEST_TIMEOUT) {
				/* 时间太旧,缓存无效 */
                return strContent;
            } else if (expiredTime > CATEGORY_CACHE_LONGEST_TIMEOUT) {
				/* 时间太旧,缓存无效 */
                return strContent;
            }
			/* 读取缓存 */
            try {
                // A read failure is printed and null is returned.
                strContent = FileUtils.readTextFile(fCache);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strContent;
    }


    public static void setUrlCache(String strContent, String url) {
        try {
			/* 准备 URL文件名的哈希值 */
            String md5String = null;
            // Nothing is written when Utils.DIRECTORY is null.
            if (Utils.DIRECTORY != null) {
                File dirCache = new File(Utils.getDataCachePath());
                // The directory is created only while external storage is mounted; otherwise the
                // write below may fail and is caught.
                if (!dirCache.exists()
                        && Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    dirCache.mkdirs();
                }
				/* 创建文件 */
                md5String = MD5.md5(url);
                File fCache = new File(Utils.getDataCachePath()
                        + md5String);
                try {
					/* 写入文件 */

                    FileUtils.writeTextFile(fCache, strContent);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
        }
    }

    public static void clearCache(File fCache) {
        // A null argument means: clear the "/chanjeter/cache/" directory on external storage, if
        // storage is mounted.
        if (fCache == null) {
			/* 删除我们的缓存目录 */
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                try {
                    fCache = new File(Environment.getExternalStorageDirectory()
                            .getPath()
                            + "/chanjeter/cache/");
                    if (fCache.exists()) {
                        clearCache(fCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (fCache.isFile()) {
            // Only files are deleted; directories are walked but kept.
            fCache.delete();
        } else if (fCache.isDirectory()) {
            File[] fa = fCache.listFiles();
            for (int i = 0; i < fa.length; i++) {
                clearCache(fa[i]);
            }
        }
    }


    /**
     * Each model selects one age limit in getUrlCache; LONGEST's "1月" is the 30-day timeout.
     */
    public enum CategoryCacheModel {
        CATEGORY_CACHE_MODEL_SHORTEST, // 1分钟
        CATEGORY_CACHE_MODEL_SHORT, // 5分钟
        CATEGORY_CACHE_MODEL_MEDIUM, // 2小时
        CATEGORY_CACHE_MODEL_ML, // 1天
        CATEGORY_CACHE_MODEL_LONG, // 7天
        CATEGORY_CACHE_MODEL_LONGEST // 1月
    }

    public static final long CATEGORY_CACHE_SHORTEST_TIMEOUT = 60000L; //毫秒,时间设置为1分钟
    /**
     * 7,200,000 fits in int arithmetic before widening to long.
     */
    public static final long CATEGORY_CACHE_MEDIUM_TIMEOUT = 2 * 60 * 60 * 1000; //毫秒,时间设置为2小时
    public static final long CATEGORY_CACHE_ML_TIMEOUT = 24 * 60 * 60 * 1000; //毫秒,时间设置为1天
    public static final long CATEGORY_CACHE_LONG_TIMEOUT = 7 * 24 * 60 * 60 * 1000L; //毫秒,时间设置为7天
    /**
     * The L suffix makes this long arithmetic: 30 days is 2,592,000,000 ms, which is more than int
     * can hold.
     */
    public static final long CATEGORY_CACHE_LONGEST_TIMEOUT = 30 * 24 * 60 * 60 * 1000L; //毫秒,时间设置为30天

}
