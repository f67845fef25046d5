/*
 * Preview variant of the image pager. It reads a map of grid position to path, shows the entries
 * in ascending position order, and reports deleted grid positions through the inherited finish.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * 相册选择页的"预览"：全屏查看已勾选的图片，可删除（取消勾选）。
 * 进入时读 "data"（HashMap：格子位置 -> 图片路径）；离开时以RESULT_OK返回
 * "deleteIndexs"：被删图片的格子位置，选择页逐个取消勾选。
 */
public class ImageReViewPagerActivity extends ImageViewPagerActivity {

	@Override
	protected int loadPictures(Intent intent) {
		Serializable data = null;
		try {
			data = intent.getSerializableExtra("data");
		} catch (Exception e) {
		}
		if (data instanceof Map) {
			// 按格子顺序显示
			TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
				if (entry.getKey() instanceof Integer) {
					// Entries whose key is not an Integer are skipped. Values are turned into
					// strings, so a null value becomes the text "null".
					sorted.put((Integer) entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
			for (Map.Entry<Integer, String> entry : sorted.entrySet()) {
				keys.add(entry.getKey());
				urls.add(entry.getValue());
			}
		}
		// Always starts at the first picture; no "ID" extra is read here.
		return 0;
	}
}
