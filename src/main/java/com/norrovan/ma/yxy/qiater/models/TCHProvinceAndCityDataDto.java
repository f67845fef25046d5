/*
 * Response whose data is a TCHProvinceAndCityDto.
 */
package com.norrovan.ma.yxy.qiater.models;

public class TCHProvinceAndCityDataDto extends ResultDto {

	public TCHProvinceAndCityDto data;
}
