/*
 * Holds a group row's checkable name and its unread team chat count.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.widget.CheckedTextView;
import android.widget.TextView;

public class GroupHolder {
    CheckedTextView groupName;
    TextView unreadCount;//未读的团队聊天信息
}
