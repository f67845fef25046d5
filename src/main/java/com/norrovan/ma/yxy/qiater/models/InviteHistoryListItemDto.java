/*
 * One invite history row: the invited user, registration date, invite type text, and a set of
 * ydz-prefixed long counters and string totals.
 */
package com.norrovan.ma.yxy.qiater.models;

public class InviteHistoryListItemDto extends ResultDto
{
	public InviteHistoryUserDto user;
	public long ydz_migrate;
	public String reg_date;
	public long ydz_total_credit;
	public long ydz_subscribe;
	public long ydz_login_account;
	public String invite_type_str;
	public String opened_ydzhang_time;
	public long ydz_accountbook_voucher;
	public long ydz_create_accountbook;
	public String opened_ydzhang_total;
}
