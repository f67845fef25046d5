/*
 * Pairs a display name with an int icon value.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 标题和图标组合对象
 *
 */
public class ShareViewItem {
   public String name;
   public int icons;
}
