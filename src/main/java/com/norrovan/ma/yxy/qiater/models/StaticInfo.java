/*
 * Static fields shared app-wide: the logged-in user, a group id, and default group and tenant
 * names.
 */
package com.norrovan.ma.yxy.qiater.models;

public class StaticInfo {
    public static LoginUser loginUser;
    public static String group_name = "默认群组";
    public static String gid;
    public static String cName = "畅捷通";// 租户名字

}
