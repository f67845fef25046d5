/*
 * Serializable pair made of a group string and a csum string.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

public class GroupUnreadDto implements Serializable {
	public String group;
	public String csum;
}
