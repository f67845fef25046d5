/*
 * Response wrapper whose data is a single LiveVideoDto.
 */
package com.norrovan.ma.yxy.qiater.models.video;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class LiveVideo extends ResultDto {
	public LiveVideoDto data;
}
