/*
 * One profit statement row; a parent row collects its child rows in expands, and isExpand starts
 * false.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 损益表
 * 
 */
public class ProfitDto {
	
	public String id;//ID
	public String item;//项目
	public String row;//行
	public String monthCash;//本月金额
	public String monthCashBD;//本月比对
	public String yearCash;//本年累计金额
	public String yearCashBD;//本年累计比对
	public String fold;//:"0", //母节点：0；子节点：母节点ID
	public String foldFlag;//"1" 表示母节点
	public String fomularDetail;//说明
	public String tag;//:"0", //加减标记：0：加/减；1：减
	public boolean isExpand = false;
	public List<ProfitDto> expands = new ArrayList<ProfitDto>();
	
	/**
	 * Appends a child row; ProfitListDto.getMergeData calls this when a row's fold equals the
	 * current parent's id.
	 */
	public void addProfit(ProfitDto dto)
	{
		expands.add(dto);
	}
}
