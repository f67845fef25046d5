/*
 * Holds the views of a group header row: an icon, the group name and a subgroup container.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GroupHeadHolder {
	ImageView allGroup;
	TextView groupHeadName;
	RelativeLayout subgroup_container;
}
