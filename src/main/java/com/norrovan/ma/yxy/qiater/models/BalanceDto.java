/*
 * One subject row of a balance table: opening, current-period, year-to-date and closing debit and
 * credit balances, quantities and prices, all kept as strings. The leaf boolean sits beside them.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 智慧作账余额表
 */
public class BalanceDto
{
	public String endJfbalance;
	public String currentPeriodOutNumber;
	public String initDfBalance;
	public String subjectId;
	/**
	 * 余额表 是否有末级科目
	 */
	public String endBException;
	public boolean leaf;
	public String subjectName;
	public String id;
	public String yearDfAccumulate;
	public String currentPeriodInNumber;
	public String currentPeriodDfBalance;
	public String currentPeriodJfBalance;
	public String endNumber;
	public String subjectNo;
	public String yearJfAccumulate;
	public String initPrice;
	public String initJfBalance;
	public String initNumber;
	public String endbalance;
	public String endDfbalance;
	public String endPrice;
}
